/*
 * Holds the id of one news item that this device has liked.
 */
package com.garlevel.sql.domain;

/**
 * 本机点过赞的新闻
 */
public class NewsSupport {
	private int newsId;

	public NewsSupport(int newsId) {
		this.newsId = newsId;
	}

	public int getNewsId() {
		return newsId;
	}
}
