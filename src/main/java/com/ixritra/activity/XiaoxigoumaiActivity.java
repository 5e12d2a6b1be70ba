/*
 * Shows a pending order and pays it either from the account balance or through WeChat. The Goods
 * parcel's goodsid is sent as the order id ddId in every request. getxiangqing loads the order,
 * stores jiage and csuserId, fills the views and enables both pay buttons. Balance payment is a
 * single request. WeChat payment first creates an order from csuserId, jiage and ddId, and only a
 * "0" reply passes its dingdanbianhao on to querenjiaoyi. A final "0" reply closes the screen; a
 * failed connection shows a fixed toast.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixritra.model.Goods;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款订单：显示要付的订单（goods 的 goodsid 是订单id），用余额或微信付款
 */
public class XiaoxigoumaiActivity extends Activity implements View.OnClickListener {

	private LinearLayout btnback;
	private ImageView imtupian;
	private TextView tvname;
	private TextView tvmiaoshu;
	private TextView tvmaijia;
	private TextView tvjiage;
	private Button btnyue;
	private Button btnweixin;
	/**
	 * Read from the "goods" extra in onCreate, before any request is made.
	 */
	private Goods goods;
	/**
	 * Kept as the server's string, shown after ￥ and sent unchanged as jine.
	 */
	private String jiage;//应付金额
	private String csuserId;//付款人
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiaoxigoumai);
		goods = (Goods) getIntent().getParcelableExtra("goods");
		initview();
		getxiangqing();
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		btnback = (LinearLayout) findViewById(R.id.xiaoxigoumai_btn_back);
		imtupian = (ImageView) findViewById(R.id.xiaoxigoumai_im);
		tvname = (TextView) findViewById(R.id.xiaoxigoumai_tv_name);
		tvmiaoshu = (TextView) findViewById(R.id.xiaoxigoumai_tv_miaoshu);
		tvmaijia = (TextView) findViewById(R.id.xiaoxigoumai_tv_maijia);
		tvjiage = (TextView) findViewById(R.id.xiaoxigoumai_tv_jiage);
		btnyue = (Button) findViewById(R.id.xiaoxigoumai_btn_yue);
		btnweixin = (Button) findViewById(R.id.xiaoxigoumai_btn_weixin);
		btnback.setOnClickListener(this);
		btnyue.setOnClickListener(this);
		btnweixin.setOnClickListener(this);
		// Shows a stub while loading, ic_empty for an empty URI and ic_nochose on failure, and
		// caches images in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_nochose)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiaoxigoumai_btn_yue://余额付款
			yuefukuan();
			break;
		case R.id.xiaoxigoumai_btn_weixin://微信支付
			weixinzhifu();
			break;
		// The back layout has no case of its own, so it reaches default and closes the screen.
		default:
			finish();
			break;
		}
	}

	/**
	 * 联网获取订单详情，显示后才能付款
	 */
	private void getxiangqing() {
		RequestParams params = new RequestParams();
		params.put("ddId", goods.getGoodsid());
		HttpUtils.post(MyUrl.URL_API_DDSHANGPINXIANGQING, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					JSONObject obj = response.getJSONObject(0);
					// A non-"0" code returns before any view is filled or either button is
					// enabled.
					if (!obj.getString("resultcode").equals("0")) {
						Toast.show(XiaoxigoumaiActivity.this, obj.getString("resultinfo"), 1);
						return;
					}
					jiage = obj.getString("jiage");
					csuserId = obj.getString("csuserId");
					JSONArray arr = obj.getJSONArray("dddlt");
					// Each dddlt item adds "wupinName pinpaiName guigeName", and items are
					// separated by newlines. For example, two items give "A B C\nD E F". The trim
					// below removes only outer whitespace.
					StringBuilder name = new StringBuilder();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject wupin = arr.getJSONObject(i);
						name.append(i == 0 ? "" : "\n").append(wupin.getString("wupinName")).append(" ")
								.append(wupin.getString("pinpaiName")).append(" ").append(wupin.getString("guigeName"));
					}
					tvname.setText(name.toString().trim());
					// The description and image come from the first item only; with no items, both
					// keep their layout state.
					if (arr.length() > 0) {
						tvmiaoshu.setText(arr.getJSONObject(0).getString("huopinms"));
						ImageLoader.getInstance().displayImage(arr.getJSONObject(0).getString("ddtupian"), imtupian, options);
					}
					tvmaijia.setText("卖家：" + obj.getString("maijia"));
					tvjiage.setText("应付：￥" + jiage);
					// The only place the pay buttons are enabled, reached only after a "0" detail
					// reply is parsed.
					btnyue.setEnabled(true);
					btnweixin.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(XiaoxigoumaiActivity.this, "无法连接服务器", 1);
			}
		});
	}

	/**
	 * 用账户余额付款，成功后关闭页面
	 */
	private void yuefukuan() {
		RequestParams params = new RequestParams();
		// Only ddId is sent; the balance payment does not pass jiage or csuserId.
		params.put("ddId", goods.getGoodsid());
		HttpUtils.post(MyUrl.URL_API_YUEFUKUAN, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					JSONObject obj = response.getJSONObject(0);
					Toast.show(XiaoxigoumaiActivity.this, obj.getString("resultinfo"), 1);
					if (obj.getString("resultcode").equals("0")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(XiaoxigoumaiActivity.this, "无法连接服务器", 1);
			}
		});
	}

	/**
	 * 微信支付下单；付款在微信里完成，之后向服务器确认交易
	 */
	private void weixinzhifu() {
		RequestParams params = new RequestParams();
		params.put("csuserId", csuserId);
		params.put("jine", jiage);
		params.put("ddId", goods.getGoodsid());
		// This reply is parsed as a single JSON object, while the other order requests read the
		// first element of an array.
		HttpUtils.post(MyUrl.URL_API_WENXINDINGDAN, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getString("resultcode").equals("0")) {
						// querenjiaoyi is called straight from this reply with the returned
						// dingdanbianhao; no other step runs in between.
						querenjiaoyi(response.getString("dingdanbianhao"));
					} else {
						Toast.show(XiaoxigoumaiActivity.this, response.getString("resultinfo"), 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(XiaoxigoumaiActivity.this, "无法连接服务器", 1);
			}
		});
	}

	/**
	 * 确认交易：微信付款到账后订单才算付款，成功后关闭页面
	 */
	private void querenjiaoyi(String dingdanbianhao) {
		RequestParams params = new RequestParams();
		params.put("ddId", goods.getGoodsid());
		// The confirmation carries both the order id and the trade number returned by the create
		// step.
		params.put("dingdanbianhao", dingdanbianhao);
		HttpUtils.post(MyUrl.URL_API_QUERENJIAOYI, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					JSONObject obj = response.getJSONObject(0);
					Toast.show(XiaoxigoumaiActivity.this, obj.getString("resultinfo"), 1);
					if (obj.getString("resultcode").equals("0")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(XiaoxigoumaiActivity.this, "无法连接服务器", 1);
			}
		});
	}
}
