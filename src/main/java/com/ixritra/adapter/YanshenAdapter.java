/*
 * Lists extension service categories, each row showing an image loaded from its address through
 * the shared ImageLoader, plus a title and a short text. Rows are inflated once from
 * yanshen_listview_item, and their child views are cached in a ViewHolder tag, so recycled rows
 * only have their text and image rebound. The image options are built in the constructor and show
 * placeholders while loading, for an empty address and on failure.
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
import com.ixritra.model.Yanshen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//延伸服务类别列表的适配器：图标、名称、简介
public class YanshenAdapter extends BaseAdapter {
	private Context context;
	private List<Yanshen> data;
	private DisplayImageOptions options;

	public YanshenAdapter(Context context, List<Yanshen> data) {
		this.context = context;
		this.data = data;
		// Caches images in memory and on disk, so scrolling back to a row does not have to
		// download the image again.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yanshen_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.im = (ImageView) convertView
					.findViewById(R.id.yanshen_list_im);
			viewHolder.biaoti = (TextView) convertView
					.findViewById(R.id.yanshen_list_tv_biaoti);
			viewHolder.neirong = (TextView) convertView
					.findViewById(R.id.yanshen_list_tv_neirong);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Yanshen yanshen = data.get(position);
		viewHolder.biaoti.setText(yanshen.getTvbiaoti());
		viewHolder.neirong.setText(yanshen.getTvneirong());
		// Runs on every bind, so a recycled row is given the current category's image.
		ImageLoader.getInstance().displayImage(yanshen.getImurl(),
				viewHolder.im, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView im;
		TextView biaoti;
		TextView neirong;
	}

}
