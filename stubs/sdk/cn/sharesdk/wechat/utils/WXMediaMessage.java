/* Stand-in for ShareSDK's WeChat message type (outside code). */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public Object mediaObject;
}
