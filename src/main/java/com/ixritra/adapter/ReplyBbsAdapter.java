/*
 * Binds forum posts to rows showing title, author and date. A row is inflated only when the list
 * view has none to recycle; otherwise the holder kept in its tag is reused.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixritra.activity.R;
import com.ixritra.model.Bbs;

import java.util.List;

//论坛帖子的适配器
public class ReplyBbsAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Held by reference and read on each bind, so edits to it appear after the list view
	 * refreshes.
	 */
	private List<Bbs> data;

	public ReplyBbsAdapter(Context context, List<Bbs> data) {
		this.context = context;
		this.data = data;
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
		// Inflation and the findViewById lookups happen only for new rows, which keeps scrolling
		// cheap.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.reply_bbs_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.fabiaoren = (TextView) convertView
					.findViewById(R.id.reply_bbs_list_tv_fabiaoren);
			viewHolder.biaoti = (TextView) convertView
					.findViewById(R.id.reply_bbs_list_tv_biaoti);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.reply_bbs_list_tv_shijian);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.e("data", data.size() + "");
		// All three fields are written on each bind, which replaces whatever a recycled row showed
		// before.
		viewHolder.biaoti.setText(data.get(position).getBiaoti());
		viewHolder.fabiaoren.setText(data.get(position).getFabiaoren());
		viewHolder.date.setText(data.get(position).getDate());
		return convertView;
	}

	static class ViewHolder {
		TextView biaoti;
		TextView fabiaoren;
		TextView date;
	}
}
