/* Stand-in for ShareSDK's WeChat app-extend object (outside code). */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
	public String extInfo;
}
