package com.ixritra.utils;

import android.content.Context;

/**
 * 提示：duration 0 短，1 长
 */
public class Toast {
	public static void show(Context ctx, String text, int duration) {
		android.widget.Toast.makeText(ctx, text,
				duration == 0 ? android.widget.Toast.LENGTH_SHORT : android.widget.Toast.LENGTH_LONG).show();
	}
}
