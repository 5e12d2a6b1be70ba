/*
 * Shows the home screen's function grid, each cell an icon and a label taken from two parallel
 * sources at the same position. getCount follows the label list, so listim needs at least as many
 * entries as data, or getView throws ArrayIndexOutOfBoundsException.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixritra.activity.R;

import java.util.List;

//首页功能格子的适配器：图标 + 文字
public class ShouyeAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;
	/**
	 * 按位置和data对应的图标资源id
	 */
	private int[] listim;

	public ShouyeAdapter(Context context, List<String> data, int[] listim) {
		this.context = context;
		this.data = data;
		this.listim = listim;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shouye_grid_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.im = (ImageView) convertView
					.findViewById(R.id.shouye_grid_item_im);
			viewHolder.tv = (TextView) convertView
					.findViewById(R.id.shouye_grid_item_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// e.g. position 2 shows listim[2] beside data.get(2), so both must be in the same order.
		viewHolder.im.setImageResource(listim[position]);
		viewHolder.tv.setText(data.get(position));
		return convertView;
	}

	static class ViewHolder {
		ImageView im;
		TextView tv;
	}

}
