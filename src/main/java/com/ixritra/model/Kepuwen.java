/*
 * Immutable record of one popular-science article: every field is set once in the constructor and
 * only read afterwards through getters.
 */
package com.ixritra.model;

/**
 * 科普文：列表里的一篇文章（标题、图片地址、发表时间、文章id、是否推荐）
 */
public class Kepuwen {
	private String biaoti;
	private String tupian;
	private String shijian;
	private String id;
	private boolean istuijian;

	/**
	 * Takes all five values at once; there are no setters, so changing an article needs a new
	 * instance.
	 */
	public Kepuwen(String biaoti, String tupian, String shijian, String id,
			boolean istuijian) {
		super();
		this.biaoti = biaoti;
		this.tupian = tupian;
		this.shijian = shijian;
		this.id = id;
		this.istuijian = istuijian;
	}

	public String getBiaoti() {
		return biaoti;
	}

	public String getTupian() {
		return tupian;
	}

	public String getShijian() {
		return shijian;
	}

	public String getId() {
		return id;
	}

	public boolean isIstuijian() {
		return istuijian;
	}

}
