/*
 * Holds six strings, wupinname, danjia, danwei, wupinid, shuliang and zhidaojiage, set by the
 * constructor, each replaceable through its setter. All values are kept as text with no parsing or
 * checks, and none is derived from the others, so changing shuliang or danjia leaves zhidaojiage
 * as it was.
 */
package com.ixritra.model;

public class ShenhuoFeiwu {
	private String wupinname; 
	private String danjia; 
	private String danwei; 
	private String wupinid;
	private String shuliang;
	private String zhidaojiage;

	/**
	 * zhidaojiage is the sixth constructor argument, after shuliang; every parameter is a String,
	 * so a swapped order still compiles.
	 */
	public ShenhuoFeiwu(String wupinname, String danjia, String danwei,
			String wupinid, String shuliang,String zhidaojiage) {
		super();
		this.wupinname = wupinname;
		this.danjia = danjia;
		this.danwei = danwei;
		this.wupinid = wupinid;
		this.shuliang = shuliang;
		this.zhidaojiage=zhidaojiage;
	}
    public String getZhidaojiage() {
		return zhidaojiage;
	}

	public void setZhidaojiage(String zhidaojiage) {
		this.zhidaojiage = zhidaojiage;
	}
    public String getShuliang() {
		return shuliang;
	}

	public void setShuliang(String shuliang) {
		this.shuliang = shuliang;
	}
	public String getWupinname() {
		return wupinname;
	}
	public void setWupinname(String wupinname) {
		this.wupinname = wupinname;
	}
	public String getDanjia() {
		return danjia;
	}
	public void setDanjia(String danjia) {
		this.danjia = danjia;
	}
	public String getDanwei() {
		return danwei;
	}
	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}
	public String getWupinid() {
		return wupinid;
	}
	public void setWupinid(String wupinid) {
		this.wupinid = wupinid;
	} 


}
