/*
 * Shows the profile of one service provider, identified by the "fuwuid" intent extra. On create it
 * posts that id with page 1 to the detail endpoint. When the reply's result code is "0",
 * shujujiexi copies the provider's name, rating, hours, phone, address and introduction into the
 * text views. The back button is the only click target, and it closes the screen.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约服务人员的姓名 好评率 服务时间 联系电话 联系地址 个人介绍
 *
 */
public class FuWudatilActivity extends Activity implements View.OnClickListener {

	private LinearLayout btnback;
	private ImageView imtouxiang;
	private TextView tvname;
	private TextView haopinlv;
	private TextView fuwushijian;
	private TextView lianxidianhua;
	private TextView lianxidizhi;
	private TextView pingjia;
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fu_wudatil);
		id=getIntent().getStringExtra("fuwuid");
		InitView();
		initdata();
	}

	
	/**
	 * The reply is expected as a JSON array whose first object carries both the result fields and
	 * the provider data.
	 */
	private void initdata() {
		RequestParams params=new RequestParams();
		params.put("currentPage",1);
		params.put("ysfwId",id);
		
		HttpUtils.post(MyUrl.URL_API_FUWUXIANGQING, params,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.show(FuWudatilActivity.this, "无法连接服务器", 1);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// The JSON-error failure is routed to the string overload so that both failure
				// kinds show the same "cannot connect" toast.
				onFailure(statusCode, headers, (String) null, throwable);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				System.out.println(response.toString());
				try {
					// An empty array throws JSONException here, so nothing is shown and no toast
					// appears.
					JSONObject obj = response.getJSONObject(0);
					String resultinfo=obj.getString("resultinfo");
					String resultcode=obj.getString("resultcode");
					// The server message is shown on every parsed reply, whether or not it reports
					// success.
					Toast.show(FuWudatilActivity.this, resultinfo, 1);
					
					if(resultcode.equals("0")){
						//代表成功
						shujujiexi(obj);
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}

	/**
	 * 解析
	 * @param obj
	 */
	private void shujujiexi(JSONObject obj) {
		// Each key is read with getString, so a missing key throws and stops at that field; the
		// text views before it keep their new values.
		try {
			tvname.setText(obj.getString("hsuserName"));
			haopinlv.setText("好评率："+obj.getString("haopinlv"));
			fuwushijian.setText("服务时间："+obj.getString("fwsj"));
			lianxidianhua.setText("联系电话："+obj.getString("lxdh"));
			lianxidizhi.setText("联系地址："+obj.getString("lxdz"));
			pingjia.setText(obj.getString("ysfwMs"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	private void InitView() {
		btnback = (LinearLayout) this.findViewById(R.id.fuwu_datil_btn_back);
		tvname = (TextView) this.findViewById(R.id.fuwu_datil_tv_name);
		haopinlv = (TextView) this.findViewById(R.id.fuwu_datil_tv_haopinlv);
		fuwushijian = (TextView) this
				.findViewById(R.id.fuwu_datil_tv_gongzuoshijian);
		lianxidianhua = (TextView) this
				.findViewById(R.id.fuwu_datil_tv_dianhua);
		lianxidizhi = (TextView) this.findViewById(R.id.fuwu_datil_tv_dizhi);
		pingjia = (TextView) this.findViewById(R.id.fuwu_datil_tv_pingjia);
		imtouxiang = (ImageView) this
				.findViewById(R.id.fuwu_datil_im_touxiang);
		btnback.setOnClickListener(this);
	}

	/**
	 * The back button is the only view given this listener, so every click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

}
