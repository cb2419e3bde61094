/*
 * Logged-in member, parsed from the JSON that Tools.saveUserInfo stores; only nickname has a
 * setter.
 */
package com.garlevel.domain;

/**
 * 登录会员
 */
public class Member {
	private int id;
	private String nickname;
	private String photo;

	public int getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoto() {
		return photo;
	}
}
