/*
 * Plain holder for one news column; only id and fixed can be changed through setters, while cname,
 * summary and type have getters only.
 */
package com.garlevel.domain;

/**
 * 新闻栏目：type 0 新闻列表，1 图集，2 直播专栏；fixed 为 1 的栏目不能移出“我的栏目”
 */
public class Category {
	private int id;
	private String cname;
	private String summary;
	private int type;
	private int fixed;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCname() {
		return cname;
	}

	public String getSummary() {
		return summary;
	}

	public int getType() {
		return type;
	}

	public int getFixed() {
		return fixed;
	}

	public void setFixed(int fixed) {
		this.fixed = fixed;
	}
}
