/*
 * A news item with its attachments (audio, pictures, rotating images, leaders) held as lists that
 * stay null unless they are set or filled by a parser. The type accessors delegate to the embedded
 * NewsPubExt, so the type value lives in one place, and getNewsPubExt exposes that same object.
 */
package com.garlevel.domain;

import java.util.List;

/**
 * 新闻。新闻类型只有一个值，存在 newsPubExt 里，getType/setType 读写的就是它。
 */
public class NewsPub {
	private int id;
	private String title;
	private String shorttitle;
	private String digest;
	private String body;
	private int stype;
	private String faceImgPath;// 列表图片，多张以逗号分隔
	/**
	 * Created eagerly so that getType and setType work on an object built with new, without a null
	 * check.
	 */
	private NewsPubExt newsPubExt = new NewsPubExt();
	private List<NewsFile> listaudio;
	private List<NewsFile> listpic;
	private List<RunImage> listrunimage;
	private List<Leader> listLeader;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShorttitle() {
		return shorttitle;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public int getType() {
		return newsPubExt.getType();
	}

	public void setType(int type) {
		newsPubExt.setType(type);
	}

	public int getStype() {
		return stype;
	}

	public void setStype(int stype) {
		this.stype = stype;
	}

	public String getFaceImgPath() {
		return faceImgPath;
	}

	public NewsPubExt getNewsPubExt() {
		return newsPubExt;
	}

	public List<NewsFile> getListaudio() {
		return listaudio;
	}

	public List<NewsFile> getListpic() {
		return listpic;
	}

	public List<RunImage> getListrunimage() {
		return listrunimage;
	}

	public List<Leader> getListLeader() {
		return listLeader;
	}

	public void setListLeader(List<Leader> listLeader) {
		this.listLeader = listLeader;
	}
}
