/*
 * Sets up the whole process: onCreate initialises the image loader with its default configuration,
 * then JPush and RongIM. shijianchuo is a millisecond timestamp that other code shares through the
 * getter and setter.
 */
package com.ixritra.activity;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

public class MyApplication extends Application {
	// 最后一次触摸轮播图的时间（毫秒）
	private long shijianchuo;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
		RongIM.init(this);
	}

	public long getShijianchuo() {
		return shijianchuo;
	}

	public void setShijianchuo(long shijianchuo) {
		this.shijianchuo = shijianchuo;
	}
}
