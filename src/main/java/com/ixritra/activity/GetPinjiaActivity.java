/*
 * Lets the user score an order with stars and a text review, then posts both with the order id.
 * The id comes from the launching intent. On success it broadcasts the "success" action, opens
 * MessageActivity and closes itself; on any other result it only shows the server's message.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPinjiaActivity extends Activity implements View.OnClickListener {

	private EditText etpinjia;
	private Button btnok;
	private LinearLayout btnback;
	private RatingBar ratingBar;
	private String dingdanId;
	private String pinjia = "haopin";//默认是好评
	private String ratingNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//接收上个页面传递的订单id
		dingdanId = getIntent().getExtras().getString("dingdanId");
		setContentView(R.layout.activity_get_pinjia);
		initview();
	}
	/**
	 * 初始化控件
	 */
	private void initview() {
		etpinjia = (EditText) findViewById(R.id.get_pinjia_et_pinjia);
		btnok = (Button) findViewById(R.id.get_pinjia_btn_queding);
		btnback = (LinearLayout) findViewById(R.id.get_pinjia_btn_back);
		ratingBar = (RatingBar) findViewById(R.id.get_pinjia_rb);
		
		btnback.setOnClickListener(this);
		btnok.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_pinjia_btn_back://直接关闭页面
			finish();
			break;
		case R.id.get_pinjia_btn_queding://确定提交评价
			System.out.println("当前星星数 "+ratingBar.getRating());
			// An empty review blocks the request, while a zero-star rating is still accepted.
			if (etpinjia.getText().toString().trim().length() == 0) {
				Toast.show(GetPinjiaActivity.this, "填一下评价啊", 0);
			}else{
				//星星等级 = rating*2
				ratingNum = String.valueOf((int) (ratingBar.getRating()*2));
				tijiaopingjia();
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * 提交评价
	 */
	private void tijiaopingjia() {
		System.out.println("当前星星数 "+ratingBar.getRating());
		int stars = ratingBar.getNumStars();
		RequestParams params = new RequestParams();
		params.put("ddId", dingdanId);
		params.put("pjnr", etpinjia.getText().toString());
		params.put("ddfs", ratingNum);
		HttpUtils.post(MyUrl.URL_PINGJIA, params, new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
					try {
						JSONObject obj = response.getJSONObject(0);
						String resultinfo = obj.getString("resultinfo");
						String resultcode = obj.getString("resultcode");
						// Only code "0" runs the success path of broadcast, navigation and finish;
						// other codes keep the page open for another try.
						if(resultcode.equals("0")){
							//显示提示
							Toast.show(GetPinjiaActivity.this, resultinfo, 1);
							//发送广播通知一下
							Intent intent = new Intent();
							// Broadcast with the bare action "success", so any receiver registered
							// for that action hears of the new review.
							intent.setAction("success");
							sendBroadcast(intent);
							
							//跳转到消息页面
							Intent intent2 = new Intent(GetPinjiaActivity.this, MessageActivity.class);
							startActivity(intent2);
							finish();
						}else{
							Toast.show(GetPinjiaActivity.this, resultinfo, 1);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode,Header[] headers, String responseString,Throwable throwable) {Toast.show(GetPinjiaActivity.this, "无法连接服务器", 1);
				}
		});
	}
}
