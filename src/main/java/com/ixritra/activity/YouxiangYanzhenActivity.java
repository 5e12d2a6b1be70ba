/*
 * Verifies the user through an emailed code before the phone number is changed. The get-code
 * button posts an empty request and only shows the server's resultinfo; there is no countdown and
 * no disabled state. The next button checks that the trimmed input is non-empty and exactly six
 * characters, then posts it as tjcode. On resultcode "0" it opens ChPhoneActivity with the code
 * and index 2, then finishes.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class YouxiangYanzhenActivity extends Activity implements
		OnClickListener {

	private LinearLayout btnfanhui;
	private Button btnxiayi;
	private Button getyanzhen;
	private EditText etyanzhen;
	private String youxiang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youxiang_yanzhen);
		// 获得邮箱信息
		youxiang = getIntent().getStringExtra("youxiang");
		InitView();

	}

	private void InitView() {
		btnxiayi = (Button) findViewById(R.id.youxiangyanzhen_btn_next);
		getyanzhen = (Button) findViewById(R.id.youxiangyanzhen_btn_getyanzhengma);
		btnfanhui = (LinearLayout) findViewById(R.id.youxiangyanzhen_btn_fanhui);
		etyanzhen = (EditText) findViewById(R.id.youxiangyanzhen_et_yanzhengma);
		btnxiayi.setOnClickListener(this);
		getyanzhen.setOnClickListener(this);
		btnfanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.youxiangyanzhen_btn_fanhui:// 返回鍵
			finish();
			break;
			case R.id.youxiangyanzhen_btn_getyanzhengma:// 获取验证码
				huoquyanzhenma();
				break;
			case R.id.youxiangyanzhen_btn_next:
				// Empty input and wrong length get separate toasts. Empty input gives 请填写验证码,
				// while " 12345 " trims to 5 characters and gives 验证码为6位.
				if (etyanzhen.getText().toString() != null
						&& etyanzhen.getText().toString().trim().length() != 0) {
					if (etyanzhen.getText().toString().trim().length() == 6) {
						//提交验证码
						yanzhenis();
					} else {
						Toast.show(YouxiangYanzhenActivity.this, "验证码为6位", 0);
					}
				} else {
					Toast.show(YouxiangYanzhenActivity.this, "请填写验证码", 0);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Posts the trimmed code as tjcode. A JSONException from a missing key is only printed, and
	 * the screen stays open.
	 */
	private void yanzhenis() {
		RequestParams params = new RequestParams();
		params.put("tjcode", etyanzhen.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_CHSHOUJIBYYOUXIANGYANZHENG,
				params, new JsonHttpResponseHandler() {
					// 网络故障
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(YouxiangYanzhenActivity.this, "无法连接服务器", 1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							String resultinfo = response
									.getString("resultinfo");
							if (response.getString("resultcode").equals("0")) {
							    //输入验证码正确
								Toast.show(YouxiangYanzhenActivity.this, resultinfo, 1); //修改手机页面
								// index 2 marks arrival through email verification. The phone path
								// in YanzhenActivity opens the same ChPhoneActivity with index 1.
								Intent intent = new Intent(YouxiangYanzhenActivity.this, ChPhoneActivity.class);
								// The code is read from the field again when the response arrives,
								// so it is whatever the field holds at that moment.
								intent.putExtra("tjcode", etyanzhen.getText().toString().trim());
								intent.putExtra("index", 2);
								startActivity(intent);
								finish();
							} else {
								Toast.show(YouxiangYanzhenActivity.this, resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Asks the server to email a code. Both result branches show the same resultinfo toast, so
	 * success and refusal differ only in the message, and the button stays clickable after a tap.
	 */
	private void huoquyanzhenma() {
		RequestParams params = new RequestParams();
		HttpUtils.post(MyUrl.URL_API_CHSHOUJIBYYOUXIANG,
				params, new JsonHttpResponseHandler() {
					// 网络故障
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(YouxiangYanzhenActivity.this, "无法连接服务器", 1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							String resultinfo = response
									.getString("resultinfo");
							if (response.getString("resultcode").equals("0")) {
								Toast.show(YouxiangYanzhenActivity.this, resultinfo, 1);
							} else {
								Toast.show(YouxiangYanzhenActivity.this, resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
}
