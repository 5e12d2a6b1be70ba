/*
 * Shows the account balance and tops it up with two chained server calls. initData loads the
 * balance. The recharge button, after a non-blank check on the amount, has xiadan create a payment
 * order for the userid extra and the amount. When that returns "0", chongzhi submits the returned
 * order number, shows the reply and reloads the balance. These responses are single JSON objects,
 * so each handler overrides the onSuccess overload that takes a JSONObject.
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
 * 余额管理：显示账户余额；充值先下微信支付订单，再凭订单编号充值（订单付款后才到账）。
 */
public class ManMoneyActivity extends BaseActivity {
	private TextView fanhui, tvyue;
	private EditText etjine;
	private Button btnchongzhi;
	private String userid;

	@Override
	public void initView() {
		setContentView(R.layout.activity_man_money);
		// userid is sent only as csuserId when creating the payment order; the balance request
		// carries no parameters.
		userid = getIntent().getStringExtra("userid");
		fanhui = (TextView) findViewById(R.id.manmoney_btn_fanhui);
		tvyue = (TextView) findViewById(R.id.manmoney_tv_yue);
		etjine = (EditText) findViewById(R.id.manmoney_et_jine);
		btnchongzhi = (Button) findViewById(R.id.manmoney_btn_chongzhi);
		fanhui.setOnClickListener(this);
		btnchongzhi.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		huoquyue();
	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.manmoney_btn_fanhui:
			finish();
			break;
		case R.id.manmoney_btn_chongzhi:// 充值
			// Only blank input is refused here. The trimmed text is sent as-is, so any format or
			// range check happens on the server.
			if (etjine.getText().toString().trim().length() == 0) {
				Toast.show(this, "请填写充值金额", 0);
			} else {
				xiadan();
			}
			break;
		default:
			break;
		}
	}

	/** 账户余额 */
	private void huoquyue() {
		// Only the JSONObject onSuccess overload is overridden, so a reply in any other JSON shape
		// does not reach this handling.
		HttpUtils.post(MyUrl.URL_API_YUEEHUOQU, new RequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(ManMoneyActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getString("resultcode").equals("0")) {
						tvyue.setText("余额：" + response.getString("yue") + "元");
					} else {
						Toast.show(ManMoneyActivity.this, response.getString("resultinfo"), 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 微信支付下单 */
	private void xiadan() {
		RequestParams params = new RequestParams();
		params.put("csuserId", userid);
		params.put("jine", etjine.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_WENXINDINGDAN, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(ManMoneyActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getString("resultcode").equals("0")) {
						// The order number from the payment order goes straight into the recharge
						// call; there is no wait step in between.
						chongzhi(response.getString("dingdanbianhao"));
					} else {
						Toast.show(ManMoneyActivity.this, response.getString("resultinfo"), 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 订单编号充值：订单已付款才到账，之后刷新余额 */
	private void chongzhi(String dingdanbianhao) {
		RequestParams params = new RequestParams();
		params.put("dingdanbianhao", dingdanbianhao);
		HttpUtils.post(MyUrl.URL_API_DINGDANBIANHAO, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(ManMoneyActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// The reply is shown whatever resultcode it carries, and the balance is
					// reloaded in every case, not only on "0".
					Toast.show(ManMoneyActivity.this, response.getString("resultinfo"), 1);
					huoquyue();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
