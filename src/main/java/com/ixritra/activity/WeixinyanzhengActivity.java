/*
 * Binds a phone number, verified by a six-digit SMS code, to the account identified by the
 * access_token and openid passed in the launching intent. Tapping the get-code button first asks
 * the server whether the number is registered; the answer, stored in isZhuce, picks which code
 * endpoint is called and later which bind path runs: bangding1 directly, or getUserInfo and then
 * bangding2 with avatar and nickname. On bind success the result is set on LoginActivity.instance,
 * a JPush alias is set to the returned ID, and both activities finish. If setting the alias fails,
 * shanchuzhuce asks the server to delete the user. An SMS receiver registered in initView and
 * unregistered in onDestroy fills in the code, and a background thread counts the resend button
 * down through myHandler.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(21) public class WeixinyanzhengActivity extends BaseActivity implements View.OnFocusChangeListener {
	/**
	 * Result code set, together with the id and phone extras, on LoginActivity.instance when
	 * either bind path succeeds.
	 */
	public static int RESULT_YES=300;
	private ProgressDialog pg;
	private EditText yanzhengma, shouji;
	private LinearLayout fanhui, linershoujihao,lineryanzhengma;

	// 验证码
	private Button huoqu;
	/**
	 * Seconds left before a code can be requested again. The countdown thread decrements it and
	 * myHandler reads it to build the button text. Both countdown methods reset it to 60.
	 */
	private int i;
	private Thread thread;
	private Handler handler;
	private String strContent;
	/**
	 * Matches exactly six digits with no digit directly before or after. For example, "code
	 * 123456." yields "123456", while "1234567" yields no match.
	 */
	private String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
	// 输入法管理
	private InputMethodManager imm;
	private IntentFilter filter2;
	private BroadcastReceiver smsReceiver;
	// 注册
	private Button register;
	// 验证码重新获取60秒
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		// A message with what 1 means the countdown has ended and the button is restored. A
		// message with what 2 is a tick. The tick text reads i when the message is handled, which
		// can already be lower than when it was posted.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				
				huoqu.setTextColor(0x551A1A1A);
				huoqu.setText("获取验证码");
				huoqu.setClickable(true);
			} else if (msg.what == 2) {
				huoqu.setTextColor(Color.WHITE);
				huoqu.setText(i + "秒重新获取");
			}
			super.handleMessage(msg);
		};
	};
	private String access_token;
	private String openid;
	/**
	 * Set to 0 when the registration check returns resultcode "0" and to 1 when it returns "1".
	 * Its default of 0 means a register tap made before any check takes the bangding1 path.
	 */
	private int isZhuce;
	private String touxiang;
	private String yonghuming;

	@Override
	public void initView() {
		setContentView(R.layout.activity_weixinyanzheng);
		access_token = getIntent().getStringExtra("access_token");
		openid = getIntent().getStringExtra("openid");
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		fanhui = (LinearLayout) findViewById(R.id.zhuce_btn_fanhui);
		huoqu = (Button) findViewById(R.id.zhuce_btn_getyanzhengma);
		register = (Button) findViewById(R.id.zhuce_btn_zhuce);
		shouji = (EditText) findViewById(R.id.zhuce_et_shoujihao);
		yanzhengma = (EditText) findViewById(R.id.zhuce_et_yanzhengma);
		linershoujihao = (LinearLayout) findViewById(R.id.zhuce_lin_shoujihao);
		lineryanzhengma=(LinearLayout) findViewById(R.id.zhuce_lin_yanzhenma);
		pg=new ProgressDialog(this);
		fanhui.setOnClickListener(this);
		huoqu.setOnClickListener(this);
		register.setOnClickListener(this);
		shouji.setOnFocusChangeListener(this);
		yanzhengma.setOnFocusChangeListener(this);
		// The receiver registered here is unregistered in onDestroy. It is therefore registered
		// once per initView call.
		getduanxin();
	}

	@SuppressLint("HandlerLeak")
	private void getduanxin() {
		// This handler is created on the UI thread, so setText runs there. The receiver stores the
		// code in strContent before posting message 1, and the handler then reads that field.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				yanzhengma.setText(strContent);
			};
		};
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Sets the highest priority the filter allows, so this receiver is ordered first among
		// receivers for the broadcast.
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The "pdus" extra holds one byte array per message part. Each part is parsed on
				// its own, so a code is found only if it lies inside a single part's body.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody();
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);
					if (!TextUtils.isEmpty(from)) {
						// Only messages from this one fixed sender address are searched for a
						// code. All other senders are ignored.
						if (from.equals("10690000000000")) {
							String code = patternCode(message);
							if (!TextUtils.isEmpty(code)) {
								strContent = code;
								handler.sendEmptyMessage(1);
							}
						}
					}
				}
			}
		};
		registerReceiver(smsReceiver, filter2);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.zhuce_btn_fanhui:
			// Result code 2000 tells the caller the user backed out without binding.
			setResult(2000);
			finish();
			break;
		case R.id.zhuce_btn_getyanzhengma:
			isZhuce();
			break;
		case R.id.zhuce_btn_zhuce:

			// Both the phone and code fields must be non-blank after trimming. Otherwise a toast
			// is shown and no request is sent.
			if (shouji.getText().toString() == null || shouji.getText().toString().trim().length() == 0 || yanzhengma.getText().toString() == null
					|| yanzhengma.getText().toString().trim().length() == 0) {
				Toast.show(WeixinyanzhengActivity.this, "请将必要信息填写完整！", 0);
			} else {
				pg.show();
				// The bind path follows the most recent registration check. Value 0 binds
				// directly, and value 1 first fetches the profile needed by bangding2.
				if (isZhuce==0) {
					bangding1();
				}else if (isZhuce==1) {
					getUserInfo();
				}
			}
			break;
		default:
			break;
		}
	}



	/**
	 * 判断该手机号是否注册过
	 */
	private void isZhuce() {
		// 请求手机号是否正确，是否注册过
		// 1.判断手机号
		if (isMobileNum(shouji.getText().toString().trim())!=false) {
			// Runs only after the number passes isMobileNum, so an invalid number never reaches
			// the server.
			RequestParams params = new RequestParams();
			params.put("iphone", shouji.getText().toString());
			HttpUtils.post(MyUrl.URL_SHOUJIHAOISREGISTER, params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast.show(WeixinyanzhengActivity.this, "无法连接服务器", 1);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					System.out.println(response.toString());
					try {
						String resultinfo = response.getString("resultinfo");
						String resultcode = response.getString("resultcode");
						Toast.show(WeixinyanzhengActivity.this, resultinfo, 1);
						// Code "0" selects the URL_YIZHUCEYANZHENGMA code request and the
						// bangding1 path. Code "1" selects URL_WEIZHUCEYANZHENGMA and the
						// bangding2 path. Any other code leaves isZhuce unchanged and requests no
						// code.
						if (resultcode.equals("0")) {
							Toast.show(WeixinyanzhengActivity.this, resultinfo, 1);
							isZhuce=0;
							huoquyanzhengma1();
						} else if (resultcode.equals("1")) {
							Toast.show(WeixinyanzhengActivity.this, resultinfo, 1);
							isZhuce=1;
							huoquyanzhengma2();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
		} else {
			Toast.show(this, "请填写规范手机号", 0);
		}

	}

	/**
	 * Re-validates the number, disables the button, sends the code request and starts the
	 * countdown. The button becomes clickable again only when the thread posts message 1.
	 */
	protected void huoquyanzhengma1() {
		// 判断手机号
		if (isMobileNum(shouji.getText().toString().trim())) {
			// 点击获取验证码后按钮禁止点击
			huoqu.setClickable(false);
			yanzhengma1();
			i = 60;
			thread = new Thread() {
				public void run() {
					// Ticks once per second. Starting from 60, the thread posts 59 messages with
					// what 2 (showing 59 down to 1) and then one message with what 1 after about
					// 60 seconds.
					while (i > 0) {
						try {
							Thread.sleep(1000);
							i--;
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
				};
			};
			thread.start();
		} else {
			Toast.show(this, "请填写规范手机号", 0);
		}
	}

	/**
	 * Same sequence as huoquyanzhengma1, but the code request goes to the endpoint used for the
	 * other registration state.
	 */
	protected void huoquyanzhengma2() {
		// 判断手机号
		if (isMobileNum(shouji.getText().toString().trim())) {
			// 点击获取验证码后按钮禁止点击
			huoqu.setClickable(false);
			yanzhengma2();
			i = 60;
			thread = new Thread() {
				public void run() {
					while (i > 0) {
						try {
							Thread.sleep(1000);
							i--;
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
				};
			};
			thread.start();
		} else {
			Toast.show(this, "请填写规范手机号", 0);
		}
	}

	/**
	 * 获取验证码1
	 */
	private void yanzhengma1() {
		RequestParams params = new RequestParams();
		params.put("iphone", shouji.getText().toString());
		// Only the server's resultinfo is shown here. The code itself arrives by SMS and is picked
		// up by smsReceiver or typed in by the user.
		HttpUtils.post(MyUrl.URL_YIZHUCEYANZHENGMA, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(WeixinyanzhengActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response.toString());
				try {
					String resultinfo = response.getString("resultinfo");
					Toast.show(WeixinyanzhengActivity.this, resultinfo, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 获取验证码2
	 */
	private void yanzhengma2() {
		RequestParams params = new RequestParams();
		params.put("iphone", shouji.getText().toString());
		HttpUtils.post(MyUrl.URL_WEIZHUCEYANZHENGMA, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(WeixinyanzhengActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response.toString());
				try {
					String resultinfo = response.getString("resultinfo");
					Toast.show(WeixinyanzhengActivity.this, resultinfo, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 绑定1
	 */
	private void bangding1(){
		RequestParams params = new RequestParams();
		params.put("openid", openid);
		params.put("access_token", access_token);
		params.put("iphone", shouji.getText().toString());
		params.put("wxbdcode", yanzhengma.getText().toString());
		// Posts the openid, the token, the phone, the typed code under the key wxbdcode, and
		// shebei "1".
		params.put("shebei", "1");
		HttpUtils.post(MyUrl.URL_YIZHUCEBANGDING, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				pg.cancel();
				Toast.show(WeixinyanzhengActivity.this, "无法连接服务器", 1);
			}

			// 连不上服务器（没有返回内容）时走这个
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Delegates the JSON-body failure to the string variant, so the dialog is closed
				// and the same toast appears in both cases.
				onFailure(statusCode, headers, (String) null, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				pg.cancel();
				System.out.println(response.toString());
				try {
					String resultinfo = response.getString("resultinfo");
					String resultcode = response.getString("resultcode");
					// On "0", the server's ID and iphone are handed back as extras. Any other code
					// shows resultinfo and leaves the screen open for another try.
					if (resultcode.equals("0")) {
						Intent intent = new Intent();
						String id = response.getString("ID");
						String phone = response.getString("iphone");
						intent.putExtra("id", id);
						intent.putExtra("phone", phone);
						// LoginActivity.instance must refer to a live LoginActivity, since its
						// result is set and it is finished here.
						LoginActivity.instance.setResult(RESULT_YES, intent);
						// The alias request is started before finish(). Its callback arrives later
						// and may still call shanchuzhuce.
						setbieming( id);
						finish();
						LoginActivity.instance.finish();
					} else {
						Toast.show(WeixinyanzhengActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	
	/**
	 * 获取用户信息，头像 昵称
	 **/
	private void getUserInfo() {
		RequestParams params=new RequestParams();
		params.put("access_token", access_token);
		params.put("openid", openid);
		// Fetches the avatar URL and nickname for bangding2. The progress dialog stays open until
		// bangding2 answers or parsing fails here.
		HttpUtils.post(MyUrl.URL_WEIXINHUOQUGERENXINXI, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				pg.cancel();
				Toast.show(WeixinyanzhengActivity.this, "无法连接服务器", 1);
			}

			// 连不上服务器（没有返回内容）时走这个
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response.toString());
				try {
					// If either key is missing, a JSONException cancels the dialog and shows a
					// toast, and no bind is attempted.
					touxiang = response.getString("headimgurl");
					yonghuming = response.getString("nickname");
					bangding2(touxiang,yonghuming);
				} catch (JSONException e) {
					e.printStackTrace();
					pg.cancel();
					Toast.show(WeixinyanzhengActivity.this, "获取微信信息失败", 1);
				}
			}
		});
	}
	
	/**
	 * 绑定2
	 */
	private void bangding2(String touxiang, String yonghuming) {
		RequestParams params = new RequestParams();
		params.put("openid", openid);
		params.put("access_token", access_token);
		params.put("iphone", shouji.getText().toString());
		// This path sends the code under the key wxwbdcode, together with an empty jpushId. The
		// alias is set later by setbieming instead.
		params.put("wxwbdcode", yanzhengma.getText().toString());
		params.put("jpushId", "");
		params.put("csName", yonghuming);
		params.put("xiaotouxiang", touxiang);
		params.put("shebei", "1");
		HttpUtils.post(MyUrl.URL_WEIZHUCEBANGDING, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				pg.cancel();
				Toast.show(WeixinyanzhengActivity.this, "无法连接服务器", 1);
			}

			// 连不上服务器（没有返回内容）时走这个
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				pg.cancel();
				System.out.println(response.toString());
				try {
					String resultinfo = response.getString("resultinfo");
					String resultcode = response.getString("resultcode");
					// Handled the same way as in bangding1: the ID and iphone go to
					// LoginActivity.instance and both activities finish.
					if (resultcode.equals("0")) {
						Intent intent = new Intent();
						String id = response.getString("ID");
						String phone = response.getString("iphone");
						intent.putExtra("id", id);
						intent.putExtra("phone", phone);
						LoginActivity.instance.setResult(RESULT_YES, intent);
						setbieming(id);
						finish();
						LoginActivity.instance.finish();
					} else {
						Toast.show(WeixinyanzhengActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	/**
	 * 设置别名
	 */
	private void setbieming(final String id) {
		JPushInterface.setAlias(WeixinyanzhengActivity.this, id, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				// Code 0 means the alias was set. Any other code triggers deletion of the
				// just-bound user with the same id.
				if (code == 0) {
					finish();
				} else {
					shanchuzhuce(id);
				}
			}
		});
	}

	/**
	 * 如果设置别名失败，则删除注册信息
	 */
	private void shanchuzhuce(String id) {
		RequestParams params = new RequestParams();
		params.put("csuserId", id);
		HttpUtils.post(MyUrl.URL_API_SHANCHUYONGHU, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(WeixinyanzhengActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					// A resultcode of "0" means the deletion went through, so the user is asked to
					// register again later. Otherwise the server's message is shown.
					if (resultcode.equals("0")) {
						Toast.show(WeixinyanzhengActivity.this, "发生未知错误，稍后重新注册", 0);
					} else {
						Toast.show(WeixinyanzhengActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}


	/**
	 * Swaps the background of the wrapping layout, not of the EditText itself, to show which field
	 * has focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 根据焦点切换输入框背景
		switch (v.getId()) {
		case R.id.zhuce_et_shoujihao:
			if (hasFocus) {
				linershoujihao.setBackgroundResource(R.drawable.shurukuang_on);
			} else {
				linershoujihao.setBackgroundResource(R.drawable.shurukuang_down);
			}
			break;
		case R.id.zhuce_et_yanzhengma:
			if (hasFocus) {
				lineryanzhengma.setBackgroundResource(R.drawable.shurukuang_on);
			} else {
				lineryanzhengma.setBackgroundResource(R.drawable.shurukuang_down);
			}
			break;

		default:
			break;
		}
	}

	// 点击空白处键盘消失
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that reach the activity, meaning no child view consumed them, hide the
		// keyboard. This happens on ACTION_DOWN, and only if some view holds focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}
		return super.onTouchEvent(event);
	}

	// 设置提示文字大小的方法
	private void sethint(EditText tv, int wenziid) {
		// Wraps the string resource so the entire hint is shown at 13sp, independent of the
		// EditText's text size.
		SpannableString ss = new SpannableString(getText(wenziid));// 定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);// 设置字体大小 true表示单位是sp
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setHint(new SpannedString(ss));
	}
	public static boolean isMobileNum(String mobiles) {

		// Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. For
		// example, "13812345678" passes and "12812345678" fails.
		Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check keeps unregisterReceiver from running with no receiver.
		if (smsReceiver != null) {
			WeixinyanzhengActivity.this.unregisterReceiver(smsReceiver);
		}

	}

	/**
	 * 从短信内容中提取6位验证码
	 */
	private String patternCode(String patternContent) {
		// Returns null for a null or empty body or when no six-digit run is found. Otherwise it
		// returns only the first match.
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		String patternCode = patternCoder;
		Pattern p = Pattern.compile(patternCode);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}
}
