/*
 * Lists articles in a pull-to-refresh list. onCreate creates and shows pg, then setAdapter posts
 * page 1 to MyUrl.URL_API_KEPUWENLIEBIAO and, on result code 0, builds a fresh data list and
 * EnprLAdapter from the wzlt array. Pull-down repeats setAdapter. Scroll loading calls
 * getmoredata, which requests the next page and appends to the same data list. Tapping a row opens
 * ArtDatilActivity with that article's id, and the back bar finishes the screen.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.EnprLAdapter;
import com.ixritra.model.Kepuwen;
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
 * 环保文章
 */
public class EnprArtActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ListView> {
    private LinearLayout btnback;
    private ListView listv;
    private PullToRefreshListView artlist;
    private EditText sousuo;
    /**
     * Backing list of myadapter: setAdapter replaces it, getmoredata appends to it, and
     * onItemClick reads it by position.
     */
    private List<Kepuwen> data;
    private EnprLAdapter myadapter;
	private ProgressDialog pg;
	/**
	 * Last page requested. It is 1 after setAdapter, goes up with each load-more request, and goes
	 * back down if that request fails.
	 */
	private int count;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_enpr_art);
		initview();
		// pg is created after initview and before setAdapter, because setAdapter's reply callbacks
		// dismiss it.
		pg = new ProgressDialog(this);
		pg.show();
		setAdapter();
	}
	/**
	 * 填充适配器
	 */
	private void setAdapter() {
		RequestParams params=new RequestParams();
		params.put("currentPage", 1);
		count=1;
		HttpUtils.post(MyUrl.URL_API_KEPUWENLIEBIAO, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(EnprArtActivity.this, "无法连接服务器", 1);
				pg.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				System.out.println(response.toString());
				try {
					pg.dismiss();
					// Only the first element of the reply array is read. On code 0, each wzlt
					// entry becomes a Kepuwen, marked recommended only when sftj is exactly 1. Any
					// other code shows resultinfo and keeps the current list.
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					if (obj.getString("resultcode").equals("0")) {
						JSONArray arr = obj.getJSONArray("wzlt");
						data=new ArrayList<Kepuwen>();
						for (int i = 0; i < arr.length(); i++) {
							String biaoti=arr.getJSONObject(i).getString("tzbt");
							String tupian=arr.getJSONObject(i).getString("tztb");
							String shijian=arr.getJSONObject(i).getString("fbsj");
							String id=arr.getJSONObject(i).getString("hbkpwzId");
							
							boolean istuijian=false;
							String tuijian=arr.getJSONObject(i).getString("sftj");
							if(tuijian.equals("1")){
								istuijian=true;
							}
							
							
							Kepuwen kp=new Kepuwen(biaoti,tupian, shijian, id, istuijian);
							data.add(kp);
						}
						// A new adapter is built on the new list, so later appends in getmoredata
						// go into the list this adapter was given.
						myadapter=new EnprLAdapter(EnprArtActivity.this, data);
						listv.setAdapter(myadapter);
					}else {
						Toast.show(EnprArtActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}
	
	private void initview() {
		btnback=(LinearLayout) findViewById(R.id.enpr_art_btn_back);
		sousuo=(EditText) findViewById(R.id.enpr_art_et_sousuo);
		artlist=(PullToRefreshListView) findViewById(R.id.enpr_art_list);
		listv=artlist.getRefreshableView();
		artlist.setOnRefreshListener(this);
		artlist.setScrollLoadEnabled(true);
		artlist.setPullRefreshEnabled(true);
		
		btnback.setOnClickListener(this);
		listv.setOnItemClickListener(this);
	}
	/**
	 * 
	 * 
	 * item 点击事件
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this, ArtDatilActivity.class);
		intent.putExtra("id", data.get(position).getId());
		startActivity(intent);
	}
	
	/**
	 * 
	 * 加载更多
	 * 
	 */
	private void getmoredata() {
		RequestParams params=new RequestParams();
		// The page number advances before the request is sent, goes back when it fails and is
		// reset by setAdapter. The loading state ends with the reply.
		count++;
		params.put("currentPage", count);
		HttpUtils.post(MyUrl.URL_API_KEPUWENLIEBIAO, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(EnprArtActivity.this, "无法连接服务器", 1);
				pg.dismiss();
				count--;
				artlist.onPullUpRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				System.out.println(response.toString());
				try {
					pg.dismiss();
					// The loading indicator closes as soon as any success reply arrives, before
					// parsing, so a parse error still closes it.
					artlist.onPullUpRefreshComplete();
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					if (obj.getString("resultcode").equals("0")) {
						JSONArray arr = obj.getJSONArray("wzlt");
						for (int i = 0; i < arr.length(); i++) {
							String biaoti=arr.getJSONObject(i).getString("tzbt");
							String tupian=arr.getJSONObject(i).getString("tztb");
							String shijian=arr.getJSONObject(i).getString("fbsj");
							String id=arr.getJSONObject(i).getString("hbkpwzId");
							
							boolean istuijian=false;
							String tuijian=arr.getJSONObject(i).getString("sftj");
							if(tuijian.equals("1")){
								istuijian=true;
							}
							
							
							Kepuwen kp=new Kepuwen(biaoti,tupian, shijian, id, istuijian);
							data.add(kp);
						}
						// This needs myadapter from an earlier successful setAdapter. The appended
						// rows appear after this notification.
						myadapter.notifyDataSetChanged();
					}else {
						Toast.show(EnprArtActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		this.finish();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setAdapter();
		// setAdapter only queues the request, so the pull-down indicator closes right away and the
		// list is replaced when the reply comes.
		artlist.onPullDownRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The pull-up indicator is closed by getmoredata's callbacks, not here, so it stays open
		// until the page arrives or fails.
		getmoredata();
	}
}
