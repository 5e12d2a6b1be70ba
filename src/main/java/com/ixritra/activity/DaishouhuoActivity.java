/*
 * Shows an order awaiting receipt and lets the buyer confirm it. The Goods parcel from the Intent
 * is used only for its id, sent as ddId by both requests. getxiangqing fills the name,
 * description, image, seller and paid amount, then enables the confirm button. querenshouhuo posts
 * the same id and closes the page when the server answers resultcode "0".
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
 * 待收货订单：显示订单（goods 的 goodsid 是订单id），确认收货
 */
public class DaishouhuoActivity extends Activity implements View.OnClickListener {

	private LinearLayout btnback;
	private ImageView imtupian;
	private TextView tvname;
	private TextView tvmiaoshu;
	private TextView tvmaijia;
	private TextView tvjiage;
	private Button btnqueren;
	private Goods goods;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_daishouhuo);
		// Both network calls read getGoodsid from this parcel, so it must be present in the
		// Intent.
		goods = (Goods) getIntent().getParcelableExtra("goods");
		initview();
		getxiangqing();
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		btnback = (LinearLayout) findViewById(R.id.daishouhuo_btn_back);
		imtupian = (ImageView) findViewById(R.id.daishouhuo_im);
		tvname = (TextView) findViewById(R.id.daishouhuo_tv_name);
		tvmiaoshu = (TextView) findViewById(R.id.daishouhuo_tv_miaoshu);
		tvmaijia = (TextView) findViewById(R.id.daishouhuo_tv_maijia);
		tvjiage = (TextView) findViewById(R.id.daishouhuo_tv_jiage);
		btnqueren = (Button) findViewById(R.id.daishouhuo_btn_queren);
		btnback.setOnClickListener(this);
		btnqueren.setOnClickListener(this);
		// These are the placeholder images for loading, an empty URI and failure. Memory and disk
		// caching let a reopened order reuse the downloaded picture.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_nochose)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public void onClick(View v) {
		// Only the back layout is also registered, so any other click finishes.
		if (v.getId() == R.id.daishouhuo_btn_queren) {
			querenshouhuo();
		} else {
			finish();
		}
	}

	/**
	 * 联网获取订单详情，显示后才能确认收货
	 */
	private void getxiangqing() {
		RequestParams params = new RequestParams();
		params.put("ddId", goods.getGoodsid());
		HttpUtils.post(MyUrl.URL_API_DDSHANGPINXIANGQING, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					JSONObject obj = response.getJSONObject(0);
					if (!obj.getString("resultcode").equals("0")) {
						Toast.show(DaishouhuoActivity.this, obj.getString("resultinfo"), 1);
						return;
					}
					// Each dddlt element is one item, and lines are joined with a newline before
					// every item but the first. Two items give "A brand spec\nB brand spec".
					JSONArray arr = obj.getJSONArray("dddlt");
					StringBuilder name = new StringBuilder();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject wupin = arr.getJSONObject(i);
						name.append(i == 0 ? "" : "\n").append(wupin.getString("wupinName")).append(" ")
								.append(wupin.getString("pinpaiName")).append(" ").append(wupin.getString("guigeName"));
					}
					// trim removes surrounding whitespace, such as a trailing space left when the
					// last item's spec is empty.
					tvname.setText(name.toString().trim());
					// Description and picture come only from the first item. An empty array leaves
					// both views as they were.
					if (arr.length() > 0) {
						tvmiaoshu.setText(arr.getJSONObject(0).getString("huopinms"));
						ImageLoader.getInstance().displayImage(arr.getJSONObject(0).getString("ddtupian"), imtupian, options);
					}
					tvmaijia.setText("卖家：" + obj.getString("maijia"));
					tvjiage.setText("已付：￥" + obj.getString("jiage"));
					// The button is enabled only after a "0" response parses. An error code or a
					// JSON error leaves it as the layout set it.
					btnqueren.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(DaishouhuoActivity.this, "无法连接服务器", 1);
			}
		});
	}

	/**
	 * 确认收货，成功后关闭页面
	 */
	private void querenshouhuo() {
		RequestParams params = new RequestParams();
		params.put("ddId", goods.getGoodsid());
		HttpUtils.post(MyUrl.URL_API_QUERENSHOUHUO, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					JSONObject obj = response.getJSONObject(0);
					// The server message is shown whatever the code. Only "0" closes the page, so
					// a failed confirmation can be retried.
					Toast.show(DaishouhuoActivity.this, obj.getString("resultinfo"), 1);
					if (obj.getString("resultcode").equals("0")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(DaishouhuoActivity.this, "无法连接服务器", 1);
			}
		});
	}
}
