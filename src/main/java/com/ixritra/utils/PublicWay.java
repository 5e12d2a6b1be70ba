/*
 * Shares two static fields: a list of Activity instances and an int that starts at 5.
 */
package com.ixritra.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放activity.list类
 *
 */
public class PublicWay {
	public static int num = 5;
	public static List<Activity> activityList = new ArrayList<Activity>();
}
