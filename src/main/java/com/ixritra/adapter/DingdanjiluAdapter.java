/*
 * Binds Dingdanjilu order records to list rows, each showing an image, a category, a date, a
 * ￥-prefixed price, up to four description lines and a status label. getView reuses rows through a
 * ViewHolder kept as the view's tag and rebuilds the image options on every call. It takes the
 * description from the first entry of getData() when the category is exactly "废旧电子类", and from the
 * getFeiwuwenzi() strings otherwise. Two static helpers convert between dp and px using the
 * display density.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixritra.activity.R;
import com.ixritra.model.Dingdanjilu;
import com.ixritra.ui.MyButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DingdanjiluAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Only the reference is kept, so rows reflect the caller's list at the moment each row is
	 * bound.
	 */
	private List<Dingdanjilu> data;

	static class ViewHolder {
		ImageView im;
		TextView wupinname;
		TextView wupinname1;
		TextView wupinname2;
		TextView wupinname3;
		TextView tjdate;
		TextView leibiename;
		TextView jiage;
		MyButton dingdanzt_btn;

	}

	public DingdanjiluAdapter(Context context, List<Dingdanjilu> data) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("是不是空的", Boolean.toString(convertView == null));
		ViewHolder holder = null;
		// The row is inflated and its views looked up only when no recycled view is given; a
		// recycled view brings its holder back through the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.get_dingdan_listview, null);
			holder = new ViewHolder();
			holder.im = (ImageView) convertView
					.findViewById(R.id.dingdanjilu_listv_goods_pic);
			holder.leibiename = (TextView) convertView
					.findViewById(R.id.dingdanjilu_listv_goods_leibiename);
			holder.wupinname = (TextView) convertView
					.findViewById(R.id.dingdanjilu_listv_goods_wupinname);
			holder.wupinname1 = (TextView) convertView
					.findViewById(R.id.dingdanjilu_listv_goods_wupinname1);
			holder.wupinname2 = (TextView) convertView
					.findViewById(R.id.dingdanjilu_listv_goods_wupinname2);
			holder.wupinname3 = (TextView) convertView
					.findViewById(R.id.dingdanjilu_listv_goods_wupinname3);
			holder.tjdate = (TextView) convertView
					.findViewById(R.id.dingdanjilu_listv_goods_tjdate);
			holder.jiage = (TextView) convertView
					.findViewById(R.id.dingdanjilu_listv_goods_jiage);
			holder.dingdanzt_btn = (MyButton) convertView
					.findViewById(R.id.dingdanzhuangtai_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A new options object is built on every bind and stored in the field just before the load
		// below uses it. The placeholder, empty and failure images and the caching settings are
		// the same as in DingdanAdapter.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_nochose).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// String.valueOf turns a null URL into the text "null", so logging never receives a null
		// message.
		Log.e("图片地址", String.valueOf(data.get(position).getImageurl()));
		Log.e("控件", Boolean.toString(holder.im == null));
		// A null URL is not equal to "", so it still goes to the loader; only an exact empty
		// string skips loading and sets ic_nochose directly.
		if (!"".equals(data.get(position).getImageurl())) {
			ImageLoader.getInstance().displayImage(
					data.get(position).getImageurl(), holder.im, options,
					new AnimateFirstDisplayListener());

		} else {
			holder.im.setImageResource(R.drawable.ic_nochose);
		}
		// Only an exact match of the category selects this branch, and a null category throws
		// NullPointerException here.
		if (data.get(position).getLeibie().equals("废旧电子类")) {

			holder.wupinname.setVisibility(View.VISIBLE);
			holder.wupinname1.setVisibility(View.VISIBLE);
			holder.wupinname2.setVisibility(View.VISIBLE);
			holder.wupinname3.setVisibility(View.VISIBLE);
			// getData() must hold at least one entry because get(0) is read. Only that first entry
			// is shown, with its name, model, brand and description on the four lines in that
			// order.
			holder.wupinname.setText(data.get(position).getData().get(0)
					.getName());
			holder.wupinname1.setText(data.get(position).getData().get(0)
					.getXinhao());
			holder.wupinname2.setText(data.get(position).getData().get(0)
					.getPinpai());
			holder.wupinname3.setText(data.get(position).getData().get(0)
					.getDescribe());
			// wupinname3 is visible only here and in the four-or-more case below, and each of
			// those sets its colour, grey here and white there; its text size is set only here.
			holder.wupinname3.setTextColor(Color.parseColor("#818181"));
			holder.wupinname3.setTextSize(12);
		} else {
			// The outcome depends only on the list size; each pass repeats the same settings.
			// Sizes 1 to 3 fill that many lines and hide the rest; 4 or more fill all four lines
			// with the first four. A size of 0 hides all four lines.
			holder.wupinname.setVisibility(View.GONE);
			holder.wupinname1.setVisibility(View.GONE);
			holder.wupinname2.setVisibility(View.GONE);
			holder.wupinname3.setVisibility(View.GONE);
			for (int i = 0; i < data.get(position).getFeiwuwenzi().size(); i++) {
				if (data.get(position).getFeiwuwenzi().size() == 1) {
					holder.wupinname.setVisibility(View.VISIBLE);
					holder.wupinname1.setVisibility(View.GONE);
					holder.wupinname2.setVisibility(View.GONE);
					holder.wupinname3.setVisibility(View.GONE);
					holder.wupinname.setText(data.get(position).getFeiwuwenzi()
							.get(0));
				} else if (data.get(position).getFeiwuwenzi().size() == 2) {
					holder.wupinname.setVisibility(View.VISIBLE);
					holder.wupinname1.setVisibility(View.VISIBLE);
					holder.wupinname2.setVisibility(View.GONE);
					holder.wupinname3.setVisibility(View.GONE);
					holder.wupinname.setText(data.get(position).getFeiwuwenzi()
							.get(0));
					holder.wupinname1.setText(data.get(position)
							.getFeiwuwenzi().get(1));
				} else if (data.get(position).getFeiwuwenzi().size() == 3) {
					holder.wupinname.setVisibility(View.VISIBLE);
					holder.wupinname1.setVisibility(View.VISIBLE);
					holder.wupinname2.setVisibility(View.VISIBLE);
					holder.wupinname3.setVisibility(View.GONE);
					holder.wupinname.setText(data.get(position).getFeiwuwenzi()
							.get(0));
					holder.wupinname1.setText(data.get(position)
							.getFeiwuwenzi().get(1));
					holder.wupinname2.setText(data.get(position)
							.getFeiwuwenzi().get(2));
				} else if (data.get(position).getFeiwuwenzi().size() >= 4) {
					holder.wupinname.setVisibility(View.VISIBLE);
					holder.wupinname1.setVisibility(View.VISIBLE);
					holder.wupinname2.setVisibility(View.VISIBLE);
					holder.wupinname3.setVisibility(View.VISIBLE);
					holder.wupinname.setText(data.get(position).getFeiwuwenzi()
							.get(0));
					holder.wupinname1.setText(data.get(position)
							.getFeiwuwenzi().get(1));
					holder.wupinname2.setText(data.get(position)
							.getFeiwuwenzi().get(2));
					holder.wupinname3.setText(data.get(position)
							.getFeiwuwenzi().get(3));
					holder.wupinname3.setTextColor(Color.parseColor("#ffffff"));
				}
			}
		}
		// Category, date and price are set for every row, whichever description branch ran.
		holder.leibiename.setText(data.get(position).getLeibie());
		holder.tjdate.setText(data.get(position).getTjDate());
		// String concatenation prefixes the currency sign, so a price of "12.5" shows as ￥12.5 and
		// a null price shows as ￥null.
		holder.jiage.setText("￥" + data.get(position).getJiage());
		// Maps the same status codes that DingdanAdapter switches on, plus "0", to labels. Any
		// other code, or none, shows no label text.
		if ("0".equals(data.get(position).getDdzt())) {
			holder.dingdanzt_btn.setText("未抢单");
		} else if ("1".equals(data.get(position).getDdzt())) {
			holder.dingdanzt_btn.setText("代付款");
		} else if ("2".equals(data.get(position).getDdzt())) {
			holder.dingdanzt_btn.setText("待议价");
		} else if ("31".equals(data.get(position).getDdzt())) {
			holder.dingdanzt_btn.setText("待收货（线上）");
		} else if ("32".equals(data.get(position).getDdzt())) {
			holder.dingdanzt_btn.setText("待收货（线下）");
		} else if ("4".equals(data.get(position).getDdzt())) {
			holder.dingdanzt_btn.setText("待评价");
		} else if ("5".equals(data.get(position).getDdzt())) {
			holder.dingdanzt_btn.setText("已评价");
		} else if ("6".equals(data.get(position).getDdzt())) {
			holder.dingdanzt_btn.setText("订单结束");
		} else if ("71".equals(data.get(position).getDdzt())) {
			holder.dingdanzt_btn.setText("退货待同意 （线上）");
		} else if ("72".equals(data.get(position).getDdzt())) {
			holder.dingdanzt_btn.setText("退货待同意（线下）");
		} else {
			// Setting empty text clears any label a recycled row was still carrying from an
			// earlier status.
			holder.dingdanzt_btn.setText("");
		}

		return convertView;
	}

	// 图片加载
	private DisplayImageOptions options;

	/**
	 * Same fade-once logic as the listener in DingdanAdapter. Each nested class has its own static
	 * list, so a URI that has already faded in there still fades once here.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// density is the device's px-per-dp factor, for example 1.5 on a screen where 1 dp is 1.5
		// px.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds non-negative results half up: 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, which becomes 5 px. For negative results the cast truncates
		// toward zero instead.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, which becomes 3
		// dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
