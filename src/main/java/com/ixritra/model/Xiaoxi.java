/*
 * Holds one message as nine strings that are set together in the constructor and then read or
 * replaced one at a time through getters and setters. Nothing is parsed or checked, so null or
 * empty values pass through unchanged.
 */
package com.ixritra.model;

/**
 * Message record made only of strings. The fields have no access modifier, so other classes in
 * com.ixritra.model can read and write them directly, bypassing the setters.
 */
public class Xiaoxi {
	String xiaoxiid;
	String xiaoxileixin;
	String huopinid;
	String huopintupian;
	String huopinname;
	String chakanzhuangtai;
	String liaotianid ;
	String lishiid ;
	String xiaoxineirong ;
	/**
	 * There is no no-argument constructor, so every instance needs all nine values up front. The
	 * eighth argument is named linshiid but is stored in lishiid, which getLishiid and setLishiid
	 * then use.
	 */
	public Xiaoxi(String xiaoxiid, String xiaoxileixin, String huopinid,
			String huopintupian, String huopinname, String chakanzhuangtai,
			String liaotianid, String linshiid, String xiaoxineirong) {
		this.xiaoxiid = xiaoxiid;
		this.xiaoxileixin = xiaoxileixin;
		this.huopinid = huopinid;
		this.huopintupian = huopintupian;
		this.huopinname = huopinname;
		this.chakanzhuangtai = chakanzhuangtai;
		this.liaotianid = liaotianid;
		// Argument and field names differ here, so renaming either side must keep this pairing
		// intact.
		this.lishiid = linshiid ;
		this.xiaoxineirong= xiaoxineirong ;
	}
	
	public String getXiaoxineirong() {
		return xiaoxineirong;
	}

	public void setXiaoxineirong(String xiaoxineirong) {
		this.xiaoxineirong = xiaoxineirong;
	}

	public String getLishiid() {
		return lishiid;
	}
	public void setLishiid(String lishiid) {
		this.lishiid = lishiid;
	}
	public String getXiaoxiid() {
		return xiaoxiid;
	}
	public void setXiaoxiid(String xiaoxiid) {
		this.xiaoxiid = xiaoxiid;
	}
	public String getXiaoxileixin() {
		return xiaoxileixin;
	}
	public void setXiaoxileixin(String xiaoxileixin) {
		this.xiaoxileixin = xiaoxileixin;
	}
	public String getHuopinid() {
		return huopinid;
	}
	public void setHuopinid(String huopinid) {
		this.huopinid = huopinid;
	}
	public String getHuopintupian() {
		return huopintupian;
	}
	public void setHuopintupian(String huopintupian) {
		this.huopintupian = huopintupian;
	}
	public String getHuopinname() {
		return huopinname;
	}
	public void setHuopinname(String huopinname) {
		this.huopinname = huopinname;
	}
	public String getChakanzhuangtai() {
		return chakanzhuangtai;
	}
	public void setChakanzhuangtai(String chakanzhuangtai) {
		this.chakanzhuangtai = chakanzhuangtai;
	}
	public String getLiaotianid() {
		return liaotianid;
	}
	public void setLiaotianid(String liaotianid) {
		this.liaotianid = liaotianid;
	}
}
