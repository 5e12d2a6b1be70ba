/*
 * Binds a list of Zixunliebiao entries to rows that show two text fields and a button, and turns a
 * button press into a chat session. The press records the entry's zxzxId in Global.ACTION_ZIXUNID
 * and posts its csuserId to the token endpoint. A result code of "0" stores the returned token in
 * TOKEN and passes control to the RongIM connect step. That step opens a private chat with the
 * entry's user and broadcasts OPENCHAT.
 */
package com.ixritra.adapter;

import com.ixritra.bean.MyUrl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixritra.activity.R;
import com.ixritra.model.Zixunliebiao;
import com.ixritra.utils.Global;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZixunAdapter extends BaseAdapter {

	private Context context;
	private List<Zixunliebiao> data;
	
	/**
	 * Shared by every instance of the adapter; each successful token request overwrites it, and
	 * the connect step reads it from here.
	 */
	public static String TOKEN;

	public ZixunAdapter(Context context, List<Zixunliebiao> data) {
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
		
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are cached in a ViewHolder on the tag; otherwise the cached holder is reused.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zixun_listview, null);
			holder.fabiaoren=(TextView) convertView
					.findViewById(R.id.xiaoyouxi_list_tv_name);
			holder.neirong=(TextView) convertView
					.findViewById(R.id.xiaoyouxi_list_tv_mianfei);
			holder.btn=(Button) convertView
					.findViewById(R.id.btn);
		
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			Log.e("data", data.size()+"");
			holder.fabiaoren.setText(data.get(position).getCsName());
			holder.neirong.setText(data.get(position).getZjthnr());
			// The listener is replaced on every bind, so a recycled row acts on the position it
			// now shows, not the one it was inflated for.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
						String zxzxId = data.get(position).getZxzxId();
						String csuserId=data.get(position).getCsuserId();
						// The token request is asynchronous, so Global.ACTION_ZIXUNID is set
						// before any response arrives.
						huoqutoken(csuserId, position);
						Global.ACTION_ZIXUNID=zxzxId;
				}

				
			});
			
		return convertView;
	}

	static class ViewHolder {
		TextView biaoti;
		TextView fabiaoren;
		TextView neirong;
		ImageView imageView;
		Button btn;
	}

	
	
	private void huoqutoken(String hsuserId, final int position) {
		RequestParams params = new RequestParams();
		// A null id, an empty id or the literal text "null" is sent as an empty hsuserId.
		if (hsuserId != null && hsuserId.length() > 0&&!hsuserId.equals("null")) {
			params.put("hsuserId", hsuserId);
		} else {
			params.put("hsuserId", "");
		}
		
		HttpUtils.post(MyUrl.URL_API_HUOQUTOKEN, params,
				new JsonHttpResponseHandler() {
			
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(context, "无法连接服务器", 1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						
						System.out.println(response.toString());
					
						try {
							// The reply is a JSON array and only its first object is read; an
							// empty array or a missing key throws JSONException, which is printed
							// and ends the handler before any toast.
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							String resultcode = obj.getString("resultcode");
						
							Toast.show(context, resultinfo, 1);
							if (resultcode.equals("0")) { 

								TOKEN = obj.getString("token");
								///调用融云聊天
								rongyunliaotian(TOKEN,position);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} 

		});

	}


	private void rongyunliaotian(String token, final int position) {
		RongIM.connect(TOKEN,
				new RongIMClient.ConnectCallback() {

					@Override
					public void onSuccess(String userId) {
						Toast.show(context, "连接成功", 1);
						// position was fixed when the row was bound, so the chat target is
						// whatever entry sits at that index in data when the connection succeeds.
						RongIM.getInstance().startPrivateChat(context, data.get(position).getCsuserId(), "");
						///发广播
						Intent intent=new Intent();
						// Receivers of OPENCHAT get targetId set to the entry's csuserId, with
						// empty tupian, miaoshu and goodsId extras.
						intent.setAction("OPENCHAT");
						intent.putExtra("tupian", "");
						intent.putExtra("miaoshu","" );
						intent.putExtra("goodsId",  "");
						intent.putExtra("targetId",data.get(position).getCsuserId());
						context.sendBroadcast(intent);
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						Toast.show(context, "连接失败" + errorCode, 1);	
					}

					@Override
					public void onTokenIncorrect() {
					}
				});	
	}	
	
	
	}
