/*
 * Shows Yixiangkehu records as rows with name, time, amount and a confirm button, and posts the
 * chosen record's tjchujiaId to the deal endpoint when that button is pressed. getView stores each
 * row's position on its button, and onClick, shared by all rows, reads that position back to pick
 * the record. On result code "0", a dialog that cannot be cancelled confirms the deal, and its
 * button finishes the hosting Activity; any other code shows the server's message in a toast.
 */
package com.ixritra.adapter;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixritra.activity.R;
import com.ixritra.model.Yixiangkehu;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YixiangAdapter extends BaseAdapter implements View.OnClickListener{
	 //对话框监听事件
	  DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener(){
	   public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event) {
	    //Prevent dialog close on back press button
	    return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
	   }};
	/**
	 * Must be an Activity: onClick casts it to finish the screen after a confirmed deal, and the
	 * dialog is built on it.
	 */
	private Context context;
	private List<Yixiangkehu> data;
	public YixiangAdapter(Context context,List<Yixiangkehu> data){
		this.context=context;
		this.data=data;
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
		Log.e("是不是空的", Boolean.toString(convertView==null));
		ViewHolder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.yixiangkehu_listview, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.yixiangkehu_list_tv_name);
			holder.shijian = (TextView) convertView.findViewById(R.id.yixiangkehu_list_tv_shijian);  
			holder.jiage = (TextView) convertView.findViewById(R.id.yixiangkehu_list_tv_qian); 
			holder.btnchengjiao = (Button) convertView.findViewById(R.id.yixiangkehu_list_btn_chengjiao);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Set on every bind, because a recycled button would otherwise still carry the position of
		// the row it showed before.
		holder.btnchengjiao.setTag(position);
		holder.name.setText(data.get(position).getChujiaren());
		holder.shijian .setText(data.get(position).getChujiariqi());
		 holder.jiage.setText(data.get(position).getJine());
		 // One listener, this adapter, serves every row; the tag set above is what tells the rows
		 // apart.
		 holder.btnchengjiao.setOnClickListener(this);
		
		return convertView;
	}
	static class ViewHolder{
		TextView shijian;//出价时间
		TextView name;//出价人
		TextView jiage;//出价金额
	    Button btnchengjiao;//确定成交按钮
	}
	@Override
	public void onClick(final View v) {
		RequestParams params = new RequestParams();
		// getView boxed the position into the tag, and the cast unboxes it. The record is read at
		// click time, so the list must not have shrunk since the row was bound.
		int position=(Integer) v.getTag();
		params.put("tjchujiaId",data.get(position).getTjchujiaId());
		
		HttpUtils.post(MyUrl.URL_API_CHENGJIAO,
				params,new JsonHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode,
					Header[] headers, String responseString,
					Throwable throwable) {
				// A failed request only shows this toast; the list and the screen stay as they
				// were.
				Toast.show(context, "无法连接服务器", 1);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				//显示已同意出价，并关闭当前页面
				//返回的数据格式如；
				System.out.println(response.toString());
//				[{"resultcode":1,"resultinfo":"系统繁忙请稍候再试"}]
				try {
					// Only the first object is read; an empty array makes getJSONObject throw, and
					// the catch below only prints the error.
					JSONObject obj=response.getJSONObject(0);
					String resultinfo=obj.getString("resultinfo");
					// getString turns a numeric code into text, so a reply with resultcode 0
					// becomes "0" and matches; the sample's 1 becomes "1", and its resultinfo is
					// shown in a toast instead.
					String resultcode=obj.getString("resultcode");
					if(resultcode.equals("0")){
						 final AlertDialog.Builder builder = new AlertDialog.Builder(context);
						 builder.setMessage("已同意出价");
						 builder.setOnKeyListener(keylistener).setCancelable(false);
						 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// The dialog is closed before its Activity finishes, so it
									// does not outlive the window it belongs to.
									dialog.dismiss();
									((Activity) context).finish();
							   }
						});
						 builder.create().show();//显示对话框
					}else{
						Toast.show(context, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
		  });
		
	}
}
