/*
 * Holds four strings, baiduid, userid, jingdu and weidu, set together by the constructor, each
 * readable and replaceable through its own getter and setter. No value is checked or converted, so
 * any string, null included, is kept as given.
 */
package com.ixritra.model;

public class BaiduHuiChuan {
	private  String baiduid;
	private  String userid;
	private  String jingdu;
	private  String weidu;
	public BaiduHuiChuan(String baiduid, String userid, String jingdu,
			String weidu) {
		super();
		this.baiduid = baiduid;
		this.userid = userid;
		this.jingdu = jingdu;
		this.weidu = weidu;
	}
	public String getBaiduid() {
		return baiduid;
	}
	public void setBaiduid(String baiduid) {
		this.baiduid = baiduid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getJingdu() {
		return jingdu;
	}
	public void setJingdu(String jingdu) {
		this.jingdu = jingdu;
	}
	public String getWeidu() {
		return weidu;
	}
	public void setWeidu(String weidu) {
		this.weidu = weidu;
	}
	
}
