/*
 * Binds Game records to list rows that show a name, a fixed "free" label, a download button and an
 * image. The button's text and clickability follow the record's download state, and each bind
 * stores a Tag holding the position and holder on the button. Button clicks pass through
 * setClickBtn to the Callback given to the constructor, which receives the button view and can
 * read that tag. Every row loads the same image address from url, which fades in on its first
 * successful load.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixritra.activity.MyApplication;
import com.ixritra.activity.R;
import com.ixritra.model.Game;
import com.ixritra.model.Tag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

//小游戏界面的适配器
public class GameAdapter extends BaseAdapter {
	private Context context;

	private List<Game> data;

	private MyApplication myApplication;
	/**
	 * Built the first time a row is inflated and reused for every later bind, including binds of
	 * recycled rows.
	 */
	private DisplayImageOptions options;
	/**
	 * Fixed image address shown in every row, whatever the record holds.
	 */
	private String url = "http://h.hiphotos.baidu.com/image/pic/item/54fbb2fb43166d2298ac7f9a442309f79152d2e1.jpg";

	/**
	 * Receives every download-button click, so it must be non-null by the time a button is
	 * pressed.
	 */
	private Callback mCallback;
	private File updateDir = null;

	public GameAdapter(Context context, List<Game> data, Callback callback) {
		this.context = context;
		this.data = data;
		this.mCallback = callback;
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
					R.layout.xiaoyouxi_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.download = (Button) convertView
					.findViewById(R.id.xiaoyouxidownload);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.xiaoyouxi_list_tv_name);
			viewHolder.isFree = (TextView) convertView
					.findViewById(R.id.xiaoyouxi_list_tv_mianfei);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.xiaoyouxi_list_im);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_nochose).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
			// Attached once per inflated row. onClick ignores the position stored here, so the row
			// a click belongs to comes from the button's tag.
			viewHolder.download.setOnClickListener(new setClickBtn(position,viewHolder));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(data.get(position).getName());
		viewHolder.isFree.setText("免费");
		// Download state: 0 shows the download text and allows clicks, 1 shows the in-progress
		// text, and any other value shows the finished text; the last two disable clicks. For
		// example, a record with value 2 shows the finished text and can't be clicked.
		if (data.get(position).getIsDownload() == 0) {
			viewHolder.download.setText("下载");
			viewHolder.download.setClickable(true);
		} else if (data.get(position).getIsDownload() == 1) {
			viewHolder.download.setText("下载中");
			viewHolder.download.setClickable(false);
		} else {
			viewHolder.download.setText("已下载");
			viewHolder.download.setClickable(false);
		}
		Log.e("data", data.size() + "");
		// Replaced on every bind, so a recycled button always carries the row it now shows; a view
		// reused for row 7 gets Tag(7, holder).
		viewHolder.download.setTag(new Tag(position,viewHolder));
		ImageLoader.getInstance().displayImage(url, viewHolder.imageView,
				options, new AnimateFirstDisplayListener());
		return convertView;
	}

	/**
	 * 这个类是为了传递下载按钮的点击事件
	 * */
	
	class setClickBtn implements android.view.View.OnClickListener {
		int position;
		ViewHolder viewHolder;

		public setClickBtn(int position,ViewHolder viewHolder) {
			this.position = position;
			this.viewHolder = viewHolder;
		}

		/**
		 * Forwards only the clicked view; the callback finds the row through that view's tag.
		 */
		public void onClick(View v) {
			mCallback.click(v);
		}
	}

	/**
	 * Public so code outside the adapter that reads the Tag can reach the row's widgets.
	 */
	public class ViewHolder {
		public Button download;
		public TextView name;
		public TextView isFree;
		public ImageView imageView;
	}

	public interface Callback {
		public void click(View v);
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Shared by all instances of this listener for the life of the process, and only ever
		 * grows.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Fades in over 500 milliseconds only on the first non-null load of an address, then
			// records that address.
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
