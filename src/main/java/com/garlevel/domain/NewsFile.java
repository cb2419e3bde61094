/*
 * One attachment of a news item; NewsPub keeps separate audio and picture lists of it, and
 * playtime is held as text.
 */
package com.garlevel.domain;

/**
 * 新闻附件（音频、图片）：filePath/fileName 为地址，playtime 为音频时长，summary 为图片说明
 */
public class NewsFile {
	private String filePath;
	private String fileName;
	private String playtime;
	private String summary;

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getPlaytime() {
		return playtime;
	}

	public String getSummary() {
		return summary;
	}
}
