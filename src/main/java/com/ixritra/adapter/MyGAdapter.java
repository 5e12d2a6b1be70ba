/*
 * Fills a grid with one text cell for each string in the caller's list, reusing cells through a
 * single-field ViewHolder. The list is held by reference, so changes to it appear after
 * notifyDataSetChanged. FdianziAdapter inherits all of this unchanged.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixritra.activity.R;

import java.util.List;

//分类、状态选择网格的适配器：每格一段文字
public class MyGAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;

	public MyGAdapter(Context context, List<String> data) {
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mygridview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.mygridview_item_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the text is rebound; the cell's look comes from mygridview_item.
		viewHolder.tv.setText(data.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tv;
	}

}
