/*
 * Shows nearby recycling points, pairing each BaiduHuiChuan entry with a name, a distance and an
 * address taken from three separate lists at the same index. getCount follows data alone, so the
 * other three lists must be at least as long as data or getView throws. Each row also shows the
 * entry's longitude and latitude.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixritra.activity.R;
import com.ixritra.model.BaiduHuiChuan;

import java.util.List;

//附近回收点列表的适配器：名称、距离、地址、经纬度
public class FujinAdapter extends BaseAdapter {
	private Context context;
	private List<BaiduHuiChuan> data;
	// 与data一一对应的名称、距离(米)、地址
	private List<String> mingcheng;
	private List<String> juli;
	private List<String> dizhi;

	public FujinAdapter(Context context, List<BaiduHuiChuan> data,
			List<String> mingcheng, List<String> juli, List<String> dizhi) {
		this.context = context;
		this.data = data;
		this.mingcheng = mingcheng;
		this.juli = juli;
		this.dizhi = dizhi;
	}

	@Override
	public int getCount() {
		// Row count comes from data only; mingcheng, juli and dizhi are read at the same position
		// without a size check.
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
					R.layout.map_listview_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.map_list_tv_name);
			viewHolder.juli = (TextView) convertView
					.findViewById(R.id.map_list_tv_juli);
			viewHolder.dizhi = (TextView) convertView
					.findViewById(R.id.map_list_tv_dizhi);
			viewHolder.zuobiao = (TextView) convertView
					.findViewById(R.id.map_list_tv_zuobiao);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BaiduHuiChuan huichuan = data.get(position);
		viewHolder.name.setText(mingcheng.get(position));
		// e.g. juli "350" shows "350米"; the value is displayed as given, with no conversion.
		viewHolder.juli.setText(juli.get(position) + "米");
		viewHolder.dizhi.setText(dizhi.get(position));
		// Coordinates come from the BaiduHuiChuan entry itself, not from the parallel lists, e.g.
		// "经度：X  纬度：Y" with two spaces between.
		viewHolder.zuobiao.setText("经度：" + huichuan.getJingdu() + "  纬度：" + huichuan.getWeidu());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView juli;
		TextView dizhi;
		TextView zuobiao;
	}

}
