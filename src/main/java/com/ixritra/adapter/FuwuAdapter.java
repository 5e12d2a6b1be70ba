/*
 * Binds each Fuwuren in the caller's list to a fuwu_listview_item row showing the provider's name,
 * description and rating text. Rows are recycled through a ViewHolder stored as the row's tag. All
 * three fields are rewritten on every bind, so a reused row does not keep the previous person's
 * text.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixritra.activity.R;
import com.ixritra.model.Fuwuren;

import java.util.List;

//延伸服务提供人列表的适配器：姓名、描述、好评率
public class FuwuAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 加载更多时调用方往这个list追加，所以不复制
	 */
	private List<Fuwuren> data;

	public FuwuAdapter(Context context, List<Fuwuren> data) {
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
		// Inflates only when no recycled row is passed; otherwise the holder cached in the tag is
		// reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fuwu_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.fuwu_list_tv_name);
			viewHolder.miaoshu = (TextView) convertView
					.findViewById(R.id.fuwu_list_tv_miaoshu);
			viewHolder.haopinlv = (TextView) convertView
					.findViewById(R.id.fuwu_list_tv_haopinlv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Fuwuren fuwuren = data.get(position);
		viewHolder.name.setText(fuwuren.getName());
		viewHolder.miaoshu.setText(fuwuren.getMiaoshu());
		// 调用方已经拼好"好评率："前缀
		viewHolder.haopinlv.setText(fuwuren.getHaopinlv());
		return convertView;
	}

	/**
	 * Caches the three text views of one row.
	 */
	static class ViewHolder {
		TextView name;
		TextView miaoshu;
		TextView haopinlv;
	}

}
