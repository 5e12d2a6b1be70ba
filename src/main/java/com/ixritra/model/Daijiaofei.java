/*
 * Extends SlideListView.SlidViewBean and adds eight strings, a boolean flag ischose and a weizhi
 * string. The single constructor runs the superclass constructor first and then sets all ten
 * values, and each value can be changed later through its setter. Strings are stored exactly as
 * given, so zongjijiage stays text and any arithmetic on it needs parsing by the caller.
 */
package com.ixritra.model;

import com.ixritra.xllistview.SlideListView;

//待缴费订单
public class Daijiaofei extends SlideListView.SlidViewBean {
	private String wupinname;
	private String pinpainame;
	private String guigename;
	private String miaoshu;
	private String liebiename;
	private String jiaofeilieid;
	/**
	 * The total is kept as text with no number format enforced, so a value such as "12.50" or an
	 * empty string is stored unchanged.
	 */
	private String zongjijiage;
	private String jiaofeitupian;
	/**
	 * Flag set at construction and changed only through setIschose; nothing in this class flips it
	 * on its own.
	 */
	private boolean ischose;
	private String weizhi;
	
	public String getWeizhi() {
		return weizhi;
	}

	public void setWeizhi(String weizhi) {
		this.weizhi = weizhi;
	}

	public boolean isIschose() {
		return ischose;
	}

	public void setIschose(boolean ischose) {
		this.ischose = ischose;
	}

	public Daijiaofei(String wupinname, String pinpainame, String guigename,
			String miaoshu, String liebiename, String jiaofeilieid,
			String zongjijiage, String jiaofeitupian,boolean ischose,String weizhi) {
		super();
		this.wupinname = wupinname;
		this.pinpainame = pinpainame;
		this.guigename = guigename;
		this.miaoshu = miaoshu;
		this.liebiename = liebiename;
		this.jiaofeilieid = jiaofeilieid;
		this.zongjijiage = zongjijiage;
		this.jiaofeitupian = jiaofeitupian;
		this.ischose=ischose; 
		this.weizhi=weizhi;
	}

	public String getWupinname() {
		return wupinname;
	}

	public void setWupinname(String wupinname) {
		this.wupinname = wupinname;
	}

	public String getPinpainame() {
		return pinpainame;
	}

	public void setPinpainame(String pinpainame) {
		this.pinpainame = pinpainame;
	}

	public String getGuigename() {
		return guigename;
	}

	public void setGuigename(String guigename) {
		this.guigename = guigename;
	}

	public String getMiaoshu() {
		return miaoshu;
	}

	public void setMiaoshu(String miaoshu) {
		this.miaoshu = miaoshu;
	}

	public String getLiebiename() {
		return liebiename;
	}

	public void setLiebiename(String liebiename) {
		this.liebiename = liebiename;
	}

	public String getJiaofeilieid() {
		return jiaofeilieid;
	}

	public void setJiaofeilieid(String jiaofeilieid) {
		this.jiaofeilieid = jiaofeilieid;
	}

	public String getZongjijiage() {
		return zongjijiage;
	}

	public void setZongjijiage(String zongjijiage) {
		this.zongjijiage = zongjijiage;
	}

	public String getJiaofeitupian() {
		return jiaofeitupian;
	}

	public void setJiaofeitupian(String jiaofeitupian) {
		this.jiaofeitupian = jiaofeitupian;
	}


}
