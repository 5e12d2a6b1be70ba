/*
 * Loads one consultation's chat history from the server and shows it in a list. onCreate reads the
 * consultation id from the launching intent, binds the views, then posts a request for page 1. The
 * async callback checks the result code, and on "0" shujujiexi turns each record into a Chat and
 * attaches a new ChatAdapter. The list has no adapter until that response arrives.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.ChatAdapter;
import com.ixritra.model.Chat;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiaotianjiluActivity extends Activity implements OnClickListener {
	private Button btn_left, btn_right;
	private ListView mListView;
	private String[] msgArray = new String[] { "你是谁？",
			"不告诉你根据阿萨德噶卡洛斯的感觉阿莱三国的根据阿萨德噶卡洛斯的感觉阿莱三国的", "不告诉你根据阿萨德噶卡洛斯的感觉阿莱三国的根据阿萨德噶卡洛斯的感觉阿莱三国的",
			"那上吧", "呵哈看到！", "根据阿萨德噶卡洛斯的感觉阿莱三国的", "戈萨迪就熬过", "噶圣诞刚过撒",
			"点击发送到法律", "dfsdjf", "dfsoasjfi", "OK,搞起！！" };

	private String[] dataArray = new String[] { "2012-09-22 18:00:02",
			"2012-09-22 18:10:22", "2012-09-22 18:11:24", "2012-09-22 18:20:23",
			"2012-09-22 18:30:31", "2012-09-22 18:35:37", "2012-09-22 18:40:13",
			"2012-09-22 18:50:26", "2012-09-22 18:52:57", "2012-09-22 18:55:11",
			"2012-09-22 18:56:45", "2012-09-22 18:57:33" };

	private List<Chat> mDataArrays;
	private ChatAdapter chatAdapter;
	private LinearLayout fanhui;
	private static final int COUNT = 12;
	private String zxzxId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liaotianjilu);
		// The launching intent must carry extras containing "zxzxId", whose value is sent as the
		// query key.
		zxzxId = getIntent().getExtras().getString("zxzxId");
		initView();
		initData();
	}

	private void initView() {
		fanhui = (LinearLayout) findViewById(R.id.geren_btn_fanhui);
		mListView = (ListView) findViewById(R.id.listview);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		fanhui.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	private void initData() {
		RequestParams params = new RequestParams();
		params.put("currentPage", "1");
		params.put("zxzxId", zxzxId);
		// The handler expects a JSON array whose first element holds both the status fields and,
		// on success, the chat data itself.
		HttpUtils.post(MyUrl.URL_ZIXUNXIANGQING, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(LiaotianjiluActivity.this, "无法连接服务器",
								1);

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						try {
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							String resultcode = obj.getString("resultcode");
							// resultinfo is shown whatever the code; only "0" goes on to parsing.
							Toast.show(LiaotianjiluActivity.this, resultinfo,
									1);
							if (resultcode.equals("0")) {
								shujujiexi(obj);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

	}

	/**
	 * Builds a fresh list on each call, replacing any earlier one.
	 */
	protected void shujujiexi(JSONObject obj) {
		mDataArrays = new ArrayList<Chat>();
		try {
			String hsName = obj.getString("hsName");
			String csName = obj.getString("csName");
			JSONArray arr = obj.getJSONArray("zxlt");
			for (int i = 0; i < arr.length(); i++) {
				Chat chat = new Chat();
				String hsZxbs = "1";
				String csZxbs = "2";
				// A record with zxbs "1" becomes a nurse-side message (msgType true, named
				// hsName), and "2" becomes a customer message (false, csName). Any other value
				// still adds a Chat with none of its fields set.
				if (arr.getJSONObject(i).getString("zxbs").equals(hsZxbs)) {// 护士
					chat.setName(hsName);
					chat.setMsgType(true);
					String zxnr = arr.getJSONObject(i).getString("zxnr");
					String zxsj = arr.getJSONObject(i).getString("zxsj");
					chat.setMessage(zxnr);
					chat.setDate(zxsj);

				} else if (arr.getJSONObject(i).getString("zxbs").equals(csZxbs)) {// 顾客
					chat.setName(csName);
					chat.setMsgType(false);
					String zxnr = arr.getJSONObject(i).getString("zxnr");
					String zxsj = arr.getJSONObject(i).getString("zxsj");
					chat.setMessage(zxnr);
					chat.setDate(zxsj);
				}
				mDataArrays.add(chat);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		chatAdapter = new ChatAdapter(this, mDataArrays);

		mListView.setAdapter(chatAdapter);

		
	}

	@Override
	public void onClick(View v) {

		// Only the back layout has an action; clicks from the two buttons registered in initView
		// fall through to default.
		switch (v.getId()) {

		case R.id.geren_btn_fanhui:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Returns 0 while no response has been parsed. Otherwise it sums the heights of positions 0
	 * through 4, each freshly built by the adapter.
	 */
	public int setListViewHeightBasedOnChildren(ListView listView) {
		if (chatAdapter == null) {
			return 0;
		}

		int totalHeight = 0; // 总列高
		for (int i = 0; i < 5; i++) {

			View listItem = chatAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each item reports its
			// natural height.
			listItem.measure(0, 0);

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		return totalHeight;
	}

	private String getDate() {
		// hh is the 12-hour field, so 18:30:00 formats as 06:30:00.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return format.format(new Date());
	}

}
