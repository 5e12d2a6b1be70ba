/*
 * Binds Chat messages to list rows, choosing a left or right layout from each message's msgType.
 * getView picks the layout only when inflating; on a recycled row it trusts that the view already
 * matches, which holds because getItemViewType reports the same choice to the ListView. One
 * ViewHolder type serves both layouts.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixritra.activity.R;
import com.ixritra.model.Chat;

import java.util.List;

/**
 * 聊天记录的适配器：对方（客服）的消息在左边，顾客自己的在右边。
 * 两种行用不同的布局，所以按getItemViewType分开回收；getView也能在convertView为null时单独调用。
 */
public class ChatAdapter extends BaseAdapter {
	private static final int TYPE_LEFT = 0;
	private static final int TYPE_RIGHT = 1;

	private Context context;
	private List<Chat> data;

	public ChatAdapter(Context context, List<Chat> data) {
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
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, here 0 and 1.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// msgType为true是对方发的
		return data.get(position).getMsgType() ? TYPE_LEFT : TYPE_RIGHT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Chat chat = data.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Mirrors getItemViewType, so a view recycled into this position already has the
			// layout it needs.
			int layout = chat.getMsgType() ? R.layout.chat_item_left
					: R.layout.chat_item_right;
			convertView = LayoutInflater.from(context).inflate(layout, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.shijian = (TextView) convertView
					.findViewById(R.id.chat_item_tv_shijian);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.chat_item_tv_name);
			viewHolder.neirong = (TextView) convertView
					.findViewById(R.id.chat_item_tv_neirong);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both chat layouts must define these three ids, since a single ViewHolder type reads them
		// from either one.
		viewHolder.shijian.setText(chat.getDate());
		viewHolder.name.setText(chat.getName());
		viewHolder.neirong.setText(chat.getMessage());
		return convertView;
	}

	static class ViewHolder {
		TextView shijian;
		TextView name;
		TextView neirong;
	}

}
