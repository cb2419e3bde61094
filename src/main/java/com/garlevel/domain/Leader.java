/*
 * Read-only holder for a leader's name and picture address; no setters are declared.
 */
package com.garlevel.domain;

/**
 * 领导出席：姓名与头像地址
 */
public class Leader {
	private String name;
	private String picture;

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}
}
