/*
 * Holds four strings for one entry of a consultation list. All fields are private, so they are
 * reached only through the constructor, getters and setters, with no check on null or empty
 * values.
 */
package com.ixritra.model;

//客户资询列表
public class Zixunliebiao {
	private String csName;
	private String csuserId;
	private String zxzxId;
	private String zjthnr;
	public Zixunliebiao(String csName, String csuserId, String zxzxId,
			String zjthnr) {
		this.csName = csName;
		this.csuserId = csuserId;
		this.zxzxId = zxzxId;
		this.zjthnr = zjthnr;
	}
	public String getCsName() {
		return csName;
	}
	public void setCsName(String csName) {
		this.csName = csName;
	}
	public String getCsuserId() {
		return csuserId;
	}
	public void setCsuserId(String csuserId) {
		this.csuserId = csuserId;
	}
	public String getZxzxId() {
		return zxzxId;
	}
	public void setZxzxId(String zxzxId) {
		this.zxzxId = zxzxId;
	}
	public String getZjthnr() {
		return zjthnr;
	}
	public void setZjthnr(String zjthnr) {
		this.zjthnr = zjthnr;
	}
	
}
