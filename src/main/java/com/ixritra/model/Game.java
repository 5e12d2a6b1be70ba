/*
 * Holds three strings and two int values, free and isDownload, all set by the constructor and each
 * with a getter and setter. The fields have package access, so other classes in com.ixritra.model
 * can read and change them directly. The ints are stored unchanged with no range check.
 */
package com.ixritra.model;

public class Game {
	String tupianUrl;
	String xiazaiUrl;
	String name;
	int free;
	int isDownload;
	public Game(String tupianUrl, String xiazaiUrl, String name, int free,int isDownload) {
		super();
		this.tupianUrl = tupianUrl;
		this.xiazaiUrl = xiazaiUrl;
		this.name = name;
		this.free = free;
		this.isDownload=isDownload;
	}
	public String getTupianUrl() {
		return tupianUrl;
	}
	public void setTupianUrl(String tupianUrl) {
		this.tupianUrl = tupianUrl;
	}
	public String getXiazaiUrl() {
		return xiazaiUrl;
	}
	public void setXiazaiUrl(String xiazaiUrl) {
		this.xiazaiUrl = xiazaiUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getFree() {
		return free;
	}
	public void setFree(int free) {
		this.free = free;
	}
	public int getIsDownload() {
		return isDownload;
	}
	public void setIsDownload(int isDownload) {
		this.isDownload = isDownload;
	}
	
}
