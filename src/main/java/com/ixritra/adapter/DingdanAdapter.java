/*
 * Binds a list of Dingdan orders to list rows, and uses each order's status string to choose which
 * single action control the row shows. getView inflates a row only when the list hands it no
 * reusable view. It caches the child views in a ViewHolder stored as the view's tag and recovers
 * them from the tag on later calls. The image display options are built at the first inflation and
 * then kept in a field used by every later bind. Each recognized status sets the visibility of all
 * five buttons and tvyipingjia, fills the five text fields, and starts an asynchronous image load
 * whose first completion per URI fades in.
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
import com.ixritra.model.Dingdan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DingdanAdapter extends BaseAdapter {
	private MyApplication myApplication;
	private Context context;
	/**
	 * Only the reference is kept, so getCount and getView read whatever the caller's list holds at
	 * the time of each call; this adapter never changes the list, and a null list fails at the
	 * first getCount.
	 */
	private List<Dingdan> data;
	/**
	 * Per-row cache of child views, filled once when the row is inflated and recovered through the
	 * view's tag so that later binds skip the findViewById lookups.
	 */
	static class ViewHolder{
		ImageView imtupian;
		TextView tvmiaoshu;
		TextView tvpinpai;
		TextView tvleixing;
		TextView tvxinghao;
		TextView tvshijian;
		TextView tvyipingjia;
		Button quxiaozhong;//取消中和订单结束
		Button btnpinjia;//评价
		Button btnyijia;//议价
		Button btnfukuan;//付款
		Button btnshouhuo;//确认收货
		ImageView kongbai;//中空白详见页面 实际上无处可去
		
	
	}
	
	public DingdanAdapter(Context context, List<Dingdan> data ) {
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
		// The id is just the position, so an item's id changes whenever items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("是不是空的",Boolean.toString(convertView==null));
		ViewHolder holder = null;
		// A null convertView means the list has no recycled row to offer, so one is inflated and
		// its views are looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dingdan_listview_item, null);
			holder = new ViewHolder();
			holder.imtupian=(ImageView)convertView.findViewById(R.id.dingdan_list_im);
				holder.tvmiaoshu=(TextView)convertView.findViewById(R.id.dingdan_list_tv_miaoshu);
				holder.tvshijian=(TextView)convertView.findViewById(R.id.dingdan_list_tv_shijian);
				holder.tvleixing=(TextView)convertView.findViewById(R.id.dingdan_list_tv_leixing);
				holder.tvpinpai=(TextView)convertView.findViewById(R.id.dingdan_list_tv_pinpai);
				holder.tvxinghao=(TextView)convertView.findViewById(R.id.dingdan_list_tv_xinghao);
				holder.tvyipingjia=(TextView)convertView.findViewById(R.id.dingdan_list_tv_yipingjia);
				holder.kongbai=(ImageView)convertView.findViewById(R.id.dingdan_list_im_kongbai);
				holder.btnpinjia=(Button)convertView.findViewById(R.id.dingdan_list_btn_pinjia);
				holder.btnyijia=(Button)convertView.findViewById(R.id.dingdan_list_btn_yijia);
				holder.quxiaozhong=(Button)convertView.findViewById(R.id.dingdan_list_btn_quxiaozhong);
				holder.btnshouhuo=(Button)convertView.findViewById(R.id.dingdan_list_btn_shouhuo);
				holder.btnfukuan=(Button)convertView.findViewById(R.id.dingdan_list_btn_fukuan);
				// Built only when a row is inflated, so reused rows rely on the options already
				// stored by an earlier inflation. Loading shows ic_stub, an empty URI shows
				// ic_empty and a failed load shows ic_nochose; the bitmap is cached in memory and
				// on disk, and EXIF orientation is taken into account.
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_nochose)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
			// Storing the holder as the tag is what lets the else branch recover it for a recycled
			// row.
			convertView.setTag(holder);
		} else {
			holder= (ViewHolder) convertView.getTag();
		}
		// A String switch compares with equals, so a null status throws NullPointerException here.
		// A status that matches no case, such as "0", updates nothing, so the row's views stay as
		// they were.
		switch (data.get(position).getDdzt()) {
			// Status "1": of the five buttons only btnfukuan is shown, and tvyipingjia is hidden.
			case "1":
				//卖家根据状态 判断过后 再绘制页面
					holder.btnpinjia.setVisibility(View.GONE);
					holder.btnyijia.setVisibility(View.GONE);
					holder.quxiaozhong.setVisibility(View.GONE);
					holder.btnfukuan.setVisibility(View.VISIBLE);
					holder.btnshouhuo.setVisibility(View.GONE);
					holder.tvyipingjia.setVisibility(View.GONE);
					holder.tvmiaoshu.setText(data.get(position).getMiaoshu());
					holder.tvleixing.setText(data.get(position).getWupinName());
					holder.tvpinpai.setText(data.get(position).getPinpaiName());
					holder.tvxinghao.setText(data.get(position).getGuigeName());
					holder.tvshijian.setText(data.get(position).getTjdate());
				// Each call makes a new listener, but the listener's record of displayed URIs is
				// static, so an image fades in only the first time its URI loads.
				ImageLoader.getInstance().displayImage(data.get(position).getLsjftupiandz(), holder.imtupian, options, new AnimateFirstDisplayListener());
				break;
			// Status "2": only btnyijia is shown.
			case "2":
					//卖家根据状态 判断过后 再绘制页面
					holder.btnpinjia.setVisibility(View.GONE);
					holder.btnyijia.setVisibility(View.VISIBLE);
					holder.btnfukuan.setVisibility(View.GONE);
					holder.quxiaozhong.setVisibility(View.GONE);
					holder.btnshouhuo.setVisibility(View.GONE);
					holder.tvyipingjia.setVisibility(View.GONE);
					holder.tvmiaoshu.setText(data.get(position).getMiaoshu());
					holder.tvleixing.setText(data.get(position).getWupinName());
					holder.tvpinpai.setText(data.get(position).getPinpaiName());
					holder.tvxinghao.setText(data.get(position).getGuigeName());
					holder.tvshijian.setText(data.get(position).getTjdate());
					ImageLoader.getInstance().displayImage(data.get(position).getLsjftupiandz(), holder.imtupian, options, new AnimateFirstDisplayListener());
				break;

			// Status "4": only btnpinjia is shown.
			case "4":
				//卖家根据状态 判断过后 再绘制页面
				holder.btnpinjia.setVisibility(View.VISIBLE);
				holder.btnyijia.setVisibility(View.GONE);
				holder.btnfukuan.setVisibility(View.GONE);
				holder.btnshouhuo.setVisibility(View.GONE);
				holder.quxiaozhong.setVisibility(View.GONE);
				holder.tvyipingjia.setVisibility(View.GONE);

				holder.tvmiaoshu.setText(data.get(position).getMiaoshu());
				holder.tvleixing.setText(data.get(position).getWupinName());
				holder.tvpinpai.setText(data.get(position).getPinpaiName());
				holder.tvxinghao.setText(data.get(position).getGuigeName());
				holder.tvshijian.setText(data.get(position).getTjdate());
				ImageLoader.getInstance().displayImage(data.get(position).getLsjftupiandz(), holder.imtupian, options, new AnimateFirstDisplayListener());
				break;

			// Status "5": every button is hidden and only the tvyipingjia text is visible.
			case "5":
				holder.btnpinjia.setVisibility(View.GONE);
				holder.btnyijia.setVisibility(View.GONE);
				holder.btnfukuan.setVisibility(View.GONE);
				holder.quxiaozhong.setVisibility(View.GONE);
				holder.btnshouhuo.setVisibility(View.GONE);
				holder.tvyipingjia.setVisibility(View.VISIBLE);

				holder.tvmiaoshu.setText(data.get(position).getMiaoshu());
				holder.tvleixing.setText(data.get(position).getWupinName());
				holder.tvpinpai.setText(data.get(position).getPinpaiName());
				holder.tvxinghao.setText(data.get(position).getGuigeName());
				holder.tvshijian.setText(data.get(position).getTjdate());
				ImageLoader.getInstance().displayImage(data.get(position).getLsjftupiandz(), holder.imtupian, options, new AnimateFirstDisplayListener());
					break;

			// Status "6": quxiaozhong is shown with the text 订单结束. The text has to be set on every
			// bind because statuses "71" and "72" put 取消中 on the same button, and a recycled row
			// keeps the last text it was given.
			case "6":
				holder.btnpinjia.setVisibility(View.GONE);
				holder.btnyijia.setVisibility(View.GONE);
				holder.btnfukuan.setVisibility(View.GONE);
				holder.quxiaozhong.setVisibility(View.VISIBLE);
				holder.quxiaozhong.setText("订单结束");
				holder.btnshouhuo.setVisibility(View.GONE);
				holder.tvyipingjia.setVisibility(View.GONE);

				holder.tvmiaoshu.setText(data.get(position).getMiaoshu());
				holder.tvleixing.setText(data.get(position).getWupinName());
				holder.tvpinpai.setText(data.get(position).getPinpaiName());
				holder.tvxinghao.setText(data.get(position).getGuigeName());
				holder.tvshijian.setText(data.get(position).getTjdate());
				ImageLoader.getInstance().displayImage(data.get(position).getLsjftupiandz(), holder.imtupian, options, new AnimateFirstDisplayListener());
				break;
			// Statuses "31" and "32" have identical bodies: only btnshouhuo is shown.
			case "31":
				holder.btnpinjia.setVisibility(View.GONE);
				holder.btnyijia.setVisibility(View.GONE);
				holder.btnfukuan.setVisibility(View.GONE);
				holder.btnshouhuo.setVisibility(View.VISIBLE);
				holder.quxiaozhong.setVisibility(View.GONE);
				holder.tvyipingjia.setVisibility(View.GONE);

				holder.tvmiaoshu.setText(data.get(position).getMiaoshu());
				holder.tvleixing.setText(data.get(position).getWupinName());
				holder.tvpinpai.setText(data.get(position).getPinpaiName());
				holder.tvxinghao.setText(data.get(position).getGuigeName());
				holder.tvshijian.setText(data.get(position).getTjdate());
				ImageLoader.getInstance().displayImage(data.get(position).getLsjftupiandz(), holder.imtupian, options, new AnimateFirstDisplayListener());
				break;
			case "32":
				holder.btnpinjia.setVisibility(View.GONE);
				holder.btnyijia.setVisibility(View.GONE);
				holder.btnfukuan.setVisibility(View.GONE);
				holder.btnshouhuo.setVisibility(View.VISIBLE);
				holder.quxiaozhong.setVisibility(View.GONE);
				holder.tvyipingjia.setVisibility(View.GONE);

				holder.tvmiaoshu.setText(data.get(position).getMiaoshu());
				holder.tvleixing.setText(data.get(position).getWupinName());
				holder.tvpinpai.setText(data.get(position).getPinpaiName());
				holder.tvxinghao.setText(data.get(position).getGuigeName());
				holder.tvshijian.setText(data.get(position).getTjdate());
				ImageLoader.getInstance().displayImage(data.get(position).getLsjftupiandz(), holder.imtupian, options, new AnimateFirstDisplayListener());
				break;

			// Statuses "71" and "72" show only quxiaozhong, labelled 取消中.
			case "71":
				holder.btnpinjia.setVisibility(View.GONE);
				holder.btnyijia.setVisibility(View.GONE);
				holder.btnfukuan.setVisibility(View.GONE);
				holder.quxiaozhong.setVisibility(View.VISIBLE);
				holder.quxiaozhong.setText("取消中");
				holder.btnshouhuo.setVisibility(View.GONE);
				holder.tvyipingjia.setVisibility(View.GONE);

				holder.tvmiaoshu.setText(data.get(position).getMiaoshu());
				holder.tvleixing.setText(data.get(position).getWupinName());
				holder.tvpinpai.setText(data.get(position).getPinpaiName());
				holder.tvxinghao.setText(data.get(position).getGuigeName());
				holder.tvshijian.setText(data.get(position).getTjdate());
				ImageLoader.getInstance().displayImage(data.get(position).getLsjftupiandz(), holder.imtupian, options, new AnimateFirstDisplayListener());
				break;

			case "72":
				holder.btnpinjia.setVisibility(View.GONE);
				holder.btnyijia.setVisibility(View.GONE);
				holder.btnfukuan.setVisibility(View.GONE);
				holder.quxiaozhong.setVisibility(View.VISIBLE);
				holder.quxiaozhong.setText("取消中");
				holder.btnshouhuo.setVisibility(View.GONE);
				holder.tvyipingjia.setVisibility(View.GONE);

				holder.tvmiaoshu.setText(data.get(position).getMiaoshu());
				holder.tvleixing.setText(data.get(position).getWupinName());
				holder.tvpinpai.setText(data.get(position).getPinpaiName());
				holder.tvxinghao.setText(data.get(position).getGuigeName());
				holder.tvshijian.setText(data.get(position).getTjdate());
				ImageLoader.getInstance().displayImage(data.get(position).getLsjftupiandz(), holder.imtupian, options, new AnimateFirstDisplayListener());
				break;
		}

		return convertView;
	}
	///////////////////////******************************/////////////加载图片////////////////////////***************////////
	private DisplayImageOptions options;
	/**
	 * Fades a loaded image in over 500 ms the first time its URI completes with a bitmap; later
	 * completions for the same URI show the image without animation. The view is cast to ImageView
	 * because every displayImage call above passes an ImageView.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		
		/**
		 * Static, so one record is shared by every listener instance and by every adapter of this
		 * class. This class only ever adds to it, one entry per distinct URI. The synchronized
		 * wrapper locks each contains or add call separately.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A completion without a bitmap does nothing and records nothing, so that URI can
			// still fade in on a later load.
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
