/*
 * Keeps app-wide mutable static state in one place: a login result string that starts equal to the
 * fail value, an id string, a download-finished flag that starts true, and a String-to-Integer
 * map, next to three fixed action strings.
 */
package com.ixritra.utils;

import java.util.HashMap;

public class Global {
	
	// 判断登录是否成功
	public static String LOGIN_SUCCESS = "fail";
	public static final String ACTION_FAIL = "fail";
	public static final String ACTION_SUCCESS = "success";
	public static final String ACTION_PINJIA = "pinjia";
	
	// 要看得资讯的ID
	public static String ACTION_ZIXUNID;
	
	// 下载是否完成
	private static  Boolean isDownloadedFinish = true;
	
	public static Boolean  getIsDownloadedFinish(){
		return isDownloadedFinish;
	}
	
	public static void setIsDownloadedFinish(Boolean f){
		isDownloadedFinish = f;
	}
	
	public static HashMap<String, Integer> getisDownload = new HashMap<String, Integer>();
	
	public static HashMap<String, Integer>  getGetisDownload(){
		return getisDownload;
	}
	
	public static void setGetisDownload(  HashMap<String, Integer>  map){
		getisDownload = map;
	}
}
