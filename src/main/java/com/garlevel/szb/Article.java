/*
 * Read-only holder for one digital-paper article's id, title and content.
 */
package com.garlevel.szb;

/**
 * 数字报文章
 */
public class Article {
	private int id;
	private String title;
	private String content;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
