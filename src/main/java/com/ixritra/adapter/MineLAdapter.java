/*
 * Fills the home page's side menu: each row shows a label from data and an icon from listwodeim at
 * the same index. Rows 3 and 4 swap the divider line for a blank spacer, and row 1 alone shows the
 * hint text.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixritra.activity.MyApplication;
import com.ixritra.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

//首页我的侧边栏适配器
public class MineLAdapter extends BaseAdapter {
	private Context context;

	private List<String> data;
	/**
	 * Icon resource ids indexed by row position; this array needs at least as many entries as
	 * data, or getView throws ArrayIndexOutOfBoundsException.
	 */
	private int[] listwodeim;

	private MyApplication myApplication;
	private DisplayImageOptions options;

	public MineLAdapter(Context context, List<String> data,int[] listwodeim) {
		this.context = context;
		this.data = data;
		this.listwodeim = listwodeim;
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
		Log.e("是不是空的", Boolean.toString(convertView == null));
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.index_wode_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.imtupian = (ImageView) convertView
					.findViewById(R.id.index_wode_list_im);
			viewHolder.tvshow = (TextView) convertView
					.findViewById(R.id.index_wode_list_tv);
			viewHolder.fengexian = (ImageView) convertView
					.findViewById(R.id.index_wode_list_fengexian);
			viewHolder.konghang = (ImageView) convertView
					.findViewById(R.id.index_wode_list_konghang);
			viewHolder.tishi = (TextView) convertView
					.findViewById(R.id.index_wode_list_tv_tishi);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvshow.setText(data.get(position));
		viewHolder.imtupian.setImageResource(listwodeim[position]);
		// Positions are hard-wired: in a five-row menu, the last two rows (3 and 4) get the spacer
		// and rows 0 to 2 get the divider. Both views are set each time because a recycled row
		// keeps its old visibility.
		if (position == 3 || position == 4) {
			viewHolder.fengexian.setVisibility(View.GONE);
			viewHolder.konghang.setVisibility(View.VISIBLE);
		} else {
			viewHolder.fengexian.setVisibility(View.VISIBLE);
			viewHolder.konghang.setVisibility(View.GONE);
		}

		// Other rows get the hint cleared, or a recycled row-1 view would keep showing it.
		if (position == 1) {
			viewHolder.tishi.setText("充值、提现");
		} else {
			viewHolder.tishi.setText("");
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView imtupian;
		TextView tvshow;
		ImageView fengexian;
		ImageView konghang;
		TextView tishi;
	}
}
