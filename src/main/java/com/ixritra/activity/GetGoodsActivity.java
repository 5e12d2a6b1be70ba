/*
 * Shows a paged list of goods fetched from the server, filtered by a keyword from the search box
 * and by a category picked in a popup grid. setLadapter requests page 1, resets the paging state
 * and hands the result to yemianshuaxin, which replaces the list. Scroll loading calls
 * lodmoredata, which requests the next page and appends it through loadmoreshujujiexi until a
 * short page arrives. ldata and taojiudz are parallel lists kept in the same order, and
 * onItemClick relies on that to pass both values for a tapped row to GoodsDetailActivity. The
 * category grid is filled once, from a separate request made while the views are set up.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixritra.adapter.MyGAdapter;
import com.ixritra.adapter.MyLadapter;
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

public class GetGoodsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {
	private ProgressDialog dialog;
	private LinearLayout back;
	private LinearLayout kind;
	private Button paixu;
	private ImageView imbianan;
	private EditText etsousuo;
	private LinearLayout zhuyemian;
	private ListView listv;
	private View popView;
	private PopupWindow popupWindow;
	private GridView gridv;
	private PullToRefreshListView pulltoreflistv;
	/**
	 * Holds the goods shown in the list; row i of the list, ldata index i and taojiudz index i
	 * always describe the same item.
	 */
	private List<Goods> ldata;
	private MyLadapter ladapter;
	/**
	 * gdata holds the grid labels and gdataid the matching ids at the same index; the last entry
	 * is an added label with an empty id.
	 */
	private List<String> gdata;
	private List<String> gdataid;
	private MyGAdapter gadapter;
	private ArrayList<String> taojiudz;
	/**
	 * Number of the last page requested: setLadapter resets it to 1, lodmoredata raises it before
	 * each request, and a failed request lowers it again.
	 */
	private int count;
	/**
	 * Keyword of the current list, reused by load-more so later pages match page 1; WUPINID is the
	 * selected category id, reused by refresh, search and load-more.
	 */
	private String KEYWORD = "";
	private String WUPINID = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_get_goods);
		// initView must run first because it creates dialog and pulltoreflistv, which the next two
		// lines use.
		initView();
		dialog.show();// 开启dialog

		// First load with no keyword and no category filter.
		setLadapter("", "");
	}
	/**
	 * 联网获取数据源
	 * @param keyword
	 * @param wupinid
	 */
	private void setLadapter(String keyword, String wupinid) {
		RequestParams params = new RequestParams();
		params.put("currentPage", "1");
		params.put("keyword", keyword);
		params.put("wupinName", wupinid);
		// Resets paging so the next load-more asks for page 2 of this new query.
		count = 1;
		KEYWORD = keyword;//加载更多沿用第一页的关键字
		// Re-enables scroll loading, which may have been turned off when an earlier list ran out
		// of data.
		pulltoreflistv.setHasMoreData(true);//新的列表,重新可以加载更多
		HttpUtils.post(MyUrl.URL_API_JIUSHICHANG, params, new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
					System.out.println(response.toString());
					try {

						dialog.dismiss();
						// The response is a JSON array whose first object carries resultinfo,
						// resultcode and the data.
						JSONObject obj = response.getJSONObject(0);
						String resultinfo = obj.getString("resultinfo");
						String resultcode = obj.getString("resultcode");
						//显示提示
						Toast.show(GetGoodsActivity.this, resultinfo, 1);
						// Code "0" replaces the list and code "1" shows an empty list; any other
						// code only shows the toast, and the old list stays on screen.
						if (resultcode.equals("0")) {
							yemianshuaxin(obj);
						}
						if (resultcode.equals("1")) {
							//显示无数据
							wushujuchuli();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode,Header[] headers, String responseString,Throwable throwable) {Toast.show(GetGoodsActivity.this, "无法连接服务器", 1);
					dialog.dismiss();
				}
				@Override
				public void onFailure(int statusCode,Header[] headers,Throwable throwable, JSONObject errorResponse) {
					// Routes JSON error bodies to the string handler, so the toast and the dialog
					// dismissal happen in one place.
					onFailure(statusCode, headers, (String) null, throwable);
				}
		});
	}
	/**
	 * 无数据提醒
	 */
	private void wushujuchuli() {
		pulltoreflistv.setHasMoreData(false);//设置没有更多数据了
		dialog.dismiss();
		//没有更多数据就设置一个空的集合,就好像无数据一样
		ldata = new ArrayList<Goods>();
		ladapter = new MyLadapter(GetGoodsActivity.this, ldata);
		listv.setAdapter(ladapter);
	}
	/**
	 * 刷新页面
	 * @param obj 获取到的json数据
	 */
	private void yemianshuaxin(JSONObject obj) {
		try {
			JSONArray arr = obj.getJSONArray("hplist");
			// Both lists are rebuilt together so they stay index-aligned; the old items are
			// dropped.
			ldata = new ArrayList<Goods>();
			taojiudz = new ArrayList<String>();
			for (int i = 0; i < arr.length(); i++) {
				String imageurl = arr.getJSONObject(i).getString("hptupian");
				String name = arr.getJSONObject(i).getString("huopinName");
				String jiage = arr.getJSONObject(i).getString("jiage");
				String pinpai = arr.getJSONObject(i).getString("pinpaiName");
				String xinhao = arr.getJSONObject(i).getString("guigeName");
				String describe = arr.getJSONObject(i).getString("huopinms");
				String goodsid = arr.getJSONObject(i).getString("huopinId");
				// taojiudz is not stored in Goods, so it is kept in its own list at the same
				// index.
				String dizhi = arr.getJSONObject(i).getString("taojiudz");
				Goods goods = new Goods(imageurl, name, jiage, pinpai, xinhao, null, describe,goodsid);
				ldata.add(goods);
				taojiudz.add(dizhi);
				ladapter = new MyLadapter(GetGoodsActivity.this, ldata);
				listv.setAdapter(ladapter);
			}
			dialog.dismiss();
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * 初始化各个控件
	 */
	private void initView() {
		back = (LinearLayout) findViewById(R.id.getgoods_btn_back);
		kind = (LinearLayout) findViewById(R.id.getgoods_lin_kind);
		paixu = (Button) findViewById(R.id.getgoods_btn_paixu);
		etsousuo = (EditText) findViewById(R.id.getgoods_et_sousuo);
		imbianan = (ImageView) findViewById(R.id.getgoods_im_bianan);
		zhuyemian = (LinearLayout) findViewById(R.id.getgoods_lin_zhuyemian);
		pulltoreflistv = (PullToRefreshListView) findViewById(R.id.getgoods_listv_goods);
		// The inner ListView is the one that gets the adapter and the item clicks; pulltoreflistv
		// only wraps it.
		listv = pulltoreflistv.getRefreshableView();
		//设置刷新监听
		pulltoreflistv.setOnRefreshListener(this);
		pulltoreflistv.setPullLoadEnabled(false);//上拉加载不可用
		pulltoreflistv.setScrollLoadEnabled(true);//滚动加载可用

		back.setOnClickListener(this);
		kind.setOnClickListener(this);
		paixu.setOnClickListener(this);

		listv.setDivider(new ColorDrawable(0xFFEDEDED));
		// A 35dp gap converted to pixels, e.g. 70 px on a screen with density 2.0.
		listv.setDividerHeight( dip2px(this, 35) );
		listv.setOnItemClickListener(this);

		dialog = new ProgressDialog(GetGoodsActivity.this);

		//实例显示popupwindow视图的布局
		popView = getLayoutInflater().inflate(R.layout.activity_grid_zhong, null);
		//实例化popwindow
		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//设置popwindow消失监听,同时隐藏遮罩背景
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Hides the mask image that onClick shows when the popup opens, so the mask goes
				// away however the popup is closed.
				imbianan.setVisibility(View.GONE);
			}
		});
		gridv = (GridView) popView.findViewById(R.id.getgoods_gdv_zhonglei);
		// The grid shares the list's click listener; onItemClick tells the two apart by parent.
		gridv.setOnItemClickListener(this);
		
		// Categories are requested only here, once per activity; if that request fails, the grid
		// stays empty.
		setGadapter();
	}
	/**
	 * 点击物品种类显示种类弹框
	 *
	 *@param parent：某个view的兄弟控件
	 *@param x position中left
	 *@param y position中top
	 */
	public void showPop(View parent, int x, int y, int position){
		//获取屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		// The popup spans the full screen width and two fifths of its height, e.g. 768 px on a
		// 1920 px tall screen.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		popupWindow.setWidth(width);
		popupWindow.setHeight(height * 2 / 5);
		//设置popwindow获得焦点
		popupWindow.setFocusable(true);
		//设置popwindow监听背后点击事件
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// A background drawable together with focusability is what lets a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(dw);
		//设置popwindow动画
		popupWindow.setAnimationStyle(R.style.AnimBottom);

		//showMenu
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
	}
	
	/**
	 * 联网获取物品种类
	 */
	private void setGadapter() {
		RequestParams params = new RequestParams();
		params.put("leibieName", "废旧电子类");
		HttpUtils.post(MyUrl.URL_API_GETZHONGLEI, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				System.out.println(response.toString());
				try {
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					//显示提示
					Toast.show(GetGoodsActivity.this, resultinfo, 1);
					// Only code "0" fills the grid; other codes leave it as it was.
					if (resultcode.equals("0")) {
						
						popshujujiexi(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode,Header[] headers, String responseString,Throwable throwable) {Toast.show(GetGoodsActivity.this, "无法连接服务器", 1);
				}
			});
				
		
	}
	/**
	 * popwindow界面刷新
	 * @param obj 已收到的json数据
	 */
	private void popshujujiexi(JSONObject obj) {
		try {
			JSONArray arr = obj.getJSONArray("zllist");
			gdata = new ArrayList<String>();
			gdataid = new ArrayList<String>();
			
			// Runs one step past the array to append a final entry, e.g. 3 categories give 4
			// entries, with the last at index 3 having an empty id; picking it sends an empty
			// wupinName.
			for (int i = 0; i < arr.length()+1; i++) {
				//最后追加一项"全部"
				if (i == arr.length()) {
					gdata.add("全部");
					gdataid.add("");
				} else {
					String name = arr.getJSONObject(i).getString("wupinName");
					String id = arr.getJSONObject(i).getString("wupinId");
					gdata.add(name);
					gdataid.add(id);
				}
			}
			gadapter = new MyGAdapter(GetGoodsActivity.this, gdata);
			gridv.setAdapter(gadapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * listview,gridview中item的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Rows of the list map by position into ldata and taojiudz.
		if (parent == listv) {
			Intent intent = new Intent(GetGoodsActivity.this, GoodsDetailActivity.class);
			intent.putExtra("goods", ldata.get(position));
			intent.putExtra("taojiudz", taojiudz.get(position));
			startActivity(intent);
		} else {
			//根据选中的种类重新获取数据,同时开启dialog显示加载提示
			WUPINID = gdataid.get(position);
			dialog.show();
			
			// Picking a category clears the keyword, because setLadapter stores the empty string
			// in KEYWORD.
			setLadapter("", WUPINID);
			popupWindow.dismiss();
		}
				
	}
	
	/**
	 * 联网获取listv的加载更多数据集合
	 * @param keyword
	 * @param wupinid
	 */
	private void lodmoredata(String keyword, String wupinid) {
		// Raised before the request so that count names the page being asked for.
		count ++;
		RequestParams params = new RequestParams();
		params.put("currentPage", count);
		params.put("keyword", keyword);
		params.put("wupinName", wupinid);
		HttpUtils.post(MyUrl.URL_API_JIUSHICHANG, params, new JsonHttpResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
					System.out.println(response.toString());
					// Ends the loading state before parsing, so the footer resets even when the
					// code is not "0" or parsing fails.
					pulltoreflistv.onPullUpRefreshComplete();
					try {

						JSONObject obj = response.getJSONObject(0);
						String resultinfo = obj.getString("resultinfo");
						String resultcode = obj.getString("resultcode");
						//显示提示
						Toast.show(GetGoodsActivity.this, resultinfo, 1);
						// Only code "0" appends; any other code leaves the list and the more-data
						// flag unchanged.
						if (resultcode.equals("0")) {
							loadmoreshujujiexi(obj);
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode,Header[] headers, String responseString,Throwable throwable) {Toast.show(GetGoodsActivity.this, "无法连接服务器", 1);
					count--;//失败的一页下次重新加载
					pulltoreflistv.onPullUpRefreshComplete();
				}
				@Override
				public void onFailure(int statusCode,Header[] headers,Throwable throwable, JSONObject errorResponse) {
					onFailure(statusCode, headers, (String) null, throwable);
				}
		});
	}
	/**
	 * 加载更多的数据解析
	 * @param obj
	 */
	private void loadmoreshujujiexi(JSONObject obj) {
		try {
			JSONArray arr = obj.getJSONArray("hplist");
			
			for (int i = 0; i < arr.length(); i++) {
				String imageurl = arr.getJSONObject(i).getString("hptupian");
				String name = arr.getJSONObject(i).getString("huopinName");
				String jiage = arr.getJSONObject(i).getString("jiage");
				String pinpai = arr.getJSONObject(i).getString("pinpaiName");
				String xinhao = arr.getJSONObject(i).getString("guigeName");
				String describe = arr.getJSONObject(i).getString("huopinms");
				String dizhi = arr.getJSONObject(i).getString("taojiudz");
				String goodsid = arr.getJSONObject(i).getString("huopinId");
				Goods goods = new Goods(imageurl, name, jiage, pinpai, xinhao, null, describe,goodsid);
				// Appends to the lists built by yemianshuaxin or wushujuchuli, keeping ldata and
				// taojiudz aligned.
				ldata.add(goods);
				taojiudz.add(dizhi);
				ladapter.notifyDataSetChanged();
			}
			//不足一页(8条)说明没有更多数据
			if (arr.length() < 8) {
				pulltoreflistv.setHasMoreData(false);//设置没有更多数据了
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 下拉刷新触发
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		Toast.show(GetGoodsActivity.this, "下拉成功", 0);
		// Pull-down reloads page 1, keeping the category and dropping the keyword.
		KEYWORD = "";
		setLadapter("", WUPINID);
		// Marks the refresh complete right after the request is sent, not when the response
		// arrives.
		pulltoreflistv.onPullDownRefreshComplete();
	}
	
	/**
	 * 加载更多的时候触发
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {		
			Toast.show(GetGoodsActivity.this, "成功了", 0);
			// Uses the keyword and category of the current list, so each page continues the same
			// query.
			lodmoredata(KEYWORD, WUPINID);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getgoods_btn_back://结束当前Activity
			finish();
			break;
		case R.id.getgoods_lin_kind://分类物品显示
			//设置popwindow出现的位置
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];//获取控件左侧的x坐标值(绝对地址值)
			// Places the popup 3 px below the view, e.g. top 200 and height 48 give y = 251.
			int y = location[1]+v.getHeight()+3;//获取控件顶部的y坐标值(绝对地址值)+控件的高度
			//弹出popwindow
			showPop(v, x, y,0);
			//显示遮罩背景
			imbianan.setVisibility(View.VISIBLE);
			break;
		case R.id.getgoods_btn_paixu://排列物品显示
			// An empty search box sends an empty keyword, so the search covers the whole current
			// category.
			if ((etsousuo.getText().toString().trim().length() == 0)||(etsousuo.getText().toString().trim() == null)) {
				KEYWORD = "";
			}else{
				KEYWORD = etsousuo.getText().toString().trim();
			}
			dialog.show();
			// Search keeps the current category filter.
			setLadapter(KEYWORD, WUPINID);
			break;
		default:
			break;
		}
	}
	
	/**
	 * dp转换px算法
	 *
	 */
	    public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 35dp at
	    // density 1.5 gives 52.5 + 0.5 = 53.
	    return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * px转换dp算法
	 *
	 */
    public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The inverse of dip2px with the same rounding, e.g. 53 px at density 1.5 gives 35.33 +
		// 0.5, cast to 35.
		return (int) (pxValue / scale + 0.5f);
	}
}
