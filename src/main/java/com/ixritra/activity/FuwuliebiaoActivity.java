/*
 * Shows the service providers for the category whose id arrives in the intent extra "id", loading
 * them one page at a time from MyUrl.URL_API_FUWULIST. onCreate wires the views, then initdata
 * posts page 1; a response with resultcode "0" builds the data list and a new FuwuAdapter.
 * Scrolling to the bottom calls onPullUpToRefresh and then getmoredata, which requests the next
 * page and appends its rows to the same data list and adapter that the first page created. Tapping
 * a row opens FuWudatilActivity with that row's ysfwId, and the back button finishes the screen.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.FuwuAdapter;
import com.ixritra.model.Fuwuren;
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

public class FuwuliebiaoActivity extends Activity implements
		AdapterView.OnItemClickListener,View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>{
	
	private ListView listView;
	private FuwuAdapter adapter;
	private LinearLayout btnback;
	private PullToRefreshListView pulllist;
	private List<Fuwuren> data;
	
	private String id;
	/**
	 * The last page requested. It starts at 1 because initdata asks for page 1, and getmoredata
	 * increments it before sending, so the first load-more asks for page 2; a failed load-more
	 * takes it back.
	 */
	private int count=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fuwuliebiao);
		// This value is sent as ysfwlbId with every page request.
		id = getIntent().getStringExtra("id");
		Log.e("打印id", id);
		InitView();
		initdata();
	}
	//服务提供人列表请求数据
		private void initdata() {
			
			RequestParams params=new RequestParams();
			params.put("currentPage", 1);
			params.put("ysfwlbId", id);
			// The JSON failure overload forwards to the string overload, so both failure paths
			// show the same toast. A success is expected to be a JSON array whose first object
			// holds resultinfo, resultcode and the yflt rows; resultinfo is toasted whatever the
			// code is.
			HttpUtils.post(MyUrl.URL_API_FUWULIST, params,new JsonHttpResponseHandler(){
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Toast.show(FuwuliebiaoActivity.this, "无法连接服务器", 1);
				};
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					onFailure(statusCode, headers, (String) null, throwable);
				}

				public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
					System.out.println(response.toString());
					try {
						JSONObject obj = response.getJSONObject(0);
						String resultinfo = obj.getString("resultinfo");
						String resultcode=obj.getString("resultcode");
						Toast.show(FuwuliebiaoActivity.this, resultinfo, 1);
						// Any other code leaves the list as it was.
						if(resultcode.equals("0")){
							shujujiexi(obj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}

				
				});
			
		}
		//服务提供列表数据解析
		private void shujujiexi(JSONObject obj) {
			try {
				JSONArray arr = obj.getJSONArray("yflt");
				// A fresh list and a new adapter are made here, so a repeated first load replaces
				// the old rows instead of appending to them.
				data = new ArrayList<Fuwuren>();
				for(int i=0;i<arr.length();i++){
					String name = arr.getJSONObject(i).getString("hsuserName");
					String miaoshu = arr.getJSONObject(i).getString("ysfwMs");
					// The rating text gets a label prefix before the server value.
					String haopinlv = "好评率："+arr.getJSONObject(i).getString("haopinlv");
					// This local id hides the field id; it is the per-service id that onItemClick
					// passes on.
					String id = arr.getJSONObject(i).getString("ysfwId");
					Fuwuren fuwuren = new Fuwuren(name, miaoshu,haopinlv ,id);
					data.add(fuwuren);
				}
				adapter = new FuwuAdapter(FuwuliebiaoActivity.this, data);
				listView.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	
	//初始化控件
	private void InitView() {
		pulllist = (PullToRefreshListView)findViewById(R.id.fuwu_listview);
		pulllist.setOnRefreshListener(this);
		// Both pull gestures are off and scroll loading is on, so only reaching the bottom of the
		// list triggers onPullUpToRefresh.
		pulllist.setPullRefreshEnabled(false);
		pulllist.setPullLoadEnabled(false);
		pulllist.setScrollLoadEnabled(true);
		listView = pulllist.getRefreshableView();
		listView.setOnItemClickListener(this);
		btnback=(LinearLayout) findViewById(R.id.fuwu_btn_back);
		btnback.setOnClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(FuwuliebiaoActivity.this, FuWudatilActivity.class);
		// position is used as an index into data, the list handed to the adapter.
		intent.putExtra("fuwuid", data.get(position).getId());
		startActivity(intent);
		
	}
	@Override
	public void onClick(View v) {
		finish();
		
	}
	
	/**
	 * Left empty because pull-down refresh is disabled in InitView.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getmoredata();
	}
	//获取更多数据
			private void getmoredata() {
				// For example, after the first load count is 1, so this request asks for page 2;
				// if it fails, count goes back to 1 and the next scroll asks for page 2 again.
				count++;
				RequestParams params=new RequestParams();
				params.put("currentPage", count);
				params.put("ysfwlbId", id);
				HttpUtils.post(MyUrl.URL_API_FUWULIST, params,new JsonHttpResponseHandler(){
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Toast.show(FuwuliebiaoActivity.this, "无法连接服务器", 1);
						count--;
						// The load-more state is ended on failure as well as success, so that a
						// later scroll can fire another load.
						pulllist.onPullUpRefreshComplete();
					};
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						onFailure(statusCode, headers, (String) null, throwable);
					}

					public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
						System.out.println(response.toString());
						try {
							// This runs before parsing, so the loading state still ends if a
							// JSONException is thrown below.
							pulllist.onPullUpRefreshComplete();
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							String resultcode=obj.getString("resultcode");
							Toast.show(FuwuliebiaoActivity.this, resultinfo, 1);
							// A nonzero code does not decrement count, so the next scroll asks for
							// the page after this one.
							if(resultcode.equals("0")){
								loadmoreshujujiexi(obj);
							}

							
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						
					}
					});
			}

	//加载更多数据解析
	private void loadmoreshujujiexi(JSONObject obj) {
		try {
			JSONArray arr = obj.getJSONArray("yflt");
			// If yflt is empty, nothing is added, but the adapter is still notified.
			for(int i=0;i<arr.length();i++){
				String name = arr.getJSONObject(i).getString("hsuserName");
				String miaoshu = arr.getJSONObject(i).getString("ysfwMs");
				String haopinlv = "好评率："+arr.getJSONObject(i).getString("haopinlv");
				String id = arr.getJSONObject(i).getString("ysfwId");
				Fuwuren fuwuren = new Fuwuren(name, miaoshu,haopinlv ,id);
				data.add(fuwuren);
			}
			// The existing adapter is updated in place because data is the same list it was built
			// with.
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
