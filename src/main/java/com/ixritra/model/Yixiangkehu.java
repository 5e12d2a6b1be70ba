/*
 * Holds four strings for one bid entry, passed in through the constructor and then read or
 * replaced through getters and setters.
 */
package com.ixritra.model;

//我的意向客户
public class Yixiangkehu {
	String tjchujiaId;
	String chujiaren;
	String chujiariqi;
	/**
	 * The amount is kept as text, so any numeric parsing, comparison or formatting is left to
	 * callers.
	 */
	String jine;
	
	public Yixiangkehu(String tjchujiaId, String chujiaren, String chujiariqi,
			String jine) {
		this.tjchujiaId = tjchujiaId;
		this.chujiaren = chujiaren;
		this.chujiariqi = chujiariqi;
		this.jine = jine;
	}
	
	public String getTjchujiaId() {
		return tjchujiaId;
	}
	public void setTjchujiaId(String tjchujiaId) {
		this.tjchujiaId = tjchujiaId;
	}
	public String getChujiaren() {
		return chujiaren;
	}
	public void setChujiaren(String chujiaren) {
		this.chujiaren = chujiaren;
	}
	public String getChujiariqi() {
		return chujiariqi;
	}
	public void setChujiariqi(String chujiariqi) {
		this.chujiariqi = chujiariqi;
	}
	public String getJine() {
		return jine;
	}
	public void setJine(String jine) {
		this.jine = jine;
	}
	
	
}
