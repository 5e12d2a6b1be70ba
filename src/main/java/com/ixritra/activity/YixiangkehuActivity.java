/*
 * Shows the paged records for the lsjfId extra in a pull-to-refresh list. Every request posts
 * lsjfId and currentPage to the same endpoint. It expects a JSON array whose first object holds
 * resultcode, resultinfo and a tjchujialt array, and each record in that array becomes a
 * Yixiangkehu. initdata builds data and the adapter from page 1, and getmoreshuju appends later
 * pages to that same list, so appending relies on a first load having succeeded. count is the
 * shared page cursor: a pull-down resets it to 1, a scroll load advances it, and a failed scroll
 * load rolls it back.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.YixiangAdapter;
import com.ixritra.model.Yixiangkehu;
import com.ixritra.ui.PullToRefreshBase;
import com.ixritra.ui.PullToRefreshBase.OnRefreshListener;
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
 * Paged list of records for the "lsjfId" extra. Page 1 loads on create and on a pull-down, and
 * later pages are appended when the list is scrolled to its end.
 */
public class YixiangkehuActivity extends Activity implements OnClickListener,
		OnRefreshListener<ListView> {
	private LinearLayout btnback;
	// 已加载的页码，第1页由 initdata 加载
	private int count = 1;
	/**
	 * Created anew by each successful page-1 load and appended to by getmoreshuju. It stays null
	 * until the first load succeeds.
	 */
	private List<Yixiangkehu> data;
	private YixiangAdapter adapter;
	private PullToRefreshListView pulllistview;
	private ListView listView;
	private String lishiid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yixiangkehu);
		Bundle extras = getIntent().getExtras();
		lishiid = extras.getString("lsjfId");
		InitView();
		initdata();
	}

	private void initdata() {
		RequestParams params = new RequestParams();
		params.put("lsjfId", lishiid);
		params.put("currentPage", 1);
		HttpUtils.post(MyUrl.URL_API_YIXIANGKEHU, params,
				new JsonHttpResponseHandler() {
					// 网络故障
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(YixiangkehuActivity.this, "无法连接服务器", 1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						try {
							// Only the first element of the response array is read; any others are
							// ignored.
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							if (obj.getString("resultcode").equals("0")) {
								JSONArray arr = obj.getJSONArray("tjchujialt");
								// A fresh list and adapter replace the old ones, so a pull-down
								// drops every appended page and shows page 1 alone.
								data = new ArrayList<Yixiangkehu>();
								for (int i = 0; i < arr.length(); i++) {
									String tjchujiaId = arr.getJSONObject(i)
											.getString("tjchujiaId");
									String chujiaren = arr.getJSONObject(i)
											.getString("cjr");
									String chujiariqi = arr.getJSONObject(i)
											.getString("cjrq");
									String jine = arr.getJSONObject(i)
											.getString("cjjine");
									Yixiangkehu yixiang = new Yixiangkehu(
											tjchujiaId, chujiaren, chujiariqi,
											jine);
									data.add(yixiang);
								}
								adapter = new YixiangAdapter(
										YixiangkehuActivity.this, data);
								listView.setAdapter(adapter);

							} else {
								Toast.show(YixiangkehuActivity.this,
										resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void InitView() {
		btnback = (LinearLayout) findViewById(R.id.yixiang_btn_back);
		pulllistview = (PullToRefreshListView) findViewById(R.id.yixiang_listview);
		listView = pulllistview.getRefreshableView();
		pulllistview.setOnRefreshListener(this);
		// Pull-up loading is off and scroll loading is on, so more pages come from scrolling and
		// arrive in onPullUpToRefresh.
		pulllistview.setPullLoadEnabled(false);
		pulllistview.setScrollLoadEnabled(true);
		btnback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only btnback is registered with this listener, so any click that reaches it closes the
		// screen.
		this.finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		count = 1;
		initdata();
		// Completion is signalled right after the request is sent, not when its response arrives.
		pulllistview.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getmoreshuju();

	}

	private void getmoreshuju() {
		// Advances the cursor before the request. After page 1, count goes from 1 to 2 and
		// currentPage 2 is requested. onFailure steps it back to 1, so the next scroll asks for
		// page 2 again.
		count++;
		RequestParams params = new RequestParams();
		params.put("lsjfId", lishiid);
		params.put("currentPage", count);
		HttpUtils.post(MyUrl.URL_API_YIXIANGKEHU, params,
				new JsonHttpResponseHandler() {
					// 网络故障: 这一页没有加载, 下次还加载这一页
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						count--;
						pulllistview.onPullUpRefreshComplete();
						Toast.show(YixiangkehuActivity.this, "无法连接服务器", 1);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Sends a failure that has a JSON body to the String overload, so that
						// failure also rolls back count and ends the load-more state. The cast
						// selects that overload.
						onFailure(statusCode, headers, (String) null, throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						try {
							// Ends the load-more state before parsing, so a malformed response
							// still ends it.
							pulllistview.onPullUpRefreshComplete();
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							if (obj.getString("resultcode").equals("0")) {// 加载更多成功
								JSONArray arr = obj.getJSONArray("tjchujialt");
								for (int i = 0; i < arr.length(); i++) {
									String tjchujiaId = arr.getJSONObject(i)
											.getString("tjchujiaId");
									String chujiaren = arr.getJSONObject(i)
											.getString("cjr");
									String chujiariqi = arr.getJSONObject(i)
											.getString("cjrq");
									String jine = arr.getJSONObject(i)
											.getString("cjjine");
									Yixiangkehu yixiang = new Yixiangkehu(
											tjchujiaId, chujiaren, chujiariqi,
											jine);
									data.add(yixiang);
								}
								// Redraws the list after the new records are added to data.
								adapter.notifyDataSetChanged();
							} else {
								Toast.show(YixiangkehuActivity.this,
										resultinfo, 1);// 加载更多失败
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

}
