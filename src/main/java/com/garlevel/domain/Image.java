/*
 * Gson fills these two fields by name when the welcome screen parses the cover data.
 */
package com.garlevel.domain;

/**
 * 服务端图片（封面、广告）：图片目录与文件名
 */
public class Image {
	private String filepath;
	private String fileName;
}
