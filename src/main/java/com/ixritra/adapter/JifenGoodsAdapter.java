/*
 * Lists points goods and also serves the redemption history, with the riqi label passed in
 * deciding how the date line reads. Each row shows an image loaded through the shared ImageLoader,
 * the goods kind, a combined brand and size line, the points with a 积分 suffix, and the prefixed
 * date. Each row's views are found once and kept in a ViewHolder tag.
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
import com.ixritra.model.JifenGoods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

//积分商品列表、积分换购记录的适配器：图片、种类、品牌和尺寸、积分、日期
public class JifenGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<JifenGoods> data;
	// 日期前面的说明, 如"兑换截止："、"换购时间："
	private String riqi;
	/**
	 * These options turn on the memory cache but do not call cacheOnDisk.
	 */
	private DisplayImageOptions options;

	public JifenGoodsAdapter(Context context, List<JifenGoods> data, String riqi) {
		this.context = context;
		this.data = data;
		this.riqi = riqi;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_nochose).cacheInMemory(true)
				.considerExifParams(true).build();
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
					R.layout.jifen_goods_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.im = (ImageView) convertView
					.findViewById(R.id.jifen_goods_list_im);
			viewHolder.zhonglei = (TextView) convertView
					.findViewById(R.id.jifen_goods_list_tv_zhonglei);
			viewHolder.pinpai = (TextView) convertView
					.findViewById(R.id.jifen_goods_list_tv_pinpai);
			viewHolder.jifen = (TextView) convertView
					.findViewById(R.id.jifen_goods_list_tv_jifen);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.jifen_goods_list_tv_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		JifenGoods goods = data.get(position);
		viewHolder.zhonglei.setText(goods.getZhonglei());
		// e.g. pinpai "A" and chicun "40" show "品牌：A  尺寸：40", with two spaces before the size.
		viewHolder.pinpai.setText("品牌：" + goods.getPinpai() + "  尺寸：" + goods.getChicun());
		// e.g. jifen 500 shows "500积分".
		viewHolder.jifen.setText(goods.getJifen() + "积分");
		// The constructor's riqi label goes before the date, so the same row layout serves both
		// lists.
		viewHolder.date.setText(riqi + goods.getDate());
		ImageLoader.getInstance().displayImage(goods.getUrl(), viewHolder.im, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView im;
		TextView zhonglei;
		TextView pinpai;
		TextView jifen;
		TextView date;
	}

}
