/*
 * Cancels, or requests or accepts a return for, the waste-collection record lsjfId, in the mode
 * given by the index extra. onCreate builds a fixed reason list, then getxiangqing loads the
 * record, writes a summary, stores ddzt and relabels the screen. tijiao later chooses the endpoint
 * and parameter with the same index/ddzt test, so the two branch sets must be changed together. A
 * tapped row's position is kept in xuanze, and confirm needs a reason except in mode "3". The
 * details callback is the place that enables the confirm button.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.adapter.QuxiaoAdapter;
import com.ixritra.model.Quxiao;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消订单和退货（交废记录 lsjfId）：index "1" 未成交的取消，"2" 成交后未付款的取消或已付款的申请退货，
 * "3" 处理对方的退货申请
 */
public class DDQuxiaodingdanActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private LinearLayout btnback;
	private TextView tvbiaoti;
	private TextView tvxiangqing;
	private TextView tvtishi;
	private ListView listv;
	private Button btnqueding;
	private String index;
	private String lsjfId;
	private String ddzt;//订单状态，由交废记录详情得到
	private List<Quxiao> data;
	private QuxiaoAdapter adapter;
	private int xuanze = -1;//选中的原因，-1 未选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ddquxiaodingdan);
		// index is one of "1", "2" or "3" and is read by getxiangqing, onClick and tijiao alike.
		index = getIntent().getStringExtra("index");
		lsjfId = getIntent().getStringExtra("lsjfId");
		initview();
		setadapter();
		getxiangqing();
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		btnback = (LinearLayout) findViewById(R.id.ddquxiaodingdan_btn_back);
		tvbiaoti = (TextView) findViewById(R.id.ddquxiaodingdan_tv_biaoti);
		tvxiangqing = (TextView) findViewById(R.id.ddquxiaodingdan_tv_xiangqing);
		tvtishi = (TextView) findViewById(R.id.ddquxiaodingdan_tv_tishi);
		listv = (ListView) findViewById(R.id.ddquxiaodingdan_listv);
		btnqueding = (Button) findViewById(R.id.ddquxiaodingdan_btn_queding);
		btnback.setOnClickListener(this);
		btnqueding.setOnClickListener(this);
		listv.setOnItemClickListener(this);
	}

	/**
	 * 原因列表：count 为 1 是未选中
	 */
	private void setadapter() {
		// onItemClick mutates these same Quxiao objects and only calls notifyDataSetChanged, so
		// the adapter must keep working on this list instance.
		data = new ArrayList<Quxiao>();
		data.add(new Quxiao("不想卖了", 1));
		data.add(new Quxiao("价格太低", 1));
		data.add(new Quxiao("信息填写错误", 1));
		data.add(new Quxiao("物品另作他用", 1));
		data.add(new Quxiao("其他原因", 1));
		adapter = new QuxiaoAdapter(this, data);
		listv.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Single choice: every row is reset to 1 and only the tapped row gets 2. Tapping row 3
		// after row 0 leaves only row 3 marked.
		for (int i = 0; i < data.size(); i++) {
			data.get(i).setCount(i == position ? 2 : 1);
		}
		// tijiao uses xuanze as an index into data. It stays -1 until the first tap, which is why
		// onClick checks it.
		xuanze = position;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ddquxiaodingdan_btn_queding) {
			// Mode "3" needs no reason because the list is hidden there and tijiao sends only
			// lsjfId.
			if (!index.equals("3") && xuanze < 0) {
				Toast.show(this, "请选择原因", 0);
			} else {
				tijiao();
			}
		} else {
			// The only other registered view is the back layout, so any other click closes the
			// screen.
			finish();
		}
	}

	/**
	 * 联网获取交废记录，按 index 和订单状态决定是取消、退货还是处理退货
	 */
	private void getxiangqing() {
		RequestParams params = new RequestParams();
		params.put("lsjfId", lsjfId);
		HttpUtils.post(MyUrl.URL_LSXIANGQING, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					// The server wraps its single result object in a JSON array. Element 0 carries
					// resultcode, where "0" means success.
					JSONObject obj = response.getJSONObject(0);
					if (!obj.getString("resultcode").equals("0")) {
						Toast.show(DDQuxiaodingdanActivity.this, obj.getString("resultinfo"), 1);
						return;
					}
					// ddzt is kept for tijiao. With index "2", ddzt "1" takes the cancellation
					// path and any other value takes the return-request path.
					ddzt = obj.getString("ddzt");
					String leibie = obj.getString("leibie");
					StringBuilder xiangqing = new StringBuilder(leibie);
					JSONArray arr = obj.getJSONArray("ldxlt");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject wupin = arr.getJSONObject(i);
						// Electronics items show name, brand and spec. Other categories show name,
						// quantity and unit, one item per line under the category.
						if (leibie.equals("废旧电子类")) {
							xiangqing.append("\n").append(wupin.getString("wupinName")).append(" ")
									.append(wupin.getString("pinpaiName")).append(" ").append(wupin.getString("guigeName"));
						} else {
							xiangqing.append("\n").append(wupin.getString("wupinName")).append(" ")
									.append(wupin.getString("hpsl")).append(" ").append(wupin.getString("danwei"));
						}
					}
					// The price goes on its own final line after the item lines.
					xiangqing.append("\n￥").append(obj.getString("jiage"));
					tvxiangqing.setText(xiangqing.toString());
					// "3" hides the reasons and shows the other party's return reason. "2" with
					// ddzt other than "1" becomes a return request. Every other case keeps the
					// layout's title and only asks for a cancel reason.
					if (index.equals("3")) {
						tvbiaoti.setText("处理退货");
						tvtishi.setText("退货原因：" + obj.getString("thyy"));
						listv.setVisibility(View.GONE);
						btnqueding.setText("同意退货");
					} else if (index.equals("2") && !ddzt.equals("1")) {
						tvbiaoti.setText("申请退货");
						tvtishi.setText("请选择退货原因");
						btnqueding.setText("申请退货");
					} else {
						tvtishi.setText("请选择取消原因");
					}
					// Reached only when resultcode is "0" and parsing succeeded. An error code
					// returns early and a JSON error jumps to the catch, so in those cases the
					// button is left as the layout set it.
					btnqueding.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(DDQuxiaodingdanActivity.this, "无法连接服务器", 1);
			}
		});
	}

	/**
	 * 提交：1 取消交废订单；2 成交未付款时取消，已付款时申请退货；3 同意退货（取消订单）。成功后关闭页面
	 */
	private void tijiao() {
		RequestParams params = new RequestParams();
		params.put("lsjfId", lsjfId);
		String url;
		// "3" posts to the order-cancel API with only lsjfId. "2" when paid posts thyy to the
		// return API. "2" when unpaid posts qxyy to URL_AGREEQUXIAO. "1" posts qxyy to the
		// waste-order cancel API. For example, index "2" with ddzt "1" goes to URL_AGREEQUXIAO.
		if (index.equals("3")) {
			url = MyUrl.URL_API_QUXIAODINGDAN;
		} else if (index.equals("2") && !ddzt.equals("1")) {
			url = MyUrl.URL_SHENQINGTUIHUO;
			params.put("thyy", data.get(xuanze).getQuxiao());
		} else {
			url = index.equals("2") ? MyUrl.URL_AGREEQUXIAO : MyUrl.URL_QUXIAODINGDANJIAOFEI;
			params.put("qxyy", data.get(xuanze).getQuxiao());
		}
		HttpUtils.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					JSONObject obj = response.getJSONObject(0);
					// The server message is shown on success and on error alike. Only resultcode
					// "0" closes the page, so a failed submit can be retried.
					Toast.show(DDQuxiaodingdanActivity.this, obj.getString("resultinfo"), 1);
					if (obj.getString("resultcode").equals("0")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(DDQuxiaodingdanActivity.this, "无法连接服务器", 1);
			}
		});
	}
}
