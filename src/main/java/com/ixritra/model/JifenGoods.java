/*
 * Read-only holder for six strings, url, jifen, zhonglei, pinpai, chicun and date, set once by the
 * constructor. The fields are private and there are no setters, so the values stay as constructed.
 * No parsing is done, so jifen and date remain text.
 */
package com.ixritra.model;

public class JifenGoods {
	private String url;
	private String jifen;
	private String zhonglei;
	private String pinpai;
	private String chicun;
	private String date;
	public JifenGoods(String url, String jifen, String zhonglei, String pinpai,
			String chicun, String date) {
		super();
		this.url = url;
		this.jifen = jifen;
		this.zhonglei = zhonglei;
		this.pinpai = pinpai;
		this.chicun = chicun;
		this.date = date;
	}
	public String getUrl() {
		return url;
	}
	public String getJifen() {
		return jifen;
	}
	public String getZhonglei() {
		return zhonglei;
	}
	public String getPinpai() {
		return pinpai;
	}
	public String getChicun() {
		return chicun;
	}
	public String getDate() {
		return date;
	}


}
