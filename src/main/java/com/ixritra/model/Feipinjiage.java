/*
 * Holds five strings, wupinName, danjia, danwei, jfsl and zongjia, set by the constructor, each
 * changeable through its setter. zongjia is stored as given and is not computed from danjia and
 * jfsl, so updating either of those leaves it unchanged.
 */
package com.ixritra.model;

public class Feipinjiage {
	private String wupinName;
	private String danjia;
	private String danwei;
	private String jfsl;
	private String zongjia;
	public Feipinjiage(String wupinName, String danjia, String danwei,
			String jfsl, String zongjia) {
		super();
		this.wupinName = wupinName;
		this.danjia = danjia;
		this.danwei = danwei;
		this.jfsl = jfsl;
		this.zongjia = zongjia;
	}
	public String getWupinName() {
		return wupinName;
	}
	public void setWupinName(String wupinName) {
		this.wupinName = wupinName;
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
	public String getJfsl() {
		return jfsl;
	}
	public void setJfsl(String jfsl) {
		this.jfsl = jfsl;
	}
	public String getZongjia() {
		return zongjia;
	}
	public void setZongjia(String zongjia) {
		this.zongjia = zongjia;
	}
}
