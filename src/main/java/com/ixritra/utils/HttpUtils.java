package com.ixritra.utils;

import org.apache.http.client.HttpClient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：全应用共用一个AsyncHttpClient，登录后的会话cookie留在它的DefaultHttpClient里，
 * 上传用的getHttpClient()也带着同一个cookie。
 */
public class HttpUtils {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}

	public static HttpClient getHttpClient() {
		return client.getHttpClient();
	}
}
