/*
 * Extra fields of a news item, reached through NewsPub.getNewsPubExt; NewsPub.getType and setType
 * read and write the type held here. reviewcount has a getter only.
 */
package com.garlevel.domain;

/**
 * 新闻扩展信息：type 新闻类型（-1 轮换图，-2 领导出席，1 图片，3/6 语音），infotype（1 原创，2 专题）
 */
public class NewsPubExt {
	private int type;
	private int infotype;
	/**
	 * The face image directory and file name are kept apart here, unlike NewsPub.faceImgPath,
	 * which is a single comma-separated string.
	 */
	private String faceimgpath;
	private String faceimgname;
	private int reviewcount;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getInfotype() {
		return infotype;
	}

	public void setInfotype(int infotype) {
		this.infotype = infotype;
	}

	public String getFaceimgpath() {
		return faceimgpath;
	}

	public void setFaceimgpath(String faceimgpath) {
		this.faceimgpath = faceimgpath;
	}

	public String getFaceimgname() {
		return faceimgname;
	}

	public void setFaceimgname(String faceimgname) {
		this.faceimgname = faceimgname;
	}

	public int getReviewcount() {
		return reviewcount;
	}
}
