/*
 * Collects a bid amount for the goods passed in the "goods" intent extra. It normalizes the amount
 * to two decimals and posts it with the goods id. On code "0" it opens MessageActivity, broadcasts
 * the "pinjia" action and closes itself. A blank or malformed amount is rejected with a toast
 * before any request is made.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixritra.adapter.MyVpadapter;
import com.ixritra.model.Goods;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.math.BigDecimal;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GivePayActivity extends Activity implements View.OnClickListener {

	
	private EditText et;
	private ImageView imtupian;
	private Button btn;
	private LinearLayout btnback;
	private Goods goods;
	private List<String> data;
	private DisplayImageOptions options;
	private List<ImageView> imview;
	private MyVpadapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_give_pay);
		// goods must be present, because its id is read when the bid is submitted.
		goods = (Goods) getIntent().getParcelableExtra("goods");
		initview();
		setadapter();
	}
	private void setadapter() {
	}
	/**
	 * 初始化控件
	 */
	private void initview() {
		imtupian = (ImageView) findViewById(R.id.give_pay_viewpage);
		et = (EditText) findViewById(R.id.give_pay_et);
		btn = (Button) findViewById(R.id.give_pay_btn);
		btnback = (LinearLayout) findViewById(R.id.give_pay_btn_back);
		
		btn.setOnClickListener(this);
		btnback.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.give_pay_btn) {
			//获取edittext内容
			if ((et.getText().toString() == null)|| (et.getText().toString().trim().length() == 0)) {
				Toast.show(GivePayActivity.this, "请正确输入金额", 0);
			}else{
				//上传出价
				try {
					// gethefaString runs while the parameters are built, before the request is
					// sent, so a malformed number throws here and is caught below without any
					// network call.
					shangchuanchujia();
				} catch (NumberFormatException e) {
					Toast.show(GivePayActivity.this, "请正确输入金额", 0);
				}
			}
		} else {
			finish();
		}
	}
	
	/**
	 * 联网上传出价
	 */
	private void shangchuanchujia() {
		RequestParams params = new RequestParams();
		params.put("huopinId", goods.getGoodsid());
		params.put("hpchujia", gethefaString(et.getText().toString().trim()));
		HttpUtils.post(MyUrl.URL_API_CHUJIA, params, new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
					System.out.println(response.toString());
					try {

						JSONObject obj = response.getJSONObject(0);
						String resultinfo = obj.getString("resultinfo");
						String resultcode = obj.getString("resultcode");
						//显示提示
						Toast.show(GivePayActivity.this, resultinfo, 1);
						// The toast is shown twice on success, once above and once here, before
						// moving to MessageActivity.
						if (resultcode.equals("0")) {
							Toast.show(GivePayActivity.this, resultinfo, 1);
							Intent intent2 = new Intent(GivePayActivity.this, MessageActivity.class);
							startActivity(intent2);
							Intent intent = new Intent();
							// Broadcast with the bare action "pinjia" for receivers registered for
							// it; it is sent after the new page has been started.
							intent.setAction("pinjia");
							sendBroadcast(intent);
							finish();
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode,Header[] headers, String responseString,Throwable throwable) {Toast.show(GivePayActivity.this, "无法连接服务器", 1);
				}
		});
	}
	/**
	 * 转换成保留两位小数运算模式
	 */
	private String gethefaString(String s) {
		// Rounds half-up to two decimals and then goes through double, so trailing zeros are lost,
		// e.g. "12.345" gives "12.35" and "10" gives "10.0".
		BigDecimal bd = new BigDecimal(s);
		BigDecimal bd2 = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return String.valueOf(bd2.doubleValue());
	}
}
