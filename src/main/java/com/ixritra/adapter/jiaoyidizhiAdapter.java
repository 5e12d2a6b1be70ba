/*
 * Displays delivery addresses as rows with contact name, phone number, address, a default label
 * and a selection icon, and lets each row be edited or deleted. Each bind stores the row position
 * as a tag on the selection, edit and delete views, and the click handlers read it back from the
 * clicked view. Edit starts XiugaidizhiActivity for a result with request code 1000. Delete asks
 * for confirmation, posts the address id to the delete endpoint and, on result code "0",
 * broadcasts "remove" with the position.
 */
package com.ixritra.adapter;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixritra.activity.MyApplication;
import com.ixritra.activity.R;
import com.ixritra.activity.XiugaidizhiActivity;
import com.ixritra.model.Jiaoyidizhi;
import com.ixritra.ui.MyImageView;
import com.ixritra.ui.MyLinearlayout;
import com.ixritra.ui.MyRelativeLayout;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class jiaoyidizhiAdapter extends BaseAdapter {

	private MyApplication myApplication;
	private DisplayImageOptions options;

	private Context context;
	private List<Jiaoyidizhi> data;
	

	/**
	 * Holds the holder of the row being bound; getView reassigns it on every call before using it.
	 */
	private ViewHolder holder;


	public jiaoyidizhiAdapter(Context context, List<Jiaoyidizhi> data) {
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

		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// saved on the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.jiaoyidizhi_listview, null);
			holder.xuanzeLayout = (MyRelativeLayout) convertView
					.findViewById(R.id.jiaoyidizhi_listview_rel_xuanze);
			holder.xiugailin=(MyLinearlayout) convertView
					.findViewById(R.id.jiaoyidizhi_list_lin_xiugai);
			holder.shanchulin=(MyLinearlayout) convertView
					.findViewById(R.id.jiaoyidizhi_list_lin_shanchu);
			holder.imweixuanze=(MyImageView) convertView.findViewById(R.id.jiaoyidizhi_list_im_xuanzedown);
			
			holder.tvname=(TextView) convertView.findViewById(R.id.jiaoyidizhi_list_tv_name);
			holder.tvnumber=(TextView) convertView.findViewById(R.id.jiaoyidizhi_list_tv_number);
			holder.tvdizhi=(TextView) convertView.findViewById(R.id.jiaoyidizhi_list_tv_dizhi);
			holder.tvmorendizhi=(TextView) convertView.findViewById(R.id.jiaoyidizhi_list_tv_morendizhi);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.imweixuanze.setIndex(position);
		// The icon is chosen from each entry's isIschose flag on every bind, so a recycled row
		// never keeps the previous entry's icon.
		if (data.get(position).isIschose()) {
			holder.imweixuanze.setImageResource(R.drawable.woyitongyi_on);
		} else {
			holder.imweixuanze.setImageResource(R.drawable.woyitongyi_down);
		}
		
		// Tags are rewritten on each bind, so a recycled row's tags follow the position it now
		// shows: a row first bound at 0 and reused for 7 carries tag 7.
		holder.xuanzeLayout.setTag(position);
		holder.xiugailin.setTag(position);
		holder.shanchulin.setTag(position);
		
		if(data.get(position).isIsmoren()){
			// GONE also removes the label's space from the layout.
			holder.tvmorendizhi.setVisibility(View.VISIBLE);
		}else{
			holder.tvmorendizhi.setVisibility(View.GONE);
		}
		holder.tvname.setText(data.get(position).getLianxiren());
		holder.tvdizhi.setText(data.get(position).getDizhi());
		holder.tvnumber.setText(data.get(position).getShoujihao());
		
		holder.xiugailin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						XiugaidizhiActivity.class);
				// The target activity receives index 2 and the address id; its result comes back
				// to the hosting Activity under request code 1000, which requires context to be an
				// Activity.
				intent.putExtra("index", 2);
				intent.putExtra("id", data.get((Integer) v.getTag())
						.getId());
				((Activity) context).startActivityForResult(intent, 1000);
				
				// The toast shows the entry's getWeizhi value with duration argument 0.
				Toast.show(context,  data.get((Integer) v.getTag())
						.getWeizhi(), 0);
				
			}
		});
		
		holder.shanchulin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Deleting always goes through this dialog; only the confirm button sends a
				// request.
				AlertDialog.Builder dialogshanchu=new AlertDialog.Builder(context);
				dialogshanchu.setMessage("确认删除？");
				dialogshanchu.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The "remove" broadcast is sent once the server reports the address deleted.
						// It carries the list position, not the address id.
						shanchudizhi((Integer) v.getTag());
					}
				});
				dialogshanchu.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Cancel only closes the dialog and leaves the list and the server
						// unchanged.
						arg0.dismiss();
						
					}
				});
				
				dialogshanchu.show();
			}

		});

		return convertView;
	}

	static class ViewHolder {
		MyRelativeLayout xuanzeLayout;

		MyLinearlayout xiugailin, shanchulin;
		MyImageView imxuanze,imweixuanze;
		
		TextView tvname,tvnumber,tvdizhi,tvmorendizhi;
	}


	private void shanchudizhi(final int index) {

		RequestParams params = new RequestParams();
		
		// The address id is read from data at the moment the request is built.
		params.put("jiaofeidzId",data.get(index)
						.getId());
		HttpUtils.post(MyUrl.URL_API_SHANCHUDIZHI, params,
				new JsonHttpResponseHandler() {

					@Override   
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(context, "无法连接服务器", 1);

					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());

						try {
							String resultinfo = response.getString("resultinfo");
							String resultcode = response.getString("resultcode");
							// Any other result code shows nothing and sends no broadcast; a reply
							// lacking either key throws JSONException, which is printed.
							if (resultcode.equals("0")) {
								Toast.show(context, resultinfo, 1);
								//广播
								Intent intent=new Intent();
								intent.setAction("remove");
								intent.putExtra("tag",index);
								context.sendBroadcast(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

}
