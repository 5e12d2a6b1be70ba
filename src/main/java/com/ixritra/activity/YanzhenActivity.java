/*
 * Runs the verification-code step for changing the phone number (intentid 1) or the email
 * (intentid 2), using the "phone", "youxiang" and "intentid" extras. The get-code button posts to
 * the request endpoint for the chosen flow. On resultcode "0" it starts a 60-second countdown on a
 * background thread, which sends messages to myHandler to redraw the button. The next button posts
 * the typed code to the matching check endpoint. On success it opens ChPhoneActivity or
 * ChYouxiangActivity with that code and finishes. The lost-phone link hands the email over to
 * YouxiangYanzhenActivity.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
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

public class YanzhenActivity extends Activity implements OnClickListener {

	private LinearLayout btnback;
	private TextView tvshoujihao;
	private EditText etyanzhenma;
	private Button btnhuoquyanzhen;
	private Button btnxiayibu;
	private String shoujihao = null;
	/**
	 * Seconds left in the countdown. The background thread in getyanzhengma writes it and
	 * myHandler reads it when it builds the button text, so the label shows whatever value i holds
	 * when the message is handled.
	 */
	private int i;
	private Intent intentget;
	private TextView tvshoujidiushi;
	private String youxiang;

	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				btnhuoquyanzhen.setTextColor(Color.parseColor("#865022"));
				btnhuoquyanzhen.setText("获取验证码");
				btnhuoquyanzhen.setClickable(true);
			} else if (msg.what == 2) {// 更新
				btnhuoquyanzhen.setTextColor(Color.WHITE);
				btnhuoquyanzhen.setText(i + "秒重新获取");
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yanzhen);
		intentget = getIntent();
		// shoujihao stays null when the extra is absent, which initdata checks before masking.
		shoujihao = intentget.getStringExtra("phone");
		youxiang = intentget.getStringExtra("youxiang");
		InitView();
		initdata();
	}

	private void initdata() {
		if (shoujihao != null) {
			// Masks the middle four digits, so 13812345678 becomes 138****5678. The string needs
			// at least 11 characters, or substring throws.
			String xianshi = shoujihao.substring(0, 3) + "****"
					+ shoujihao.substring(7, 11);
			tvshoujihao.setText(xianshi);
		}
		// intentid selects the flow: 1 is the phone flow and shows the email link, 2 is the email
		// flow and hides it. The default 3 matches neither case, so the layout's visibility stays
		// and both action buttons do nothing.
		int count = intentget.getIntExtra("intentid", 3);
		if (count == 1) {
			tvshoujidiushi.setVisibility(View.VISIBLE);
		} else if (count == 2) {
			tvshoujidiushi.setVisibility(View.GONE);
		}

	}

	private void InitView() {
		tvshoujihao = (TextView) findViewById(R.id.yanzhen_tv_shoujihao);
		etyanzhenma = (EditText) findViewById(R.id.yanzhen_et_yanzhengma);
		btnhuoquyanzhen = (Button) findViewById(R.id.yanzhen_btn_getyanzhengma);
		btnback = (LinearLayout) findViewById(R.id.yanzhen_btn_fanhui);
		btnxiayibu = (Button) findViewById(R.id.yanzhen_btn_next);
		tvshoujidiushi = (TextView) findViewById(R.id.yanzhen_tv_diushishouji);
		btnhuoquyanzhen.setOnClickListener(this);
		btnback.setOnClickListener(this);
		btnxiayibu.setOnClickListener(this);
		tvshoujidiushi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yanzhen_btn_fanhui:
			finish();
			break;
		case R.id.yanzhen_btn_getyanzhengma://获取验证码
			// The flow is read from the intent again on each click rather than cached. With
			// intentid absent, no request is sent.
			int count2 = intentget.getIntExtra("intentid", 3);
			if (count2 == 1) {
				xiugaishoujiyan();
			} else if (count2 == 2) {
				xiugaiyouxiangyan();
			}
			break;
		case R.id.yanzhen_btn_next:
			int count = intentget.getIntExtra("intentid", 3);
			// Whitespace-only input counts as empty, so "   " shows the 请填写验证码 toast instead of
			// sending a request.
			if (etyanzhenma.getText().toString().trim().length() != 0
					&& etyanzhenma.getText().toString() != null) {
				if (count == 1) {
					phoneyanzhenma();
				} else if (count == 2) {
					youxiangyanzhenma();
				}
			} else {
				Toast.show(YanzhenActivity.this, "请填写验证码", 1);
			}
			break;
		case R.id.yanzhen_tv_diushishouji:
			// The literal "none" in the youxiang extra means there is no usable email, so the
			// switch to email verification is refused.
			if (!youxiang.equals("none")) {
				Intent intent = new Intent(this, YouxiangYanzhenActivity.class);
				intent.putExtra("youxiang", youxiang);
				startActivity(intent);
				finish();
			} else {
				Toast.show(YanzhenActivity.this, "邮箱信息不完整，无法使用！", 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the trimmed code as tjcode to the email-change check. On resultcode "0" it opens
	 * ChYouxiangActivity with the same code and index 2, then finishes this screen. Any other code
	 * only shows resultinfo. A missing key raises JSONException, which is printed and leaves the
	 * screen as it is.
	 */
	private void youxiangyanzhenma() {
		RequestParams params = new RequestParams();
		params.put("tjcode", etyanzhenma.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_YANZHENGCHANGEYOUXIANG,
				params, new JsonHttpResponseHandler() {
					// 网络故障
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						Toast.show(YanzhenActivity.this, "无法连接服务器", 1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							// resultinfo is read before the branch, so the server's message is
							// shown on success and on failure alike.
							String resultinfo = response
									.getString("resultinfo");
							if (response.getString("resultcode").equals("0")) {
								// 验证码正确
								Toast.show(YanzhenActivity.this, resultinfo, 1); // 修改邮箱页面，身份
								Intent intent2 = new Intent(YanzhenActivity.this, ChYouxiangActivity.class);
								// The code is read from the EditText again when the response
								// arrives, so an edit made while the request was pending is what
								// gets forwarded.
								intent2.putExtra("tjcode", etyanzhenma.getText().toString().trim());
								intent2.putExtra("index", 2);
								startActivity(intent2);
								finish();
							} else {
								Toast.show(YanzhenActivity.this, resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Phone counterpart of youxiangyanzhenma. It does the same tjcode post and response handling,
	 * but opens ChPhoneActivity with index 1.
	 */
	private void phoneyanzhenma() {
		RequestParams params = new RequestParams();
		params.put("tjcode", etyanzhenma.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_YANZHENGCHANGESHOUJIHAO,
				params, new JsonHttpResponseHandler() {
					// 网络故障
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						Toast.show(YanzhenActivity.this, "无法连接服务器", 1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							String resultinfo = response
									.getString("resultinfo");
							if (response.getString("resultcode").equals("0")) {
								// 验证码正确
								Toast.show(YanzhenActivity.this, resultinfo, 1); // 修改手机页面，身份
								Intent intent1 = new Intent(YanzhenActivity.this,
										ChPhoneActivity.class);
								intent1.putExtra("tjcode", etyanzhenma
										.getText().toString().trim());
								intent1.putExtra("index", 1);
								startActivity(intent1);
								finish();
							} else {
								// 验证码错误
								Toast.show(YanzhenActivity.this, resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void getyanzhengma() {
		// Disabled before the phone check. A failed check makes it clickable again at once;
		// otherwise the countdown's final message (what 1) does.
		btnhuoquyanzhen.setClickable(false);
		boolean mobileNo = isMobileNum(shoujihao);
		if (mobileNo == true) {
			// Countdown trace: i starts at 60, and each pass sleeps one second, then decrements.
			// Values 59 down to 1 send what 2, so the label counts from 59秒重新获取 to 1秒重新获取. The
			// pass that reaches 0 sends what 1, which restores the button and ends the loop after
			// about 60 seconds.
			i = 60;
			new Thread() {
				@Override
				public void run() {
					while (i > 0) {
						try {
							Thread.sleep(1000);
							--i;// 循环减一秒钟
							if (i == 0) {
								Message msg = new Message();
								msg.what = 1;
								myHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 2;
								myHandler.sendMessage(msg);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
			}.start();

		} else {
			Toast.show(this, "请填写规范手机号", 0);
			btnhuoquyanzhen.setClickable(true);
		}

	}

	/**
	 * Asks the server to send an email-change code, posting no parameters. On resultcode "0",
	 * getyanzhengma starts the countdown. That method checks shoujihao as a phone number even in
	 * this email flow. Any other code only shows resultinfo.
	 */
	private void xiugaiyouxiangyan() {
		RequestParams params = new RequestParams();
		HttpUtils.post(MyUrl.URL_API_CHANGEYOUXIANGY, params,
				new JsonHttpResponseHandler() {
					// 网络故障
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(YanzhenActivity.this, "无法连接服务器", 1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							String resultinfo = response
									.getString("resultinfo");
							if (response.getString("resultcode").equals("0")) {
								Toast.show(YanzhenActivity.this, resultinfo, 1);
								getyanzhengma();
							} else {
								Toast.show(YanzhenActivity.this, resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Phone counterpart of xiugaiyouxiangyan. It posts to the phone-change request endpoint and
	 * handles the response the same way.
	 */
	private void xiugaishoujiyan() {
		RequestParams params = new RequestParams();
		HttpUtils.post(MyUrl.URL_API_CHANGESHOUJIHAOY, params,
				new JsonHttpResponseHandler() {
					// 网络故障
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(YanzhenActivity.this, "无法连接服务器", 1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							String resultinfo = response
									.getString("resultinfo");
							if (response.getString("resultcode").equals("0")) {
								Toast.show(YanzhenActivity.this, resultinfo, 1);
								getyanzhengma();
							} else {
								Toast.show(YanzhenActivity.this, resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 *
	 * 判断输入一段字符串是否为手机号 规范手机号格式13至19开头
	 */
	public static boolean isMobileNum(String mobiles) {
		// Accepts 11 digits starting with 13x to 19x. For example, 13812345678 and 17712345678
		// match and 12812345678 does not. A null argument throws from matcher.
		Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		// Each matches() call runs the match again on the whole input, so the printed value and
		// the returned value agree.
		System.out.println(m.matches() + "---");
		return m.matches();
	}

}
