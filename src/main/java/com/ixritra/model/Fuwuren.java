package com.ixritra.model;

/**
 * There are no setters; the package-access fields can change only from within com.ixritra.model.
 */
public class Fuwuren {
	String name;
	String miaoshu;
	String haopinlv;
	String id;
	public Fuwuren(String name, String miaoshu, String haopinlv, String id) {
		super();
		this.name = name;
		this.miaoshu = miaoshu;
		this.haopinlv = haopinlv;
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public String getMiaoshu() {
		return miaoshu;
	}
	public String getHaopinlv() {
		return haopinlv;
	}
	public String getId() {
		return id;
	}
	

}
