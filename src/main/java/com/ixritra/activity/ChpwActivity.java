/*
 * Changes the account password using three inputs: the current password, a new one and its
 * confirmation. initview creates the progress dialog, looks up the views, registers the click and
 * focus listeners, and gives two fields a sized hint through sethint. On confirm, onClick trims
 * all three inputs and checks them in order. The current password must be present, both new
 * entries must be present, and the two new entries must be equal. It then shows the dialog and
 * calls xiugaimima, which posts the old and new passwords. Its callbacks dismiss the dialog and
 * finish the activity only when resultcode is "0".
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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

/*
 * 修改密码界面
 */

public class ChpwActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	/**
	 * @参数介绍 etxinmima = 新密码输入框 etyuanmima = 原密码输入框 etquerenmima = 确认密码输入框 xinmimaLayout
	 *       = 新密码父布局 yuanmimaLayout = 原密码父布局 querenmimaLayout = 确认密码父布局
	 */
	private EditText etxinmima, etyuanmima, etquerenmima;
	private Button btnok;
	private LinearLayout btnback;
	private LinearLayout xinmimaLayout, yuanmimaLayout, querenmimaLayout;
	private InputMethodManager imm;
	/**
	 * Created in initview, shown by onClick right before xiugaimima, and dismissed by each of its
	 * response callbacks.
	 */
	private ProgressDialog pg;

	// 调用到的是获取编辑框里面数据的方法
	private String xinmima = null, yuanmima = null, querenmima = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chpw);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initview();
	}

	private void initview() {
		// Built before the click listeners are registered, so it exists by the time onClick shows
		// it.
		pg = new ProgressDialog(this);
		btnok = (Button) findViewById(R.id.chpw_btn_queding);
		btnback = (LinearLayout) findViewById(R.id.chpw_btn_fanhui);
		etxinmima = (EditText) findViewById(R.id.chpw_et_xinmima);
		etyuanmima = (EditText) findViewById(R.id.chpw_et_yuanmima);
		etquerenmima = (EditText) findViewById(R.id.chpw_et_querenmima);

		xinmimaLayout = (LinearLayout) findViewById(R.id.chpw_lin_xinmima);
		yuanmimaLayout = (LinearLayout) findViewById(R.id.chpw_lin_yuanmima);
		querenmimaLayout = (LinearLayout) findViewById(R.id.chpw_lin_querenmima);

		btnok.setOnClickListener(this);
		btnback.setOnClickListener(this);
		etxinmima.setOnFocusChangeListener(this);
		etyuanmima.setOnFocusChangeListener(this);
		etquerenmima.setOnFocusChangeListener(this);

		// 设置EdiText的hint，主修修改字体大小
		sethint(etxinmima, R.string.liudaoershi);
		// Only the new and confirm fields get a sized hint. The current-password field is left as
		// laid out.
		sethint(etquerenmima, R.string.qinzaici);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chpw_btn_fanhui:
			// 返回
			finish();
			break;
		case R.id.chpw_btn_queding:
			// 修改密码，首先道是，原密码不为空，其次是，新密码和再次确认密码为空，再次是，两遍密码一致性
			// 初始化获取到数据
			xinmima = etxinmima.getText().toString().trim();
			yuanmima = etyuanmima.getText().toString().trim();
			querenmima = etquerenmima.getText().toString().trim();

			// 判空和为null
			if (yuanmima == null || yuanmima.length() == 0) {
				Toast.show(this, "请输入原密码", 0);
				return;
			}
			// Checked after the current password. An empty current password is therefore reported
			// first, even when the new fields are empty too.
			if (xinmima == null || querenmima == null
					|| xinmima.length() == 0 || querenmima.length() == 0) {
				Toast.show(this, "请输入新密码", 0);
				return;
			}

			// 两次密码一致性判断
			if (xinmima.equals(querenmima)) {
				// 启动进度条，进入修改密码
				pg.show();
				// Reached only when both new entries are non-empty and identical after trimming.
				// For example, "abc123 " and "abc123" count as equal.
				xiugaimima();
			} else {
				Toast.show(this, "两次密码不一致或为空", 0);
				return;
			}

			break;
		}
	}

	/*
	 * 修改密码
	 */
	private void xiugaimima() {
		// 添加信息
		RequestParams params = new RequestParams();
		// The values are read and trimmed from the fields again. newpw comes from the confirm
		// field, which onClick has already checked equals the new-password field.
		params.put("oldpw", etyuanmima.getText().toString().trim());
		params.put("newpw", etquerenmima.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_XIUGAIMIMA, params,
				new JsonHttpResponseHandler() {
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(ChpwActivity.this, "无法连接服务器",
								1);
						pg.dismiss();
					};

					// 连不上服务器（没有返回内容）时走这个
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Passes a null body on to the string overload, so a failure with a JSON
						// error body also shows the message and dismisses the dialog.
						onFailure(statusCode, headers, (String) null, throwable);
					};

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						System.out.println(response.toString());
						try {
							// Dismissed before parsing, so a malformed reply still closes the
							// dialog even though the exception is only printed.
							pg.dismiss();
							String resultinfo = response
									.getString("resultinfo");
							String resultcode = response
									.getString("resultcode");
							// Success and failure both display the server's resultinfo. Only code
							// "0" closes the screen.
							if (resultcode.equals("0")) {
								Toast.show(ChpwActivity.this, resultinfo,
										1);
								ChpwActivity.this.finish();
							} else {
								Toast.show(ChpwActivity.this, resultinfo,
										1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
	}

	/*
	 * 编辑框焦点监听--背景的修改
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field restyles only its own wrapping layout, so the highlight follows focus across
		// the three inputs.
		switch (v.getId()) {
		case R.id.chpw_et_yuanmima:
			if (hasFocus) {
				yuanmimaLayout.setBackgroundResource(R.drawable.shurukuang_on);
			} else {
				yuanmimaLayout.setBackgroundResource(R.drawable.shurukuang_down);
			}
			break;
		case R.id.chpw_et_xinmima:
			if (hasFocus) {
				xinmimaLayout.setBackgroundResource(R.drawable.shurukuang_on);
			} else {
				xinmimaLayout.setBackgroundResource(R.drawable.shurukuang_down);
			}
			break;
		case R.id.chpw_et_querenmima:
			if (hasFocus) {
				querenmimaLayout.setBackgroundResource(R.drawable.shurukuang_on);
			} else {
				querenmimaLayout
						.setBackgroundResource(R.drawable.shurukuang_down);
			}
			break;
		}
	}

	// 触屏隐藏输入法
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity receives this only for touches no view consumed. A press on empty space hides
		// the keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (ChpwActivity.this.getCurrentFocus() != null) {
				// The first check covers the case where no view holds focus. The second covers a
				// focused view not yet attached to a window.
				if (ChpwActivity.this.getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(ChpwActivity.this
							.getCurrentFocus().getWindowToken(),
							0);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/*
	 * 设置EdiText的hint方法
	 */
	private void sethint(EditText tv, int wenziid) {
		// getText keeps any styling in the string resource. The whole text then gets one size
		// span.
		SpannableString ss = new SpannableString(getText(wenziid));// 定义hint的值
		// 16 with true means 16 density-independent pixels. The hint size is therefore fixed
		// whatever the field's own text size is.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);// 设置字体大小（true表示单位是dp）
		ss.setSpan(ass, 0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// SpannedString takes an immutable copy of the styled text, which becomes the hint.
		tv.setHint(new SpannedString(ss));
	}
}
