/*
 * Read-only holder for five strings, biaoti, fabiaoren, date, tupiandizhi and bbsid, filled once
 * by the constructor. The fields are private and there are no setters, so the values stay as
 * constructed.
 */
package com.ixritra.model;

public class Bbs {
	private String biaoti;
	private String fabiaoren;
	private String date;
	private String tupiandizhi;
	private String bbsid;
	public Bbs(String biaoti, String fabiaoren, String date,
			String tupiandizhi, String bbsid) {
		super();
		this.biaoti = biaoti;
		this.fabiaoren = fabiaoren;
		this.date = date;
		this.tupiandizhi = tupiandizhi;
		this.bbsid = bbsid;
	}
	public String getBiaoti() {
		return biaoti;
	}
	public String getFabiaoren() {
		return fabiaoren;
	}
	public String getDate() {
		return date;
	}
	public String getTupiandizhi() {
		return tupiandizhi;
	}
	public String getBbsid() {
		return bbsid;
	}

}
