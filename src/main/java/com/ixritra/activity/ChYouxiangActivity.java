/*
 * Collects an email address and sends it to the server, with index choosing between two requests.
 * onCreate reads the index and tjcode extras through getdata and creates the keyboard manager and
 * progress dialog; initview then registers the click and focus listeners. On confirm, the trimmed
 * text must be non-empty and pass isEmail. The progress dialog is then shown and either
 * shangchuanyouxiangonce (index 1) or shangchuanyouxiang (index 2) posts the address. Each
 * request's callbacks dismiss that dialog and finish the activity on success. A touch that no view
 * consumes hides the soft keyboard.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 更改邮箱界面
 */

public class ChYouxiangActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	/**
	 * @参数介绍 tvyouxiang = 邮箱 linyouxiang = 邮箱框 btnok = 确定按钮 btnback = 更改邮箱的返回按钮
	 *       imm = 输入法管理器 pg = 进度条
	 */
	private TextView tvyouxiang;
	private LinearLayout linyouxiang;
	private Button btnok;
	private LinearLayout btnback;

	private String tjcode;// 体检者code
	/**
	 * Read with a default of 3. Confirm sends a request only for 1 or 2; for any other value the
	 * button does nothing.
	 */
	private int index;// 判断是否是第一次修改
	private InputMethodManager imm;
	/**
	 * Created once in onCreate and shared by both upload paths. It is shown in onClick just before
	 * a request and dismissed in that request's callbacks.
	 */
	private ProgressDialog pg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ch_youxiang);
		getdata();
		// Set in onCreate, before any touch can reach onTouchEvent, which uses it to hide the
		// keyboard.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		pg = new ProgressDialog(this);
		initview();
	}

	/*
	 * 获取传过来的数据
	 */
	private void getdata() {
		index = getIntent().getIntExtra("index", 3);
		tjcode = getIntent().getStringExtra("tjcode");
	}

	private void initview() {
		tvyouxiang = (TextView) findViewById(R.id.chyx_et_xinmima);
		linyouxiang = (LinearLayout) findViewById(R.id.chyx_lin_xinmima);
		btnok = (Button) findViewById(R.id.chyx_btn_queding);
		btnback = (LinearLayout) findViewById(R.id.chyx_btn_fanhui);
		btnok.setOnClickListener(this);
		btnback.setOnClickListener(this);
		// Only the email field gets this listener. onFocusChange therefore ignores which view
		// fired and always restyles linyouxiang.
		tvyouxiang.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chyx_btn_fanhui:
			// 返回
			finish();
			break;
		case R.id.chyx_btn_queding:
			// 上传邮箱，首先判断邮箱，是否填写和是否符合规则
			// 此时判断是否是第一次打开此界面
			if (index == 1) {
				// 进入大的if判断是否为空
				if (tvyouxiang.getText().toString() == null
						|| tvyouxiang.getText().toString().trim().length() == 0) {
					Toast.show(this, "请填写邮箱！", 0);
					return;
				}

				// 进入第二个if判断，邮箱是否符合要求
				if (isEmail(tvyouxiang.getText().toString().trim())) {
					// 普通进度条，同时，进入上传方法
					pg.show();
					// Index 1 posts only the email, without tjcode.
					shangchuanyouxiangonce();
				} else {
					Toast.show(this, "请填写规范格式邮箱！", 0);
					return;
				}

			} else if (index == 2) {// 不是第一次打开此界面

				// 进入大的if判断是否为空
				if (tvyouxiang.getText().toString() == null
						|| tvyouxiang.getText().toString().trim().length() == 0) {
					Toast.show(this, "请填写邮箱！", 0);
					return;
				}
				// 进入第二个if判断，邮箱是否符合要求
				if (isEmail(tvyouxiang.getText().toString().trim())) {
					// 普通进度条，同时，进入上传方法
					pg.show();
					// Index 2 posts the email together with tjcode.
					shangchuanyouxiang();
				} else {
					Toast.show(this, "请填写规范格式邮箱！", 0);
					return;
				}

			}

			break;
		}
	}

	/*
	 * 手动修改体检者邮箱
	 */
	private void shangchuanyouxiang() {
		// 添加信息
		RequestParams params = new RequestParams();
		params.put("email", tvyouxiang.getText().toString().trim());
		params.put("tjcode", tjcode);
		HttpUtils.post(MyUrl.URL_API_XIUGAIYOUXIANG, params,
				new JsonHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(ChYouxiangActivity.this, "无法连接服务器",
								1);
						pg.dismiss();
					};

					// 连不上服务器（没有返回内容）时走这个
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Passes a null body on to the string overload. A failure that carries a
						// JSON error body still shows the message and dismisses the dialog.
						onFailure(statusCode, headers, (String) null, throwable);
					};

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							// Dismissed before parsing. A reply missing resultinfo or resultcode
							// still closes the dialog, even though the JSONException is only
							// printed.
							pg.dismiss();
							String resultinfo = response
									.getString("resultinfo");
							String resultcode = response
									.getString("resultcode");
							// On "0" a fixed success message is shown instead of resultinfo. Any
							// other code keeps the screen open and shows the server's resultinfo.
							if (resultcode.equals("0")) {
								Toast.show(ChYouxiangActivity.this, "修改成功",
										0);
								ChYouxiangActivity.this.finish();
							} else {
								Toast.show(ChYouxiangActivity.this, resultinfo,
										1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
	}

	/*
	 * 首次修改体检者邮箱
	 */
	private void shangchuanyouxiangonce() {
		// 添加信息
		RequestParams params = new RequestParams();
		params.put("email", tvyouxiang.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_XIUGAIYOUXIANGKONG, params,
				new JsonHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(ChYouxiangActivity.this, "无法连接服务器",
								1);
						pg.dismiss();
					};

					// 连不上服务器（没有返回内容）时走这个
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, (String) null, throwable);
					};

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							pg.dismiss();
							String resultinfo = response
									.getString("resultinfo");
							String resultcode = response
									.getString("resultcode");
							if (resultcode.equals("0")) {
								Toast.show(ChYouxiangActivity.this, "修改成功",
										0);
								ChYouxiangActivity.this.finish();
							} else if (resultcode.equals("2")) {
								// Code "2" shows a fixed failure message and still closes the
								// screen. Other non-zero codes keep it open and show resultinfo.
								Toast.show(ChYouxiangActivity.this,
										"修改失败，发生未知错误", 0);
								ChYouxiangActivity.this.finish();
							} else {
								Toast.show(ChYouxiangActivity.this, resultinfo,
										1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
	}

	/**
	 * 正规邮箱检查
	 */
	public boolean isEmail(String email) {
		String emailRegex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(emailRegex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			linyouxiang.setBackgroundResource(R.drawable.shurukuang_on);
		} else {
			linyouxiang.setBackgroundResource(R.drawable.shurukuang_down);
		}

	}

	// 触屏隐藏输入法
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An Activity gets this call only for touches no view consumed, such as taps on empty
		// background. Only the initial press is acted on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (ChYouxiangActivity.this.getCurrentFocus() != null) {
				// Both checks are needed: no view may hold focus, and a focused view may not yet
				// be attached to a window.
				if (ChYouxiangActivity.this.getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(
							ChYouxiangActivity.this.getCurrentFocus()
									.getWindowToken(),
							0);
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
