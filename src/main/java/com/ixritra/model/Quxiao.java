/*
 * Pairs a quxiao string with an int count, both set by the constructor and replaceable through
 * setters; count has no range check, so zero or negative values are kept.
 */
package com.ixritra.model;

public class Quxiao {
	private String quxiao;
	private int count;
	public Quxiao(String quxiao, int count) {
		super();
		this.quxiao = quxiao;
		this.count = count;
	}
	public String getQuxiao() {
		return quxiao;
	}
	public int getCount() {
		return count;
	}
	public void setQuxiao(String quxiao) {
		this.quxiao = quxiao;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
