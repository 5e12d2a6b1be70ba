/*
 * Holds eight strings, lsjfdetailId, miaoshu, tjdate, lsjftupiandz, wupinName, pinpaiName,
 * guigeName and ddzt, all set by one constructor, each with a getter and setter pair. No value is
 * validated or converted, so null or empty input is kept as given.
 */
package com.ixritra.model;

public class Dingdan {
	/**
	 * These fields have package access. Other classes in com.ixritra.model can read and write them
	 * directly, bypassing the setters.
	 */
	String lsjfdetailId;
	String miaoshu;
	String tjdate;
	String lsjftupiandz;
	String wupinName;
	String pinpaiName;
	String guigeName;
	String ddzt;
	/**
	 * All eight constructor parameters are Strings, so a swapped argument order still compiles;
	 * ddzt must come eighth, after guigeName.
	 */
	public Dingdan(String lsjfdetailId, String miaoshu, String tjdate,
			String lsjftupiandz, String wupinName, String pinpaiName,
			String guigeName,String ddzt) {
		super(); 
		// Fields are assigned one to one in parameter order with no defaults; an argument passed
		// as null stays null until a setter replaces it.
		this.lsjfdetailId = lsjfdetailId;
		this.miaoshu = miaoshu;
		this.tjdate = tjdate;
		this.lsjftupiandz = lsjftupiandz;
		this.wupinName = wupinName;
		this.pinpaiName = pinpaiName;
		this.guigeName = guigeName;
		this.ddzt=ddzt;
	}
	public String getLsjfdetailId() {
		return lsjfdetailId;
	}
	public void setLsjfdetailId(String lsjfdetailId) {
		this.lsjfdetailId = lsjfdetailId;
	}
	public String getMiaoshu() {
		return miaoshu;
	}
	public void setMiaoshu(String miaoshu) {
		this.miaoshu = miaoshu;
	}
	public String getTjdate() {
		return tjdate;
	}
	public void setTjdate(String tjdate) {
		this.tjdate = tjdate;
	}
	public String getLsjftupiandz() {
		return lsjftupiandz;
	}
	public void setLsjftupiandz(String lsjftupiandz) {
		this.lsjftupiandz = lsjftupiandz;
	}
	public String getWupinName() {
		return wupinName;
	}
	public void setWupinName(String wupinName) {
		this.wupinName = wupinName;
	}
	public String getPinpaiName() {
		return pinpaiName;
	}
	public void setPinpaiName(String pinpaiName) {
		this.pinpaiName = pinpaiName;
	}
	public String getGuigeName() {
		return guigeName;
	}
	public void setGuigeName(String guigeName) {
		this.guigeName = guigeName;
	}
	public String getDdzt() {
		return ddzt;
	}
	public void setDdzt(String ddzt) {
		this.ddzt = ddzt;
	}

	
}
