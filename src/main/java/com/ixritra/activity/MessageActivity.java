/*
 * Shows one consulting conversation and sends messages in it. onCreate registers openchat for the
 * "OPENCHAT" broadcast, then opens a session using the zxzxId extra. The broadcast opens another
 * session from its targetId, goodsId, tupian and miaoshu extras through the same kaiqihuihua.
 * Opening and sending both use the handler from huihua, and each successful reply carries the
 * whole conversation, which shujujiexi stores and redraws from scratch. Sending needs zxzxId, so
 * it works only after some session has opened.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.adapter.ChatAdapter;
import com.ixritra.model.Chat;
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
 * 在线咨询的会话（卖家回复、出价后、评价后打开）：开启会话取当前用户最近的会话，带"zxzxId"
 * （卖家已回复的消息）时取这个会话。对方（回收商）的消息在左边，顾客自己的在右边，下面可以发送消息。
 * 开着的时候收到"OPENCHAT"广播，就开启和广播里targetId（及商品）的会话。
 */
public class MessageActivity extends Activity implements OnClickListener {
	private LinearLayout btnback;
	private TextView duifang;
	private ListView listView;
	private EditText etneirong;
	private Button btnfasong;
	private List<Chat> data;
	private ChatAdapter adapter;
	/**
	 * 当前会话的id，开启会话成功后才有，发送消息要用
	 */
	private String zxzxId;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it reacts only while this activity
	 * exists. Each broadcast replaces the shown conversation with the one the server opens.
	 */
	private BroadcastReceiver openchat = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			RequestParams params = new RequestParams();
			params.put("targetId", intent.getStringExtra("targetId"));
			params.put("goodsId", intent.getStringExtra("goodsId"));
			params.put("tupian", intent.getStringExtra("tupian"));
			params.put("miaoshu", intent.getStringExtra("miaoshu"));
			kaiqihuihua(params);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		initview();
		registerReceiver(openchat, new IntentFilter("OPENCHAT"));
		RequestParams params = new RequestParams();
		params.put("zxzxId", getIntent().getStringExtra("zxzxId"));
		kaiqihuihua(params);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the receiver registered in onCreate does not
		// outlive the activity.
		unregisterReceiver(openchat);
		super.onDestroy();
	}

	private void initview() {
		btnback = (LinearLayout) findViewById(R.id.message_btn_back);
		duifang = (TextView) findViewById(R.id.message_tv_name);
		listView = (ListView) findViewById(R.id.message_list);
		etneirong = (EditText) findViewById(R.id.message_et_neirong);
		btnfasong = (Button) findViewById(R.id.message_btn_fasong);
		btnback.setOnClickListener(this);
		btnfasong.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_btn_back:
			finish();
			break;
		case R.id.message_btn_fasong:
			// 空消息和还没有会话时都不发送
			if (etneirong.getText().toString().trim().length() == 0) {
				Toast.show(this, "请输入消息", 0);
			} else if (zxzxId == null) {
				Toast.show(this, "暂无会话", 0);
			} else {
				// The trimmed text is sent. The reply is the full conversation, which huihua(true)
				// redraws before clearing the input.
				RequestParams params = new RequestParams();
				params.put("zxzxId", zxzxId);
				params.put("zxnr", etneirong.getText().toString().trim());
				HttpUtils.post(MyUrl.URL_FASONGMSG, params, huihua(true));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开启会话，不带参数时是当前用户最近的会话，带zxzxId时是这个会话
	 */
	private void kaiqihuihua(RequestParams params) {
		HttpUtils.post(MyUrl.URL_KAIQIHUIHUA, params, huihua(false));
	}

	/**
	 * 开启会话和发送消息都返回整个会话；发送成功后清空输入框
	 */
	private JsonHttpResponseHandler huihua(final boolean fasong) {
		// fasong tells sending apart from opening: only a successful send clears the input, so
		// text typed for a failed send stays. A non-"0" resultcode shows resultinfo and leaves the
		// shown conversation and zxzxId unchanged.
		return new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(MessageActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					JSONObject obj = response.getJSONObject(0);
					if (obj.getString("resultcode").equals("0")) {
						shujujiexi(obj);
						if (fasong) {
							etneirong.setText("");
						}
					} else {
						Toast.show(MessageActivity.this, obj.getString("resultinfo"), 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Replaces zxzxId and every row on each call instead of appending, because the server returns
	 * the whole conversation. It expects the keys zxzxId, hsName, csName and zxlt. A missing key
	 * throws to the caller's catch, and zxzxId may already have been updated when the rows are
	 * not.
	 */
	protected void shujujiexi(JSONObject obj) throws JSONException {
		zxzxId = obj.getString("zxzxId");
		String hsName = obj.getString("hsName");
		String csName = obj.getString("csName");
		duifang.setText(hsName);
		data = new ArrayList<Chat>();
		JSONArray arr = obj.getJSONArray("zxlt");
		for (int i = 0; i < arr.length(); i++) {
			Chat chat = new Chat();
			// "1"是回收商（左边），"2"是顾客自己（右边）
			boolean duifangfa = arr.getJSONObject(i).getString("zxbs").equals("1");
			chat.setName(duifangfa ? hsName : csName);
			// true marks a row sent by the recycler, matching the name chosen on the line above.
			chat.setMsgType(duifangfa);
			chat.setMessage(arr.getJSONObject(i).getString("zxnr"));
			chat.setDate(arr.getJSONObject(i).getString("zxsj"));
			data.add(chat);
		}
		adapter = new ChatAdapter(this, data);
		listView.setAdapter(adapter);
		// Scrolls to the newest row, which is the last entry in zxlt order.
		listView.setSelection(data.size() - 1);
	}
}
