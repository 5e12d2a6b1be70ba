/*
 * Adds nothing to MyGAdapter: each grid cell shows one string from the caller's list.
 */
package com.ixritra.adapter;

import android.content.Context;

import java.util.List;

/**
 * 废旧电子种类、品牌、规格、年限网格的适配器：每格一段文字。
 * 直接使用传入的list（不复制），调用方在setAdapter之后往同一个list里添加数据。
 */
public class FdianziAdapter extends MyGAdapter {
	public FdianziAdapter(Context context, List<String> data) {
		super(context, data);
	}
}
