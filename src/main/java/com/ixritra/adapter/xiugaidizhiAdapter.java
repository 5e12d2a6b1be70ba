/*
 * Adapts a list of strings to rows that each show one string in a single TextView, inflated from
 * the spinner layout and reused through a ViewHolder on the row's tag.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixritra.activity.R;

import java.util.List;

public class xiugaidizhiAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;

	public xiugaidizhiAdapter(Context context,List<String> data) {
		super();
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

		ViewHolder holder = null;
		Log.e("是不是空的", Boolean.toString(convertView==null));
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.xiugaidizhi_spinner, null);
			holder = new ViewHolder();
			holder.tvdizhi = (TextView) convertView.findViewById(R.id.xiugaidizhi_spinner_tvdizhi);
			
			// The tag is set only when a row is inflated: a list of exactly 5 strings gives tag 1,
			// any other size such as 4 or 6 gives tag 2, and a recycled row keeps the tag from its
			// inflation.
			if(data.size()==5){
				holder.tvdizhi.setTag(1);
			}else{
				holder.tvdizhi.setTag(2);
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvdizhi.setText(data.get(position));
		
		return convertView;
	}

	static class ViewHolder {
	
		TextView tvdizhi;
	}

}
