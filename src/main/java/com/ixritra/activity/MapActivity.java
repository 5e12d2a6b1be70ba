/*
 * Finds recycling points near the device and lists them. onCreate binds the views and calls
 * dingwei, which reads the last known fix from GPS or, failing that, from the network provider,
 * and stores it in location as "longitude,latitude". That string goes to the app server with
 * GEOTABLE_ID, RADIUS and AK to get the sn. Only a result code of "0" lets getnearby run the Baidu
 * LBS cloud search with that sn. shujujiexi then turns the returned contents into four
 * index-aligned lists for FujinAdapter. Each step starts from the previous step's success
 * callback, so location is always set before any request is sent.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.adapter.FujinAdapter;
import com.ixritra.model.BaiduHuiChuan;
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
 * 附近回收：根据当前位置, 用百度LBS云检索查询附近的回收点
 */
public class MapActivity extends Activity implements View.OnClickListener {
	// 百度LBS云的ak和存放回收点的表
	private static final String AK = "YOUR_BAIDU_AK";
	/**
	 * The sn request and the search URL both use the same AK, GEOTABLE_ID, location and RADIUS
	 * values, passed as strings unchanged.
	 */
	private static final String GEOTABLE_ID = "134009";
	// 检索半径(米)
	private static final String RADIUS = "3000";
	private LinearLayout btnback;
	private TextView tvweizhi;
	private ListView listView;
	/**
	 * data, mingcheng, juli and dizhi are rebuilt together in shujujiexi. Entry i of each list
	 * comes from the same result object, so FujinAdapter can read all four by one position.
	 */
	private List<BaiduHuiChuan> data;
	private List<String> mingcheng;
	private List<String> juli;
	private List<String> dizhi;
	private FujinAdapter adapter;
	// 当前位置 "经度,纬度"
	private String location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		btnback = (LinearLayout) findViewById(R.id.map_btn_back);
		tvweizhi = (TextView) findViewById(R.id.map_tv_weizhi);
		listView = (ListView) findViewById(R.id.map_listview);
		btnback.setOnClickListener(this);
		// The whole lookup chain starts here once per activity instance; nothing in this class
		// fetches again later.
		dingwei();
	}

	/**
	 * 取得当前位置(最近一次定位), 然后获取sn
	 */
	private void dingwei() {
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation returns a cached fix without starting location updates. GPS is
		// tried first and the network provider second.
		Location weizhi = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (weizhi == null) {
			weizhi = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// With neither provider holding a fix the chain stops here, so location stays null and the
		// list stays empty.
		if (weizhi == null) {
			tvweizhi.setText("无法获取当前位置");
			Toast.show(this, "无法获取当前位置", 1);
			return;
		}
		location = weizhi.getLongitude() + "," + weizhi.getLatitude();
		tvweizhi.setText("当前位置：经度" + weizhi.getLongitude() + " 纬度" + weizhi.getLatitude());
		getsn();
	}

	/**
	 * 百度检索要带的sn由服务器算好
	 */
	private void getsn() {
		RequestParams params = new RequestParams();
		params.put("location", location);
		params.put("geotable_id", GEOTABLE_ID);
		params.put("radius", RADIUS);
		params.put("ak", AK);
		// The reply is handled as a JSON array whose first object carries resultcode, resultinfo
		// and, on success, sn.
		HttpUtils.post(MyUrl.URL_API_SNHUOQU, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					// Only "0" continues to the search; any other code shows the server's
					// resultinfo and ends the chain.
					if (resultcode.equals("0")) {
						getnearby(obj.getString("sn"));
					} else {
						Toast.show(MapActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(MapActivity.this, "无法连接服务器", 1);
			}
		});
	}

	/**
	 * 查询附近的回收点
	 */
	private void getnearby(String sn) {
		// The search URL carries all its parameters itself, so the POST below is sent with empty
		// RequestParams.
		String url = MyUrl.getInstance().getnearby(AK, GEOTABLE_ID, location, RADIUS, "", sn);
		HttpUtils.post(url, new RequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println(response.toString());
				try {
					// Here the search's status field, not resultcode, decides success. "0" passes
					// the contents array on; anything else shows the search's message.
					if (response.getString("status").equals("0")) {
						shujujiexi(response.getJSONArray("contents"));
					} else {
						Toast.show(MapActivity.this, response.getString("message"), 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(MapActivity.this, "无法连接服务器", 1);
			}
		});
	}

	/**
	 * 回收点解析
	 */
	private void shujujiexi(JSONArray arr) {
		try {
			data = new ArrayList<BaiduHuiChuan>();
			mingcheng = new ArrayList<String>();
			juli = new ArrayList<String>();
			dizhi = new ArrayList<String>();
			// Each result supplies uid and userid, plus a location array whose index 0 and 1 are
			// passed in that order to BaiduHuiChuan. Its title, distance and address go to the
			// parallel lists. A missing key throws JSONException, which skips the adapter step
			// below and leaves the list as it was.
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				JSONArray zuobiao = obj.getJSONArray("location");
				data.add(new BaiduHuiChuan(obj.getString("uid"), obj.getString("userid"),
						zuobiao.getString(0), zuobiao.getString(1)));
				mingcheng.add(obj.getString("title"));
				juli.add(obj.getString("distance"));
				dizhi.add(obj.getString("address"));
			}
			// An empty result still falls through and sets an adapter over empty lists, so the
			// toast and an empty list appear together.
			if (arr.length() == 0) {
				Toast.show(this, "附近没有回收点", 1);
			}
			adapter = new FujinAdapter(this, data, mingcheng, juli, dizhi);
			listView.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
