/*
 * Stand-in for the RongCloud IM kit (outside chat service). connect accepts any non-empty token
 * the app got from its backend; startPrivateChat opens this stand-in's plain conversation
 * screen naming the target.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;

public class RongIM {
	private static RongIM instance;
	private static String userId;

	public static void init(Context context) {
		instance = new RongIM();
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null || token.length() == 0) {
					callback.onTokenIncorrect();
				} else {
					userId = token;
					callback.onSuccess(userId);
				}
			}
		});
		return instance;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Intent intent = new Intent(context, ConversationActivity.class);
		intent.putExtra("targetId", targetUserId);
		intent.putExtra("title", title);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
