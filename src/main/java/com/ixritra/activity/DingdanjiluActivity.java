/*
 * Shows the user's order records in a pull-to-refresh list. onCreate builds the views and dialog,
 * shows the dialog and calls setData. setData posts page 1 to MyUrl.URL_API_DINGDAN and, on result
 * code 0, hands the reply to yemianshuaxin, which builds a fresh ldata list and adapter. Pull-down
 * repeats setData. Scrolling to the end calls lodmoredata, which asks for page count + 1 and has
 * loadmoreshujujiexi append the parsed records to ldata. Tapping a row opens
 * DDQuxiaodingdanActivity with an index chosen from the record's ddzt status, and the back bar
 * finishes the screen.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.DingdanjiluAdapter;
import com.ixritra.model.Dingdanjilu;
import com.ixritra.model.Goods;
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

public class DingdanjiluActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener{
	private LinearLayout ll_back;
	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	/**
	 * Goods items of the record being parsed. It is replaced by a new list for each record, so
	 * every Dingdanjilu keeps its own list.
	 */
	private List<Goods> data;
	/**
	 * Text lines of the record being parsed, each built from wupinName, hpsl and danwei joined by
	 * spaces. It is also replaced for each record.
	 */
	private List<String> feiwuWenzi;
	private ProgressDialog dialog;
	/**
	 * Rows shown by adapter. setData's reply replaces the list, load-more appends to it, and
	 * onItemClick reads it by position, so it must stay the list the current adapter was built on.
	 */
	private List<Dingdanjilu> ldata;
	private DingdanjiluAdapter adapter;

	/**
	 * Last page number requested. setData sets it to 1, and each load-more request raises it by
	 * one before sending, and lowers it again if the request fails.
	 */
	private int count;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdanjilu);
		// initView must run first, because it creates dialog, which the next line shows.
		initView();
		
		dialog.show();
		setData();

	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.dingdanjilu_btn_back);
		pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.dingdanjilu_listv);
		listView = pullToRefreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		pullToRefreshListView.setOnRefreshListener(this);//设置下拉刷新监听
		pullToRefreshListView.setPullLoadEnabled(false);//设置禁止上拉加载
		pullToRefreshListView.setScrollLoadEnabled(true);//设置滚动自动加载
		
		//隐藏listview的分隔线
		listView.setDivider(new ColorDrawable(0xededed));
		// setDividerHeight takes pixels, and the divider color's alpha byte is 0, so the divider
		// is a transparent gap of 35 dp: at density 2.0, 35 * 2.0 + 0.5 = 70.5, giving 70 px.
		listView.setDividerHeight(this.dip2px(this, 35));//设置分割线的高度
		
		ll_back.setOnClickListener(this);
		dialog =new ProgressDialog(this);
	}
	private void setData() {
		RequestParams params=new RequestParams();
		count=1;
		params.put("currentPage", "1");
		params.put("ljdzt", "");
		// The request is asynchronous. Both failure overloads end in the string one, which shows a
		// connection error and dismisses the dialog.
		HttpUtils.post(MyUrl.URL_API_DINGDAN, params, new JsonHttpResponseHandler(){
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(DingdanjiluActivity.this,"无法连接服务器",1);
				dialog.dismiss();
			};
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				System.out.println(response.toString());
				try {
					dialog.dismiss();
					// Only the first element of the reply array is read. resultinfo is shown as a
					// toast whatever the code. Code 0 rebuilds the list, code 1 empties it, and
					// any other code keeps the current rows.
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					Toast.show(DingdanjiluActivity.this,resultinfo, 1);
					if (resultcode.equals("0")) {
						yemianshuaxin(obj);
					}
					if (resultcode.equals("1")) {
						wushujuchuli();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}
	/**
	 * Runs when the server reports no records: it turns off further scroll loading and shows an
	 * empty list.
	 */
	private void wushujuchuli() {
		pullToRefreshListView.setHasMoreData(false);
		dialog.dismiss();
		ldata=new ArrayList<Dingdanjilu>();
		adapter=new DingdanjiluAdapter(this,ldata);
		listView.setAdapter(adapter);
	}
	/**
	 * Builds a new ldata from the ldlt array and sets a new adapter on it. Each record's ldxlt
	 * items are parsed in one of two ways. When leibie equals 废旧电子类, each item becomes a Goods
	 * holding brand, name, spec, description, image URL and detail id. For any other leibie, each
	 * item becomes a text line in feiwuWenzi.
	 */
	private void yemianshuaxin(JSONObject obj) {
		try {
			JSONArray arr = obj.getJSONArray("ldlt");
			ldata=new ArrayList<Dingdanjilu>();
			for (int j = 0; j < arr.length(); j++) {
				data=new ArrayList<Goods>();
				feiwuWenzi=new ArrayList<String>();
				String lsjfId = arr.getJSONObject(j).getString("lsjfId");
				String ddsjje = arr.getJSONObject(j).getString("jiage");
				String ddtjsj = arr.getJSONObject(j).getString("ddtjsj");
				String ddzt = arr.getJSONObject(j).getString("ddzt");
				String leibie = arr.getJSONObject(j).getString("leibie");
				if (leibie.equals("废旧电子类")) {
					JSONArray arrdianzi = arr.getJSONObject(j).getJSONArray("ldxlt");
					for (int i = 0; i < arrdianzi.length(); i++) {
						String pinpai = arrdianzi.getJSONObject(i).getString("pinpaiName");
						String wupinName = arrdianzi.getJSONObject(i).getString("wupinName");
						String guigeName = arrdianzi.getJSONObject(i).getString("guigeName");
						String miaoshu = arrdianzi.getJSONObject(i).getString("miaoshu");
						String imageurl = arrdianzi.getJSONObject(i).getString("lsjftupiandz");
						String lsjfdetailId = arrdianzi.getJSONObject(i).getString("lsjfdetailId");
						Goods goods = new Goods(imageurl, wupinName, "", pinpai, guigeName, "",miaoshu,lsjfdetailId);
						data.add(goods);
					}
				}else {
					JSONArray arrfeiwu = arr.getJSONObject(j).getJSONArray("ldxlt");
					for (int i = 0; i < arrfeiwu.length(); i++) {
						String wupinName = arrfeiwu.getJSONObject(i).getString("wupinName");
						String hpsl = arrfeiwu.getJSONObject(i).getString("hpsl");
						String danwei = arrfeiwu.getJSONObject(i).getString("danwei");
						feiwuWenzi.add(wupinName+" "+hpsl+" "+danwei);
					}
				}
				// The thumbnail is the first Goods image URL. Records of other categories add no
				// Goods, so they get an empty URL. For example, a record with three electronic
				// items shows the first item's lsjftupiandz.
				String tupianurl="";
				if (data!=null&&data.size()>0) {
					tupianurl =data.get(0).getImageurl();
				}else {
					tupianurl="";
				}
				Dingdanjilu dingdanjilu=new Dingdanjilu(tupianurl, leibie, ddsjje, ddtjsj, ddzt, data,lsjfId,feiwuWenzi);
				ldata.add(dingdanjilu);
			}
			adapter=new DingdanjiluAdapter(this, ldata);
			listView.setAdapter(adapter);
			dialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		finish();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setData();
		// setData only queues the request, so the pull-down indicator closes at once and the list
		// changes later, when the reply arrives.
		pullToRefreshListView.onPullDownRefreshComplete();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		lodmoredata();
		// As with pull-down, the indicator closes right after the request is queued, before the
		// page arrives.
		pullToRefreshListView.onPullUpRefreshComplete();
	}
	private void lodmoredata() {
		// The page number goes up before the request is sent, back down when the request fails,
		// and is reset by setData.
		count++;
		RequestParams params=new RequestParams();
		params.put("currentPage", count);
		params.put("ljdzt", "");
		HttpUtils.post(MyUrl.URL_API_DINGDAN, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				count--;
				Toast.show(DingdanjiluActivity.this,"无法连接服务器",1);
				dialog.dismiss();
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
					dialog.dismiss();
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					Toast.show(DingdanjiluActivity.this,resultinfo, 1);
					// Only code 0 appends rows. Other codes just show resultinfo and leave the
					// list unchanged.
					if (resultcode.equals("0")) {
						loadmoreshujujiexi(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
		
	}
	/**
	 * Appends the records of a later page to ldata, using the same per-record parsing as
	 * yemianshuaxin, then notifies the existing adapter. It relies on an earlier successful
	 * setData having set both ldata and adapter.
	 */
	private void loadmoreshujujiexi(JSONObject obj) {
		try {
			JSONArray arr = obj.getJSONArray("ldlt");
			for (int j = 0; j < arr.length(); j++) {
				data=new ArrayList<Goods>();
				feiwuWenzi=new ArrayList<String>();
				String lsjfId = arr.getJSONObject(j).getString("lsjfId");
				String ddsjje = arr.getJSONObject(j).getString("jiage");
				String ddtjsj = arr.getJSONObject(j).getString("ddtjsj");
				String ddzt = arr.getJSONObject(j).getString("ddzt");
				String leibie = arr.getJSONObject(j).getString("leibie");
				if (leibie.equals("废旧电子类")) {
					JSONArray arrdianzi = arr.getJSONObject(j).getJSONArray("ldxlt");
					for (int i = 0; i < arrdianzi.length(); i++) {
						String pinpai = arrdianzi.getJSONObject(i).getString("pinpaiName");
						String wupinName = arrdianzi.getJSONObject(i).getString("wupinName");
						String guigeName = arrdianzi.getJSONObject(i).getString("guigeName");
						String miaoshu = arrdianzi.getJSONObject(i).getString("miaoshu");
						String imageurl = arrdianzi.getJSONObject(i).getString("lsjftupiandz");
						String lsjfdetailId = arrdianzi.getJSONObject(i).getString("lsjfdetailId");
						Goods goods = new Goods(imageurl, wupinName, "", pinpai, guigeName, "",miaoshu,lsjfdetailId);
						data.add(goods);
					}
				}else {
					JSONArray arrfeiwu = arr.getJSONObject(j).getJSONArray("ldxlt");
					for (int i = 0; i < arrfeiwu.length(); i++) {
						String wupinName = arrfeiwu.getJSONObject(i).getString("wupinName");
						String hpsl = arrfeiwu.getJSONObject(i).getString("hpsl");
						String danwei = arrfeiwu.getJSONObject(i).getString("danwei");
						feiwuWenzi.add(wupinName+" "+hpsl+" "+danwei);
					}
				}
				String tupianurl="";
				if (data!=null&&data.size()>0) {
					tupianurl =data.get(0).getImageurl();
				}else {
					tupianurl="";
				}
				Dingdanjilu dingdanjilu=new Dingdanjilu(tupianurl, leibie, ddsjje, ddtjsj, ddzt, data,lsjfId,feiwuWenzi);
				ldata.add(dingdanjilu);
				// This check sits inside the record loop, so it runs only for a page with at least
				// one record. A page of 5 records marks the list as having no more data, while a
				// page of 8 or more leaves loading on.
				if (arr.length()<8) {
					pullToRefreshListView.setHasMoreData(false);
				}
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Converts dp to pixels, adding 0.5 so the cast rounds to the nearest pixel. For example, 35
	 * dp at density 1.5 gives 52.5 + 0.5 = 53.0, which casts to 53 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Reverse of dip2px with the same rounding. For example, 70 px at density 2.0 gives 35 + 0.5 =
	 * 35.5, which casts to 35 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (pxValue / scale + 0.5f);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Maps the row's ddzt status to the index extra for DDQuxiaodingdanActivity. Statuses 0
		// and 2 send 1; statuses 1, 31 and 32 send 2; statuses 71 and 72 send 3. Statuses 4, 5, 6
		// and any other value open nothing. Each launch passes the record's getGoodsid value under
		// the key lsjfId.
		if (ldata.get(position).getDdzt().equals("0")) {
			Intent intent=new Intent(this,DDQuxiaodingdanActivity.class);
			intent.putExtra("lsjfId", ldata.get(position).getGoodsid());
			intent.putExtra("index", "1");
			startActivity(intent);
		}else if (ldata.get(position).getDdzt().equals("1")) {
			Intent intent=new Intent(this,DDQuxiaodingdanActivity.class);
			intent.putExtra("lsjfId", ldata.get(position).getGoodsid());
			intent.putExtra("index", "2");
			startActivity(intent);
		}else if (ldata.get(position).getDdzt().equals("2")) {
			Intent intent=new Intent(this,DDQuxiaodingdanActivity.class);
			intent.putExtra("lsjfId", ldata.get(position).getGoodsid());
			intent.putExtra("index", "1");
			startActivity(intent);
		}else if (ldata.get(position).getDdzt().equals("31")) {
			Intent intent=new Intent(this,DDQuxiaodingdanActivity.class);
			intent.putExtra("lsjfId", ldata.get(position).getGoodsid());
			intent.putExtra("index", "2");
			startActivity(intent);
		}else if (ldata.get(position).getDdzt().equals("32")) {
			Intent intent=new Intent(this,DDQuxiaodingdanActivity.class);
			intent.putExtra("lsjfId", ldata.get(position).getGoodsid());
			intent.putExtra("index", "2");
			startActivity(intent);
		}else if (ldata.get(position).getDdzt().equals("4")) {
		}else if (ldata.get(position).getDdzt().equals("5")) {
		}else if (ldata.get(position).getDdzt().equals("6")) {
		}else if (ldata.get(position).getDdzt().equals("71")) {
			Intent intent=new Intent(this,DDQuxiaodingdanActivity.class);
			intent.putExtra("lsjfId", ldata.get(position).getGoodsid());
			intent.putExtra("index", "3");
			startActivity(intent);
		}else if (ldata.get(position).getDdzt().equals("72")) {
			Intent intent=new Intent(this,DDQuxiaodingdanActivity.class);
			intent.putExtra("lsjfId", ldata.get(position).getGoodsid());
			intent.putExtra("index", "3");
			startActivity(intent);
		}
	}
}
