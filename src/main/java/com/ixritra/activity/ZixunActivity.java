/*
 * Shows a list fetched from MyUrl.URL_ZIXUNJILU and opens the chat-record screen for a tapped row.
 * onCreate binds the views first and then posts a request for page 1. When the reply carries
 * result code "0", shujujiexi builds Zixunliebiao items into the shared data field and attaches a
 * new ZixunAdapter. The row click handler reads that same data field by position. The back button
 * finishes the activity.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.ZixunAdapter;
import com.ixritra.model.Zixunliebiao;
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

/*咨询列表*/
public class ZixunActivity extends Activity implements View.OnClickListener{

	private LinearLayout btnback;
	private ListView listView;
	
	private ZixunAdapter adapter;
	
	/**
	 * Null until the first successful response, then replaced with a fresh list on each parse; the
	 * row click handler indexes into it by position.
	 */
	private List<Zixunliebiao> data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zixun);
		// InitView must run before initdata so that listView is bound by the time the response
		// callback sets its adapter.
		InitView();
		initdata();
	}
	
	private void initdata() {
		
		RequestParams params = new RequestParams();
		// Only the first page is requested.
		params.put("currentPage", "1");
		HttpUtils.post(MyUrl.URL_ZIXUNJILU,params,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString,
					Throwable throwable) {
				Toast.show(ZixunActivity.this, "无法连接服务器", 1);
			}
			
			@Override
			public void onSuccess(int statusCode,Header[] headers,JSONArray response){
				
				System.out.println(response.toString());
				JSONObject obj;
				try {
					// The reply is a JSON array whose first element carries resultinfo, resultcode
					// and the payload; resultinfo is toasted whatever the code is.
					obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					Toast.show(ZixunActivity.this, resultinfo, 1);
					if(resultcode.equals("0")){
						shujujiexi(obj);
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			};
		});

		
	}

	protected void shujujiexi(JSONObject obj) {
		String csName;
		String csuserId;
		String zxzxId;
		String zjthnr;
		try {
			// data is reassigned only after "zxlt" is found. Each element needs all four string
			// fields, and a missing one throws JSONException and ends the loop. Because the
			// adapter is set after the catch, the rows parsed so far are still shown.
			JSONArray arr = obj.getJSONArray("zxlt");
			data = new ArrayList<Zixunliebiao>();
			for(int i =0;i<arr.length();i++){
				
				csName = arr.getJSONObject(i).getString("csName");
				csuserId = arr.getJSONObject(i).getString("csuserId");
				zxzxId = arr.getJSONObject(i).getString("zxzxId");
				zjthnr = arr.getJSONObject(i).getString("zjthnr");
				Zixunliebiao zixunliebiao = new Zixunliebiao(csName, csuserId, zxzxId, zjthnr);
				data.add(zixunliebiao);
				
				
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		adapter = new ZixunAdapter(this,data);
		listView.setAdapter(adapter);
		
	}

	private void InitView() {
		btnback = (LinearLayout) findViewById(R.id.zixun_btn_fanhui);
		btnback.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.zixun_list);
		// 点一行看这条咨询的聊天记录
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ZixunActivity.this, LiaotianjiluActivity.class);
				// Rows keep the order they were added in shujujiexi, so the position maps straight
				// to the record whose zxzxId is passed on.
				intent.putExtra("zxzxId", data.get(position).getZxzxId());
				startActivity(intent);
			}
		});
		
		
		
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.zixun_btn_fanhui:
			finish();
			break;
		}
		
	}

}
