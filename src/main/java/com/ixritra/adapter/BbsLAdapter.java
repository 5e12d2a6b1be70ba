/*
 * Binds each Bbs post in the caller's list to one bbs_listview_item row, showing its title,
 * poster, date and image. getView inflates a row only when the ListView passes no recycled view,
 * and keeps the four child views in a ViewHolder stored as the row's tag, so later binds skip
 * findViewById. Images go through the shared ImageLoader with options built once in the
 * constructor.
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
import com.ixritra.model.Bbs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//环保论坛帖子列表的适配器：标题、发表人、日期、图片
public class BbsLAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 调用方加载更多时往这个list追加再notifyDataSetChanged，所以不复制
	 */
	private List<Bbs> data;
	/**
	 * Built once per adapter: a stub image while loading, a placeholder for an empty address and
	 * another on failure, with memory and disk caching on.
	 */
	private DisplayImageOptions options;

	public BbsLAdapter(Context context, List<Bbs> data) {
		this.context = context;
		this.data = data;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_nochose).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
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
		// The row index doubles as the id, so ids shift when posts are inserted ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// No recycled row is available, so a new one is inflated with attachToRoot false, leaving
		// the ListView to add it.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bbs_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.im = (ImageView) convertView
					.findViewById(R.id.bbs_list_im);
			viewHolder.biaoti = (TextView) convertView
					.findViewById(R.id.bbs_list_tv_biaoti);
			viewHolder.fabiaoren = (TextView) convertView
					.findViewById(R.id.bbs_list_tv_fabiaoren);
			viewHolder.shijian = (TextView) convertView
					.findViewById(R.id.bbs_list_tv_shijian);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Bbs bbs = data.get(position);
		viewHolder.biaoti.setText(bbs.getBiaoti());
		viewHolder.fabiaoren.setText(bbs.getFabiaoren());
		viewHolder.shijian.setText(bbs.getDate());
		// Runs on every bind, recycled rows included, so a reused row is given the current post's
		// image instead of keeping the old one.
		ImageLoader.getInstance().displayImage(bbs.getTupiandizhi(),
				viewHolder.im, options);
		return convertView;
	}

	/**
	 * Holds one row's child views so rebinding only sets text and the image.
	 */
	static class ViewHolder {
		ImageView im;
		TextView biaoti;
		TextView fabiaoren;
		TextView shijian;
	}

}
