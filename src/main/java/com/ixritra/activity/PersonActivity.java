/*
 * Account screen built on BaseActivity's initView, initData and baseOnClick hooks. initData shows
 * the phone number from the intent at once, and every onResume refetches user info, overwriting
 * phone, youxiang and the nickname field. Changes made in the screens opened from here therefore
 * appear on return. youxiang doubles as a loaded flag: while it is null, the phone and email rows
 * refuse to navigate. Logging out sets IndexActivity.LOGIN_OUT as the result before finishing.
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
 * 账号管理：显示手机号、昵称、邮箱，修改昵称，进入修改手机号、邮箱、密码界面，退出登录（返回 400）。
 */
public class PersonActivity extends BaseActivity {
	private TextView fanhui, tvshouji, tvyouxiang, tvmima;
	private EditText etnicheng;
	private Button btnnicheng, btntuichu;
	private String phone;
	/**
	 * Null until huoquxinxi succeeds.
	 */
	private String youxiang;// 邮箱，没有时为 "none"

	@Override
	public void initView() {
		setContentView(R.layout.activity_person);
		fanhui = (TextView) findViewById(R.id.person_btn_fanhui);
		tvshouji = (TextView) findViewById(R.id.person_tv_shoujihao);
		tvyouxiang = (TextView) findViewById(R.id.person_tv_youxiang);
		tvmima = (TextView) findViewById(R.id.person_tv_xiugaimima);
		etnicheng = (EditText) findViewById(R.id.person_et_nicheng);
		btnnicheng = (Button) findViewById(R.id.person_btn_nicheng);
		btntuichu = (Button) findViewById(R.id.person_btn_tuichu);
		fanhui.setOnClickListener(this);
		tvshouji.setOnClickListener(this);
		tvyouxiang.setOnClickListener(this);
		tvmima.setOnClickListener(this);
		btnnicheng.setOnClickListener(this);
		btntuichu.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		phone = getIntent().getStringExtra("phone");
		// The extra may be missing; then the phone row keeps its layout text until user info
		// arrives.
		if (phone != null) {
			tvshouji.setText("手机号：" + phone);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页都重新获取，修改手机号、邮箱后显示新值
		huoquxinxi();
	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.person_btn_fanhui:
			finish();
			break;
		case R.id.person_btn_nicheng:// 修改昵称
			if (etnicheng.getText().toString().trim().length() == 0) {
				Toast.show(this, "请填写昵称", 0);
			} else {
				xiugainicheng();
			}
			break;
		case R.id.person_tv_shoujihao:// 修改手机号
			// The guard tests youxiang, not phone, because phone can already be set from the
			// intent before the server answers.
			if (youxiang == null) {
				Toast.show(this, "正在获取用户信息", 0);
				break;
			}
			Intent shouji = new Intent(this, YanzhenActivity.class);
			shouji.putExtra("phone", phone);
			shouji.putExtra("youxiang", youxiang);
			// intentid is 1 from the phone row and 2 from the email row, so YanzhenActivity can
			// tell the two flows apart.
			shouji.putExtra("intentid", 1);
			startActivity(shouji);
			break;
		case R.id.person_tv_youxiang:// 修改邮箱，没有邮箱时直接设置
			if (youxiang == null) {
				Toast.show(this, "正在获取用户信息", 0);
			} else if (youxiang.equals("none")) {
				Intent shezhi = new Intent(this, ChYouxiangActivity.class);
				shezhi.putExtra("index", 1);
				startActivity(shezhi);
			} else {
				Intent xiugai = new Intent(this, YanzhenActivity.class);
				xiugai.putExtra("phone", phone);
				xiugai.putExtra("youxiang", youxiang);
				xiugai.putExtra("intentid", 2);
				startActivity(xiugai);
			}
			break;
		case R.id.person_tv_xiugaimima:// 修改密码
			startActivity(new Intent(this, ChpwActivity.class));
			break;
		case R.id.person_btn_tuichu:// 退出登录
			tuichu();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts with no parameters and expects resultcode, iphone, email and csName at the top level
	 * of one JSON object. An email of "none" is shown as 未设置.
	 */
	private void huoquxinxi() {
		HttpUtils.post(MyUrl.URL_API_USERINFO, new RequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(PersonActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getString("resultcode").equals("0")) {
						phone = response.getString("iphone");
						youxiang = response.getString("email");
						tvshouji.setText("手机号：" + phone);
						tvyouxiang.setText("邮箱：" + (youxiang.equals("none") ? "未设置" : youxiang));
						etnicheng.setText(response.getString("csName"));
					} else {
						Toast.show(PersonActivity.this, response.getString("resultinfo"), 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The server's resultinfo is shown whatever the result code, and the field keeps the entered
	 * nickname.
	 */
	private void xiugainicheng() {
		RequestParams params = new RequestParams();
		params.put("csName", etnicheng.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_CHANGENICHENG, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(PersonActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Toast.show(PersonActivity.this, response.getString("resultinfo"), 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only a "0" resultcode sets LOGIN_OUT and closes the screen. Otherwise the screen stays open
	 * with the server's message shown.
	 */
	private void tuichu() {
		HttpUtils.post(MyUrl.URL_API_LOGINOUT, new RequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(PersonActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Toast.show(PersonActivity.this, response.getString("resultinfo"), 1);
					if (response.getString("resultcode").equals("0")) {
						setResult(IndexActivity.LOGIN_OUT);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
