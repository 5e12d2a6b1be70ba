/*
 * Lists forum posts page by page and opens a post's detail screen when a row is tapped. onCreate
 * binds the views, and initdata asks for page 1 and builds data and the adapter from the reply.
 * Scrolling to the end calls onPullUpToRefresh, which appends the next page through getmoredata.
 * Pull-down is switched off, so after the first page only the scroll load reaches the server. A
 * tap passes the row's lttzId to BbsDatilActivity as the "id" extra.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.BbsLAdapter;
import com.ixritra.model.Bbs;
import com.ixritra.ui.PullToRefreshBase;
import com.ixritra.ui.PullToRefreshListView;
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
 * 企业版本的bbs
 * 
 */
public class BbsEnprActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

	private Button paixu; // 排序
	private EditText et; // 搜索框
	private PullToRefreshListView thisListView;
	private ListView listv;
	private LinearLayout btnback;
	private BbsLAdapter myadapter;
	/**
	 * Posts in list order; onItemClick uses the row position directly as an index into it.
	 */
	private List<Bbs> data;
	private ProgressDialog pg;
	/**
	 * Last page asked for; 0 until initdata sets it to 1.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bbs_enpr);
		pg = new ProgressDialog(BbsEnprActivity.this);
		initview();
		initdata();
	}

	/**
	 * 初始化数据
	 */
	private void initdata() {
		RequestParams params = new RequestParams();
		params.put("currentPage", 1);
		// Page 1 and count are reset together, so the first scroll load asks for page 2.
		count = 1;
		HttpUtils.post(MyUrl.URL_API_LUNTANLIEBIAO, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(BbsEnprActivity.this, "无法连接服务器", 1);
						pg.dismiss();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, (String) null, throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						try {
							pg.dismiss();
							// The first element of the reply array holds resultcode, resultinfo
							// and the tzlt post array; only "0" fills the list.
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							if (obj.getString("resultcode").equals("0")) { // 如果没有出错
								JSONArray arr = obj.getJSONArray("tzlt");
								data = new ArrayList<Bbs>();
								for (int i = 0; i < arr.length(); i++) {
									String biaoti = arr.getJSONObject(i)
											.getString("tzbt");
									String fabiaoren = arr.getJSONObject(i)
											.getString("userName");
									String date = arr.getJSONObject(i)
											.getString("fbsj").substring(0, 10);
									String tupiandizhi = arr.getJSONObject(i)
											.getString("tztb");
									String bbsid = arr.getJSONObject(i)
											.getString("lttzId");
									Bbs bbs = new Bbs(biaoti, fabiaoren, date,
											tupiandizhi, bbsid);
									data.add(bbs);
								}
								// The adapter exists only after this success, and getmoredata
								// relies on that when it notifies it.
								myadapter = new BbsLAdapter(BbsEnprActivity.this, data); // 设置listview的适配器
								listv.setAdapter(myadapter);
							} else { // 如果出错了
								Toast.show(BbsEnprActivity.this, resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 初始化view
	 */
	private void initview() {
		btnback = (LinearLayout) findViewById(R.id.bbs_enpr_btn_back);
		paixu = (Button) findViewById(R.id.bbs_enpr_btn_paixu);
		et = (EditText) findViewById(R.id.bbs_enpr_et_sousuo);
		thisListView = (PullToRefreshListView) findViewById(R.id.bbs_enpr_list);
		listv = thisListView.getRefreshableView();
		btnback.setOnClickListener(this);
		paixu.setOnClickListener(this);
		listv.setOnItemClickListener(this);
		// Pull-down is off and scroll load is on, so reaching the bottom of the list triggers
		// onPullUpToRefresh.
		thisListView.setPullRefreshEnabled(false);
		thisListView.setOnRefreshListener(this);
		thisListView.setScrollLoadEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bbs_enpr_btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(BbsEnprActivity.this, BbsDatilActivity.class);
		// data is filled before the adapter is set, so every visible row has a matching entry.
		intent.putExtra("id", data.get(position).getBbsid());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		Log.e("zoudao zheli", "++++++++++=");
		getmoredata();
	}

	/**
	 * 获取更多的数据
	 */
	private void getmoredata() {
		RequestParams params = new RequestParams();
		// Advances before the request and goes back when it fails, so the next load asks for the
		// failed page again. initdata always loads page 1, so the first scroll load asks for page 2.
		// The loading state ends with the reply, so no other load starts before it.
		count++;
		params.put("currentPage", count);
		HttpUtils.post(MyUrl.URL_API_LUNTANLIEBIAO, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(BbsEnprActivity.this, "无法连接服务器", 1);
						pg.dismiss();
						count--;
						thisListView.onPullUpRefreshComplete();
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, (String) null, throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						try {
							pg.dismiss();
							// Ends the loading state before parsing, so a JSONException below does
							// not leave the list in its loading state.
							thisListView.onPullUpRefreshComplete();
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							if (obj.getString("resultcode").equals("0")) { // 如果没有出错
								JSONArray arr = obj.getJSONArray("tzlt");
								// A page with fewer than six posts is taken as the end: the toast
								// shows, the rows are still appended, and count is not moved back,
								// so the next scroll load asks for the following page.
								if (arr.length() < 6) { // 如果加载到最后了就提示
									Toast.show(BbsEnprActivity.this, "以加载到底", 1);
								}
								for (int i = 0; i < arr.length(); i++) {
									String biaoti = arr.getJSONObject(i)
											.getString("tzbt");
									String fabiaoren = arr.getJSONObject(i)
											.getString("userName");
									String date = arr.getJSONObject(i)
											.getString("fbsj").substring(0, 10);
									String tupiandizhi = arr.getJSONObject(i)
											.getString("tztb");
									String bbsid = arr.getJSONObject(i)
											.getString("lttzId");
									Bbs bbs = new Bbs(biaoti, fabiaoren, date,
											tupiandizhi, bbsid);
									data.add(bbs);
								}
								// Redraws the rows from the adapter that initdata built with data.
								myadapter.notifyDataSetChanged(); // 通知发生变化
							} else { // 如果出错了
								Toast.show(BbsEnprActivity.this, resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
