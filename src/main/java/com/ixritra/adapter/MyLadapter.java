/*
 * Binds Goods from the second-hand market list to goods_listview_item rows showing an image, name,
 * price, brand, spec and description. The constructor builds the image options once. getView
 * inflates a row only when none is recycled, caches its six child views in a ViewHolder tag, then
 * rewrites every field and starts the image load for the current item.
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
import com.ixritra.model.Goods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//旧市场商品列表的适配器：图片、名称、价格、品牌、规格、描述
public class MyLadapter extends BaseAdapter {
	private Context context;
	private List<Goods> data;
	/**
	 * Shows a stub while loading, placeholders for an empty address and on failure, and caches
	 * images in memory and on disk.
	 */
	private DisplayImageOptions options;

	public MyLadapter(Context context, List<Goods> data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.im = (ImageView) convertView
					.findViewById(R.id.goods_list_im);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.goods_list_tv_name);
			viewHolder.jiage = (TextView) convertView
					.findViewById(R.id.goods_list_tv_jiage);
			viewHolder.pinpai = (TextView) convertView
					.findViewById(R.id.goods_list_tv_pinpai);
			viewHolder.xinghao = (TextView) convertView
					.findViewById(R.id.goods_list_tv_xinghao);
			viewHolder.miaoshu = (TextView) convertView
					.findViewById(R.id.goods_list_tv_miaoshu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Goods goods = data.get(position);
		viewHolder.name.setText(goods.getName());
		// e.g. jiage "99" shows "￥99"; the price string is shown as stored, with no formatting.
		viewHolder.jiage.setText("￥" + goods.getJiage());
		viewHolder.pinpai.setText("品牌：" + goods.getPinpai());
		// e.g. getXinhao returning "X1" shows "规格：X1".
		viewHolder.xinghao.setText("规格：" + goods.getXinhao());
		viewHolder.miaoshu.setText(goods.getDescribe());
		// 图片地址是完整的http地址，直接交给ImageLoader
		ImageLoader.getInstance().displayImage(goods.getImageurl(),
				viewHolder.im, options);
		return convertView;
	}

	/**
	 * One holder per inflated row, found again through the view's tag.
	 */
	static class ViewHolder {
		ImageView im;
		TextView name;
		TextView jiage;
		TextView pinpai;
		TextView xinghao;
		TextView miaoshu;
	}

}
