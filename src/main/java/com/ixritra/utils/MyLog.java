package com.ixritra.utils;

import android.util.Log;

public class MyLog {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
