/*
 * Lets a user enter a new mobile number and send it to one of two server endpoints. onCreate reads
 * the tjcode and index extras from the launching Intent, and InitView wires the confirm and back
 * buttons to onClick. On confirm, the trimmed input must be non-empty and pass isMobileNum before
 * anything is sent. index then picks the request: 1 calls xiugaishoujihao and 2 calls
 * xiugaishoujihaobyyouxiang. Both post tjcode and the number, and they close the screen only when
 * the JSON reply carries resultcode "0".
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 手机号修改界面
 */

public class ChPhoneActivity extends Activity implements View.OnClickListener {
	/**
	 * @参数介绍 etshoujihao = 手机号输入框 btnqueding = 确定按钮 btnfanhui = 返回按钮
	 */
	private EditText etshoujihao;
	private Button btnqueding;
	private LinearLayout btnfanhui;

	/**
	 * Defaults to 3 when the Intent has no "index" extra. Only 1 and 2 lead to a request, so with
	 * any other value the confirm button validates the input and then sends nothing.
	 */
	private int index;// 判断是邮箱还是手机
	private Intent intent;// 获取从前段传过来的数据
	/**
	 * Sent as the "tjcode" parameter in both requests. It is null when the launching Intent
	 * carried no such extra.
	 */
	private String tjcode;// 体检id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ch_phone);
		// 获取传过来的数据
		intent = getIntent();
		tjcode = intent.getStringExtra("tjcode");
		index = intent.getIntExtra("index", 3);

		Log.e("是不是打开了两次", "+++++++++++++++++++++");
		InitView();
	}

	private void InitView() {
		etshoujihao = (EditText) findViewById(R.id.chph_et_xinmima);
		btnqueding = (Button) findViewById(R.id.chph_btn_queding);
		btnfanhui = (LinearLayout) findViewById(R.id.chph_btn_fanhui);
		btnqueding.setOnClickListener(this);
		btnfanhui.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chph_btn_fanhui:
			// 返回
			finish();
			break;
		case R.id.chph_btn_queding:
			// 首先判断，手机号是否为空，是否符合要求

			if (etshoujihao.getText().toString() == null
					|| etshoujihao.getText().toString().trim().length() == 0) {
				Toast.show(this, "请填写手机号", 0);
				return;
			}
			// 判断是否为国家规定的手机号
			if (isMobileNum(etshoujihao.getText().toString().trim())) {

				if (index == 1) {
					xiugaishoujihao();
				} else if (index == 2) {
					xiugaishoujihaobyyouxiang();
				}
			} else {
				Toast.show(this, "请填写规范手机号", 0);
			}
			break;
		}

	}

	/*
	 * 修改体检者体检者手机
	 */
	private void xiugaishoujihaobyyouxiang() {
		// 添加信息
		RequestParams params = new RequestParams();
		params.put("tjcode", tjcode);
		params.put("iphone", etshoujihao.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_CHSHOUJIBYYOUXIANGOK, params,
				new JsonHttpResponseHandler() {
					// Reached when the request fails. The screen stays open, so the user can press
					// confirm again with the same input.
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(ChPhoneActivity.this, "无法连接服务器",
								1);
					};

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						// A reply without resultinfo or resultcode throws JSONException, which is
						// only printed. The user then sees no message and the screen stays open.
						try {
							String resultinfo = response
									.getString("resultinfo");
							String resultcode = response
									.getString("resultcode");
							// Compared as a string. Any value other than "0" shows the server's
							// resultinfo but keeps the screen open for another try.
							if (resultcode.equals("0")) {
								Toast.show(ChPhoneActivity.this, resultinfo,
										1);
								ChPhoneActivity.this.finish();
							} else {
								Toast.show(ChPhoneActivity.this, resultinfo,
										1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
	}

	private void xiugaishoujihao() {
		// 添加信息
		RequestParams params = new RequestParams();
		params.put("tjcode", tjcode);
		params.put("iphone", etshoujihao.getText().toString().trim());
		// Sends the same two parameters as xiugaishoujihaobyyouxiang. Only the endpoint differs.
		HttpUtils.post(MyUrl.URL_API_XIUGAISHOUJIHAO, params,
				new JsonHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(ChPhoneActivity.this, "无法连接服务器",
								1);
					};

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							String resultinfo = response
									.getString("resultinfo");
							String resultcode = response
									.getString("resultcode");
							if (resultcode.equals("0")) {
								Toast.show(ChPhoneActivity.this, resultinfo,
										1);
								ChPhoneActivity.this.finish();
								Log.e("执行了吗", "+++++++++++++++++++++++++++");
							} else {
								Toast.show(ChPhoneActivity.this, resultinfo,
										1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					};
				});
	}

	/**
	 * 国家规定的手机号规则判断
	 */
	public static boolean isMobileNum(String mobiles) {
		// Accepts exactly 11 digits with nothing around them: first a 1, then a digit from 3 to 9,
		// then nine more. "13912345678" matches. "12912345678" fails at the second digit, and
		// "1391234567" fails with only 10 digits. onClick trims before calling, so surrounding
		// spaces never reach this check.
		Pattern p = Pattern
				.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		// matches() evaluates the whole input again on each call, so the value returned equals the
		// one printed above.
		return m.matches();
	}
}
