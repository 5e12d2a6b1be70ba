/*
 * Adapter for search results, one text per row, with all behaviour inherited from MyGAdapter.
 */
package com.ixritra.activity;

import android.content.Context;

import com.ixritra.adapter.MyGAdapter;

import java.util.List;

//搜索结果列表的适配器：每行一段文字
public class SousuoAdapter extends MyGAdapter {
	public SousuoAdapter(Context context, List<String> data) {
		super(context, data);
	}
}
