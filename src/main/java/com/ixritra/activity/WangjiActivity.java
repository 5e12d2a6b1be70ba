/*
 * Password reset form on BaseActivity's hooks, following the same pattern as registration. The
 * code button checks the number with YanzhenActivity.isMobileNum and requests an SMS code. The
 * confirm button checks that all three trimmed fields are not blank, then posts iphone, yanzhengma
 * and the new password. Only a "0" result code closes the screen, and each reply that reaches
 * onSuccess shows its resultinfo.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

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
 * 忘记密码：手机号、验证码、新密码，之后用新密码登录。
 */
public class WangjiActivity extends BaseActivity {
	private TextView fanhui;
	private EditText shouji, yanzhengma, mima;
	private Button huoqu, queding;

	@Override
	public void initView() {
		setContentView(R.layout.activity_wangji);
		fanhui = (TextView) findViewById(R.id.wangji_btn_fanhui);
		shouji = (EditText) findViewById(R.id.wangji_et_shoujihao);
		yanzhengma = (EditText) findViewById(R.id.wangji_et_yanzhengma);
		mima = (EditText) findViewById(R.id.wangji_et_mima);
		huoqu = (Button) findViewById(R.id.wangji_btn_getyanzhengma);
		queding = (Button) findViewById(R.id.wangji_btn_queding);
		fanhui.setOnClickListener(this);
		huoqu.setOnClickListener(this);
		queding.setOnClickListener(this);
	}

	/**
	 * Nothing is preloaded; the form starts empty.
	 */
	@Override
	protected void initData() {
	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.wangji_btn_fanhui:
			finish();
			break;
		case R.id.wangji_btn_getyanzhengma:// 获取验证码
			// Only the code request checks the number's format; the confirm button checks only for
			// blank fields.
			if (YanzhenActivity.isMobileNum(shouji.getText().toString().trim())) {
				huoquyanzhengma();
			} else {
				Toast.show(this, "请填写规范手机号", 0);
			}
			break;
		case R.id.wangji_btn_queding:// 重设密码
			// Lengths are measured after trim, so whitespace-only fields count as empty.
			if (shouji.getText().toString().trim().length() == 0
					|| yanzhengma.getText().toString().trim().length() == 0
					|| mima.getText().toString().trim().length() == 0) {
				Toast.show(this, "请将必要信息填写完整！", 0);
			} else {
				chongshemima();
			}
			break;
		default:
			break;
		}
	}

	private void huoquyanzhengma() {
		RequestParams params = new RequestParams();
		params.put("iphone", shouji.getText().toString().trim());
		// Same endpoint as the registration code request, and only the number is sent.
		HttpUtils.post(MyUrl.URL_API_YANZHENMA, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(WangjiActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Toast.show(WangjiActivity.this, response.getString("resultinfo"), 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void chongshemima() {
		RequestParams params = new RequestParams();
		params.put("iphone", shouji.getText().toString().trim());
		params.put("yanzhengma", yanzhengma.getText().toString().trim());
		// The trimmed new password is posted. The screen returns no result or extras, so the user
		// types the new password at login.
		params.put("password", mima.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_WANGJIGETMIMA, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(WangjiActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Toast.show(WangjiActivity.this, response.getString("resultinfo"), 1);
					// A non-"0" code keeps the form filled so the user can correct it and retry.
					if (response.getString("resultcode").equals("0")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
