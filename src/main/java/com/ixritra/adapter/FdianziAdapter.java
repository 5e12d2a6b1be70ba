package com.ixritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixritra.activity.R;

import java.util.List;

/**
 * 废旧电子种类、品牌、规格、年限网格的适配器：每格一段文字。
 * 直接使用传入的list（不复制），调用方在setAdapter之后往同一个list里添加数据。
 */
public class FdianziAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;

	public FdianziAdapter(Context context, List<String> data) {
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
					R.layout.fdianzi_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.fdianzi_item_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv.setText(data.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView tv;
	}

}
