/*
 * Handles sign-in by phone and password, plus a WeChat authorization request, and reports back to
 * its caller through setResult with RESULT_YES. A password login posts the fields. On result code
 * "0" it stores the returned ID, returns the phone and ID, sets that ID as the JPush alias, saves
 * the phone number and closes. The back button and the back key return the phone as the string
 * "null" with whatever id is held. Registration results can prefill both fields; only the phone
 * number persists between visits.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixritra.ui.MyProgressDialog;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnFocusChangeListener {

	private TextView register, wangjimima;
	private LinearLayout fanhui;
	private Button login;
	private EditText shouji, mima;
	private LinearLayout linershouji, linermima;
	private MyProgressDialog pg;

	private String id;
	/**
	 * The result code sent on every exit path that calls setResult, whether or not login
	 * succeeded.
	 */
	public static int RESULT_YES = 300;
	private InputMethodManager imm;
	// 微信登陆部分
	public MyProgressDialog pgweixin;
	private ImageView weixindenglu;
	private IWXAPI api;
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Set to the current activity in onCreate so other classes can reach it statically; it is not
	 * cleared in this class.
	 */
	public static LoginActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both assignments come before super.onCreate, so they are already set during anything
		// that call runs.
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		instance = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_login);
		register = (TextView) findViewById(R.id.register);
		fanhui = (LinearLayout) findViewById(R.id.login_tv_fanhui);
		login = (Button) findViewById(R.id.login_btn_denglu);
		shouji = (EditText) findViewById(R.id.login_et_shoujihao);
		mima = (EditText) findViewById(R.id.login_et_mima);
		linershouji = (LinearLayout) findViewById(R.id.login_lin_shoujihao);
		linermima = (LinearLayout) findViewById(R.id.login_lin_mima);
		wangjimima = (TextView) findViewById(R.id.login_tv_wangjimima);
		weixindenglu = (ImageView) findViewById(R.id.weixindenglu);

		wangjimima.setOnClickListener(this);
		mima.setOnFocusChangeListener(this);
		register.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		login.setOnClickListener(this);
		weixindenglu.setOnClickListener(this);
		sethint(mima, "6-20位数字和字母");
		sethint(shouji, "输入手机号");

		setneirong();
	}

	// 读取保存在本地的号码（密码不保存）
	private void setneirong() {
		// The same activity-private preferences that baocunmima writes; the field shows empty text
		// when nothing has been saved yet.
		SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
		shouji.setText(sharedPref.getString("shouji", ""));

	}

	private void sethint(EditText tv, String wenzi) {
		SpannableString ss = new SpannableString(wenzi);// 定义hint的值
		// The true flag makes 13 a dip size, so hint text scales with screen density.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);// 设置字体大小
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setHint(new SpannedString(ss)); // 一定要进行转换,否则属性会消失
	}

	@Override
	protected void initData() {
	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.login_tv_fanhui:
			Intent intent2 = new Intent();
			// "null" here is the literal string, not a null value; id is still null unless an
			// earlier login succeeded.
			intent2.putExtra("phone", "null");
			intent2.putExtra("id", id);
			setResult(RESULT_YES, intent2);
			finish();
			break;
		case R.id.register:// 注册
			Intent register = new Intent(this, RegisterActivity.class);
			// 150 is the request code that onActivityResult matches.
			startActivityForResult(register, 150);
			break;
		case R.id.login_btn_denglu:// 登陆
			// Each tap creates a new dialog, and the HTTP callbacks dismiss it.
			pg = new MyProgressDialog(this);
			pg.setTitle("正在登录");
			pg.show();
			login();
			break;
		case R.id.login_tv_wangjimima:// 忘记密码
			Intent intent = new Intent(this, WangjiActivity.class);
			startActivity(intent);
			break;
		case R.id.weixindenglu:// 微信登陆
			pgweixin = new MyProgressDialog(this);
			pgweixin.setTitle("正在跳转");
			pgweixin.show();
			weixindenglu();
			break;
		default:
			break;
		}
	}

	/** 微信登陆操作 */
	private void weixindenglu() {
		// The request asks WeChat for user-info scope; the reply is not processed in this class,
		// and pgweixin is public and is not dismissed here.
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
	}

	// 登录操作
	private void login() {
		RequestParams params = new RequestParams();
		params.put("iphone", shouji.getText().toString());
		params.put("password", mima.getText().toString());
		// shebei "1" is sent with every login.
		params.put("shebei", "1");
		HttpUtils.post(MyUrl.URL_API_DENGLU, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						pg.dismiss();
						Toast.show(LoginActivity.this, "无法连接服务器",
								1);
					}

					// 连不上服务器（没有返回内容）时走这个
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Casting null to String selects the string overload, so both failure
						// shapes dismiss the dialog and show the same message.
						onFailure(statusCode, headers, (String) null, throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							// Dismissed before parsing, so a JSON error cannot leave it open.
							pg.dismiss();
							String resultinfo = response
									.getString("resultinfo");
							String resultcode = response
									.getString("resultcode");
							Toast.show(LoginActivity.this, resultinfo,
									1);
							// On any other code, resultinfo is toasted again and the screen stays
							// open for another attempt.
							if (resultcode.equals("0")) {
								id = response.getString("ID");
								Intent intent2 = new Intent();
								intent2.putExtra("phone", shouji.getText()
										.toString());
								intent2.putExtra("id", id);
								// The result is set before the alias call, so the caller receives
								// phone and ID whichever path ends up finishing the activity.
								setResult(RESULT_YES, intent2);
								setbieming(id);
								baocunmima();
								finish();
							} else {
								Toast.show(LoginActivity.this, resultinfo,
										1);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	private void setbieming(String id) {
		// The callback finishes the activity on code 0; any other code passes the same ID to
		// shanchuzhuce.
		JPushInterface.setAlias(this, id, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				if (code == 0) {
					finish();
				} else {
					shanchuzhuce(id);
				}
			}

		});
	}

	private void shanchuzhuce(String id2) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches no child view consumed reach this method, and only the press hides the
		// keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(
							this.getCurrentFocus().getWindowToken(), 0);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only the password field has this listener, so the phone field's state is inferred: the
		// focused field gets shurukuang_on and the other gets shurukuang_down.
		switch (v.getId()) {
		case R.id.login_et_mima:
			if (hasFocus) {
				linermima.setBackgroundResource(R.drawable.shurukuang_on);
				linershouji.setBackgroundResource(R.drawable.shurukuang_down);
			} else {
				linermima.setBackgroundResource(R.drawable.shurukuang_down);
				linershouji.setBackgroundResource(R.drawable.shurukuang_on);
			}
			break;

		}

	}

	/** 保存号码到手机，并删掉以前保存的密码 */
	@SuppressLint("NewApi")
	private void baocunmima() {
		SharedPreferences sharedPref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("shouji", shouji.getText().toString().trim());
		// Removes any password key stored earlier; apply writes to disk asynchronously.
		editor.remove("password");
		editor.apply();
	}

	/* 按监听物理键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the same result as the back button before finishing; other keys pass
		// through unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent2 = new Intent();
			intent2.putExtra("phone", "null");
			intent2.putExtra("id", id);
			setResult(RESULT_YES, intent2);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
        case 150:  
            //在这里获得返回的数据  
            if (resultCode == 1000) {
				shouji.setText(data.getStringExtra("iphone"));
				mima.setText(data.getStringExtra("mima"));
			}
            break;  
        default:  
            break;  
        } 

	}

}
