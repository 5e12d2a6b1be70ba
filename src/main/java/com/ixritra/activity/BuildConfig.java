package com.ixritra.activity;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
