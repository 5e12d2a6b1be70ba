package com.ixritra.utils;

import android.content.Context;

/**
 * 保存应用的Context，供相册等界面和文件保存使用
 */
public class Res {
	private static Context context;

	public static void init(Context ctx) {
		// 存Application的Context，不持有Activity
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

}
