/*
 * Holds six strings, pinlunren, neirong, shijian, zan, id and touxiang, set together by the
 * constructor, each replaceable through its setter. zan is kept as a string, so any counting on it
 * needs parsing by the caller, and setZan simply replaces the stored text.
 */
package com.ixritra.model;

public class Pinlun {
	private String pinlunren ;
	private String neirong ;
	private String shijian ;
	private String zan ;
	private String id;
	private String touxiang;
	/**
	 * Every parameter is a String, so the order matters and a swap still compiles: id comes fifth
	 * and touxiang sixth.
	 */
	public Pinlun(String pinlunren, String neirong, String shijian, String zan, String id, String touxiang) {
		super();
		this.pinlunren = pinlunren;
		this.neirong = neirong;
		this.shijian = shijian;
		this.zan = zan;
		this.id=id;
		this.touxiang = touxiang;
	}
	public void setPinlunren(String pinlunren) {
		this.pinlunren = pinlunren;
	}

	public void setNeirong(String neirong) {
		this.neirong = neirong;
	}

	public void setShijian(String shijian) {
		this.shijian = shijian;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTouxiang(String touxiang) {
		this.touxiang = touxiang;
	}
	public String getPinlunren() {
		return pinlunren;
	}
	public String getNeirong() {
		return neirong;
	}
	public String getShijian() {
		return shijian;
	}
	public String getZan() {
		return zan;
	}
	public String getId() {
		return id;
	}
	public String getTouxiang() {
		return touxiang;
	}
}
