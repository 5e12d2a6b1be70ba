/*
 * Registration form on BaseActivity's hooks, with two server calls started from baseOnClick. The
 * code button checks the number with YanzhenActivity.isMobileNum before asking for an SMS code.
 * The register button only checks that the three trimmed fields are not blank, then posts iphone,
 * yanzhengma and password. Only a "0" result code finishes with result 1000 and the number and
 * password as extras; other replies show resultinfo and keep the form.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：手机号、验证码、密码。成功后以 1000 返回 iphone、mima，登录页填入。
 */
public class RegisterActivity extends BaseActivity {
	private TextView fanhui;
	private EditText shouji, yanzhengma, mima;
	private Button huoqu, zhuce;

	@Override
	public void initView() {
		setContentView(R.layout.activity_register);
		fanhui = (TextView) findViewById(R.id.register_btn_fanhui);
		shouji = (EditText) findViewById(R.id.register_et_shoujihao);
		yanzhengma = (EditText) findViewById(R.id.register_et_yanzhengma);
		mima = (EditText) findViewById(R.id.register_et_mima);
		huoqu = (Button) findViewById(R.id.register_btn_getyanzhengma);
		zhuce = (Button) findViewById(R.id.register_btn_zhuce);
		fanhui.setOnClickListener(this);
		huoqu.setOnClickListener(this);
		zhuce.setOnClickListener(this);
	}

	/**
	 * Nothing to load; the form starts empty.
	 */
	@Override
	protected void initData() {
	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn_fanhui:
			finish();
			break;
		case R.id.register_btn_getyanzhengma:// 获取验证码
			// The number's format is checked only for the code request; the register button below
			// checks only that the fields are not blank.
			if (YanzhenActivity.isMobileNum(shouji.getText().toString().trim())) {
				huoquyanzhengma();
			} else {
				Toast.show(this, "请填写规范手机号", 0);
			}
			break;
		case R.id.register_btn_zhuce:// 注册
			// Lengths are measured after trim, so whitespace-only input counts as empty.
			if (shouji.getText().toString().trim().length() == 0
					|| yanzhengma.getText().toString().trim().length() == 0
					|| mima.getText().toString().trim().length() == 0) {
				Toast.show(this, "请将必要信息填写完整！", 0);
			} else {
				zhuce();
			}
			break;
		default:
			break;
		}
	}

	private void huoquyanzhengma() {
		RequestParams params = new RequestParams();
		params.put("iphone", shouji.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_YANZHENMA, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(RegisterActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// The server's resultinfo is shown for every reply; the form does not change.
					Toast.show(RegisterActivity.this, response.getString("resultinfo"), 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void zhuce() {
		RequestParams params = new RequestParams();
		params.put("iphone", shouji.getText().toString().trim());
		params.put("yanzhengma", yanzhengma.getText().toString().trim());
		// The password is trimmed before it is sent, and the same trimmed value is what goes back
		// to the login page.
		params.put("password", mima.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_ZHUCE, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(RegisterActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					String resultinfo = response.getString("resultinfo");
					Toast.show(RegisterActivity.this, resultinfo, 1);
					if (response.getString("resultcode").equals("0")) {
						// 把号码密码带回登录页
						Intent intent = new Intent();
						// The extras are read from the fields when the reply arrives, so they hold
						// whatever the fields contain at that moment.
						intent.putExtra("iphone", shouji.getText().toString().trim());
						intent.putExtra("mima", mima.getText().toString().trim());
						setResult(1000, intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
