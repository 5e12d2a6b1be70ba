/*
 * Shows the list of reasons for cancelling an order. Each row has the reason text and a selection
 * image whose drawable depends on the record's count value, and a recycled row reuses its holder
 * from the tag.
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

import com.ixritra.activity.R;
import com.ixritra.model.Quxiao;

import java.util.List;

//取消订单的原因列表适配器
public class QuxiaoAdapter extends BaseAdapter {
	private Context context;

	private List<Quxiao> data;

	public QuxiaoAdapter(Context context, List<Quxiao> data) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.quxiao_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.quxiao = (TextView) convertView
					.findViewById(R.id.quxiao_list_tv_quxiao);
			viewHolder.xuanze = (ImageView) convertView
					.findViewById(R.id.quxiao_list_im_xuanze);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a recycled image always carries its current position, for example
		// 2 for the third reason.
		viewHolder.xuanze.setTag(position);
		// A count of 1 picks one drawable; any other value, 0 included, picks the other. Both
		// branches set the image so a recycled row never keeps a stale state.
		if (data.get(position).getCount() == 1) {
			viewHolder.xuanze.setImageResource(R.drawable.quxiaodingdanweixuanze);
		} else {
			viewHolder.xuanze.setImageResource(R.drawable.quxiaodingdananniu);
		}
		viewHolder.quxiao.setText(data.get(position).getQuxiao());
		return convertView;
	}

	static class ViewHolder {
		TextView quxiao;
		ImageView xuanze;
	}
}
