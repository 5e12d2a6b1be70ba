/*
 * Carries four strings fixed at construction. The fields are private and only getters exist, so an
 * instance cannot change after it is built.
 */
package com.ixritra.model;

public class Yanshen {
	private String imurl;
	private String tvbiaoti;
	private String tvneirong;
	private String fuwuid ;
	public Yanshen(String imurl, String tvbiaoti, String tvneirong,
			String fuwuid) {
		this.imurl = imurl;
		this.tvbiaoti = tvbiaoti;
		this.tvneirong = tvneirong;
		this.fuwuid = fuwuid;
	}
	public String getImurl() {
		return imurl;
	}
	public String getTvbiaoti() {
		return tvbiaoti;
	}
	public String getTvneirong() {
		return tvneirong;
	}
	public String getFuwuid() {
		return fuwuid;
	}
	
}
