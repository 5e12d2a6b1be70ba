/*
 * Every edit of et runs afterTextChanged, which either shows the hot-category grid or posts a
 * search with the trimmed text through sousuo. The response refills three lists kept
 * index-aligned: names for the list adapter, Goods objects and taojiudz strings. onItemClick reads
 * the last two at the tapped position to open GoodsDetailActivity.
 */
package com.ixritra.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixritra.adapter.MyGAdapter;
import com.ixritra.bean.MyUrl;
import com.ixritra.model.Goods;
import com.ixritra.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen. With an empty query the hot-category section shows; once text is typed it is
 * replaced by the result list: the names of the market goods matching the text.
 */
public class SousuoActivity extends Activity implements TextWatcher, AdapterView.OnItemClickListener{

	private EditText et;
	private GridView gv;
	private ListView lv;
	private LinearLayout lingrid;
	
	/**
	 * Backing list shared with adapterlist. sousuo clears and refills it in place, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	private List<String> datalist;
	private List<String> datagrid;
	private MyGAdapter adaptergrid;
	private SousuoAdapter adapterlist;
	/**
	 * goodslist and taojiudz hold their entries at the same index as the matching name in
	 * datalist.
	 */
	private List<Goods> goodslist = new ArrayList<Goods>();
	private List<String> taojiudz = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sousuo);
		
		InitView();
		
		initdata();
	}

	
	private void initdata() {
		datalist=new ArrayList<String>();
		adapterlist=new SousuoAdapter(this, datalist);
		lv.setAdapter(adapterlist);
		
		// The grid is filled with fixed entries, not with server data.
		datagrid=new ArrayList<String>();
		datagrid.add("冰箱");
		datagrid.add("冰箱");
		datagrid.add("冰箱");
		datagrid.add("冰箱");
		datagrid.add("冰箱");
		adaptergrid=new MyGAdapter(this, datagrid);
		gv.setAdapter(adaptergrid);
	}

	private void InitView()
	{
		gv=(GridView) findViewById(R.id.sousuo_gridView_zhonglei);
		lv=(ListView) findViewById(R.id.sousuo_list);
		et=(EditText) findViewById(R.id.sousuo_search_et);
		lingrid=(LinearLayout) findViewById(R.id.sousuo_lin_remen);
		
		
		et.addTextChangedListener(this);
		lv.setOnItemClickListener(this);
	}

	/**
	 * 按输入的关键字搜索旧市场的商品(第一页),结果列表显示商品名称
	 */
	private void sousuo(String keyword) {
		RequestParams params = new RequestParams();
		// Only the first page is requested, and wupinName is sent empty.
		params.put("currentPage", "1");
		params.put("keyword", keyword);
		params.put("wupinName", "");
		HttpUtils.post(MyUrl.URL_API_JIUSHICHANG, params, new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
					// Clearing before parsing means a non-zero response empties the results shown.
					datalist.clear();
					goodslist.clear();
					taojiudz.clear();
					try {
						JSONObject obj = response.getJSONObject(0);
						// A resultcode other than "0" is treated as no hits.
						JSONArray arr = obj.getString("resultcode").equals("0") ? obj.getJSONArray("hplist") : new JSONArray();
						for (int i = 0; i < arr.length(); i++) {
							JSONObject huopin = arr.getJSONObject(i);
							datalist.add(huopin.getString("huopinName"));
							// The sixth Goods argument is passed as null.
							goodslist.add(new Goods(huopin.getString("hptupian"), huopin.getString("huopinName"), huopin.getString("jiage"), huopin.getString("pinpaiName"),
									huopin.getString("guigeName"), null, huopin.getString("huopinms"), huopin.getString("huopinId")));
							taojiudz.add(huopin.getString("taojiudz"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even after a JSONException, showing whatever rows were added before the
					// error.
					adapterlist.notifyDataSetChanged();
				}
		});
	}

	/**
	 * 点击结果打开商品详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(SousuoActivity.this, GoodsDetailActivity.class);
		intent.putExtra("goods", goodslist.get(position));
		intent.putExtra("taojiudz", taojiudz.get(position));
		startActivity(intent);
	}
	
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}


	@Override
	public void afterTextChanged(Editable s) {
		// Length is checked before trimming. Text of only spaces therefore shows the list and
		// searches with an empty keyword.
		if (et.getText().toString().length()!=0) {
			lingrid.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			sousuo(et.getText().toString().trim());
		}else{
			lingrid.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}

}
