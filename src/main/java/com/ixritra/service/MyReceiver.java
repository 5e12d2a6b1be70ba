/*
 * Handles two JPush broadcasts. When a notification arrives, it removes JPush's own notification
 * by id and posts its own under the fixed id in count, and tapping it opens IndexActivity. When a
 * notification is opened, it cancels that same id and starts IndexActivity with the broadcast's
 * extras.
 */
package com.ixritra.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ixritra.activity.IndexActivity;
import com.ixritra.activity.R;

@SuppressLint("NewApi")
@TargetApi(11)
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Never changed in this class, so each new notification replaces the one before it instead of
	 * stacking.
	 */
	private static int count = 1000 ;
	private static NotificationManager nm ;
	@SuppressLint("NewApi")
	@TargetApi(16)
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			JPushInterface.clearNotificationById(context, notificationId);
			Intent aintent = new Intent(context, IndexActivity.class);
			// Request code 200 with flags 0 lets Android reuse an existing matching PendingIntent,
			// so every posted notification opens the same IndexActivity intent.
			PendingIntent tintent = PendingIntent.getActivity(context, 200, aintent, 0);
			nm = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE) ;
			Notification  n = new Notification.Builder(context)
		    .setAutoCancel(true).setLights(Color.GREEN, 400, 2000)
			.setContentTitle("收到新消息").setContentText(bundle.getString(JPushInterface.EXTRA_ALERT))
			.setContentIntent(tintent).setSmallIcon(R.drawable.ic_launcher).build(); 
			nm.notify(count, n);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			nm = (NotificationManager)context.getSystemService(context.NOTIFICATION_SERVICE) ;
			nm.cancel(count) ;
			Intent i = new Intent(context, IndexActivity.class);
			i.putExtras(bundle);
			// NEW_TASK is required when starting an activity from a receiver's non-activity
			// context. CLEAR_TOP removes any activities above an existing IndexActivity.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}

	}

}
