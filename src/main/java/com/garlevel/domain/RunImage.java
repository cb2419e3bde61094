/*
 * One rotating-image entry, with a caption and a picture address, as listed in
 * NewsPub.listrunimage.
 */
package com.garlevel.domain;

/**
 * 轮换图：说明与图片地址
 */
public class RunImage {
	private String summary;
	private String picture;

	public String getSummary() {
		return summary;
	}

	public String getPicture() {
		return picture;
	}
}
