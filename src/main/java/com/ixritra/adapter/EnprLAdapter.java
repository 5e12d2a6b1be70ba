/*
 * Binds a list of Kepuwen records to rows of a list view, and reuses inflated rows through a
 * ViewHolder stored in each row's tag. Each bind sets the title and time text, shows or hides the
 * recommendation label, and asks the shared ImageLoader to load the record's picture into the row
 * image. A nested listener fades an image in the first time its address finishes loading and skips
 * the fade on later loads of that address.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixritra.activity.MyApplication;
import com.ixritra.activity.R;
import com.ixritra.model.Kepuwen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

//企业风采的适配器
public class EnprLAdapter extends BaseAdapter {
	/**
	 * Used only to get the LayoutInflater for new rows.
	 */
	private Context context;

	/**
	 * Held by reference and read on every getCount and getView call, so changes to this list
	 * appear once the list view refreshes.
	 */
	private List<Kepuwen> data;

	private MyApplication myApplication;
	private DisplayImageOptions options;

	public EnprLAdapter(Context context,List<Kepuwen> data) {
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
		// Only a fresh row is inflated and searched with findViewById; a recycled row gets its
		// holder back from the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.enpr_art_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.im = (ImageView) convertView
					.findViewById(R.id.enpr_art_list_im);
			viewHolder.biaoti = (TextView) convertView
					.findViewById(R.id.enpr_art_list_tv_biaoti);
			viewHolder.shijian = (TextView) convertView
					.findViewById(R.id.enpr_art_list_tv_shijian);
			viewHolder.tuijian = (TextView) convertView
					.findViewById(R.id.enpr_art_list_tv_fabiaoren);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Log.e("data", data.size() + "");
		viewHolder.biaoti.setText(data.get(position).getBiaoti());
		viewHolder.shijian.setText(data.get(position).getShijian());
		// Both branches set visibility because a recycled row keeps whatever visibility its
		// previous record left.
		if(data.get(position).isIstuijian()){
			viewHolder.tuijian.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tuijian.setVisibility(View.GONE);
		}
		
		// Rebuilt on every bind. Placeholder drawables cover loading, an empty address and a
		// failed load, and results are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_nochose).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(data.get(position).getTupian(), viewHolder.im, options,
				new AnimateFirstDisplayListener());
		return convertView;
	}

	static class ViewHolder {
		ImageView im;
		TextView biaoti;
		TextView shijian;
		TextView tuijian;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the fade history is shared by every instance of this listener and lasts for
		 * the life of the process; entries are only added, never removed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means no fade. A new address fades in over 500 milliseconds and is
			// then recorded, so scrolling back to the same image shows it without animating again.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
