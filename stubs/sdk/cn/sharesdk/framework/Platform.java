/* Stand-in for ShareSDK's Platform type (outside code); the app only names the types. */
package cn.sharesdk.framework;

public class Platform {
	public static class ShareParams {
	}
}
