/*
 * Shows the guide price for a waste item described on the previous screen. initView calls getinfo
 * to copy the item fields out of the launching Intent and fills the labels from them, and initData
 * posts the same fields to the guide-price API, then stores the returned price in zdjgZhi and
 * shows it. Both action buttons reuse those fields plus zdjgZhi: saving hands them to
 * HttpMultipartPost, and ordering forwards them to JiaoyidizhiActivity. The receiver registered in
 * initView and removed in onDestroy finishes the screen on a "closeactivity" broadcast.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prileria.uploadwithprogress.http.HttpMultipartPost;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知道价格：显示描述好的废品的指导价格，保存到待交废列表或立即下单
 */
public class ZhidaojiageActivity extends BaseActivity {
	private LinearLayout btnback;
	private TextView tvxinxi, tvmiaoshu, tvjiage;
	private Button btnbaocun, btnxiadan;
	// 上个页面传递过来的废品信息
	private String zhonglei, pinpai, guige, nianxian, isuse, path, miaoshu;
	/**
	 * 指导价格，没获取到时为空字符串（上传时不带这一项）
	 */
	private String zdjgZhi = "";

	@Override
	public void initView() {
		setContentView(R.layout.activity_zhidaojiage);
		// Runs before the labels below are filled, since they read the fields it sets; initData
		// also reads these fields.
		getinfo();
		btnback = (LinearLayout) findViewById(R.id.zhidaojiage_btn_fanhui);
		tvxinxi = (TextView) findViewById(R.id.zhidaojiage_tv_xinxi);
		tvmiaoshu = (TextView) findViewById(R.id.zhidaojiage_tv_miaoshu);
		tvjiage = (TextView) findViewById(R.id.zhidaojiage_tv_jiage);
		btnbaocun = (Button) findViewById(R.id.zhidaojiage_btn_baocun);
		btnxiadan = (Button) findViewById(R.id.zhidaojiage_btn_xiadan);
		btnback.setOnClickListener(this);
		btnbaocun.setOnClickListener(this);
		btnxiadan.setOnClickListener(this);
		// Joins brand, spec and years with single spaces, e.g. pinpai "X", guige "Y", nianxian
		// "3年" gives "X Y 3年".
		tvxinxi.setText(pinpai + " " + guige + " " + nianxian);
		tvmiaoshu.setText(miaoshu);

		// 上传成功后关闭前面的页面
		registerReceiver(myReceiver, new IntentFilter("closeactivity"));
	}

	/**
	 * 获取上个页面传递过来的信息
	 */
	private void getinfo() {
		// getStringExtra returns null for any key the launching Intent did not put.
		Intent intent = getIntent();
		zhonglei = intent.getStringExtra("zhonglei");
		pinpai = intent.getStringExtra("pinpai");
		guige = intent.getStringExtra("guige");
		nianxian = intent.getStringExtra("nianxian");
		isuse = intent.getStringExtra("isuse");
		path = intent.getStringExtra("path");
		miaoshu = intent.getStringExtra("miaoshu");
	}

	@Override
	protected void initData() {
		// 按上传时的写法传废品信息：年限去掉“年”，是否仍能使用为是/否
		RequestParams params = new RequestParams();
		params.put("wupinId", zhonglei);
		params.put("pinpai", pinpai);
		params.put("guige", guige);
		// Drops the last character, so "3年" is sent as "3"; nianxian must hold at least one
		// character here.
		params.put("synx", nianxian.substring(0, nianxian.length() - 1));
		// Only the exact string "1" maps to 是; any other value, such as "0", sends 否.
		params.put("sfrnsy", isuse.equals("1") ? "是" : "否");
		params.put("miaoshu", miaoshu);
		HttpUtils.post(MyUrl.URL_API_GETZHIDAOJIAGE, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.show(ZhidaojiageActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				System.out.println(response.toString());
				try {
					// Only the first element of the returned array is read; it carries resultcode,
					// resultinfo and, on success, zdjgZhi.
					JSONObject object = response.getJSONObject(0);
					String resultcode = object.getString("resultcode");
					String resultinfo = object.getString("resultinfo");
					// Any code other than "0" shows the server's resultinfo and leaves zdjgZhi as
					// the empty string.
					if (resultcode.equals("0")) {
						zdjgZhi = object.getString("zdjgZhi");
						// e.g. zdjgZhi "120" is shown as "120元".
						tvjiage.setText(zdjgZhi + "元");
					} else {
						Toast.show(ZhidaojiageActivity.this, resultinfo, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.zhidaojiage_btn_fanhui:
			finish();
			break;
		case R.id.zhidaojiage_btn_baocun:
			// 保存到待交废列表
			new HttpMultipartPost(this, zhonglei, pinpai, guige, nianxian, isuse, miaoshu, zdjgZhi, path).execute();
			break;
		case R.id.zhidaojiage_btn_xiadan:
			// 立即下单：选择交易地址和时间
			Intent intent = new Intent(this, JiaoyidizhiActivity.class);
			intent.putExtra("index", 1);
			intent.putExtra("zhonglei", zhonglei);
			intent.putExtra("pinpai", pinpai);
			intent.putExtra("guige", guige);
			intent.putExtra("nianxian", nianxian);
			intent.putExtra("isuse", isuse);
			intent.putExtra("path", path);
			intent.putExtra("miaoshu", miaoshu);
			intent.putExtra("zhidaojiage", zdjgZhi);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Reacts only to the "closeactivity" action, the one the filter in initView registers for.
	 */
	BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("closeactivity")) {
				finish();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in initView, so the receiver is released when the
		// activity is destroyed.
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}
}
