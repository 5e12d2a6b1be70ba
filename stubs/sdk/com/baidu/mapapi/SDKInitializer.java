/* Stand-in for the Baidu map SDK initialiser (outside code): nothing for the app to see. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
