/*
 * Lets the user describe a discarded electrical item by picking a type, then a brand, a spec and a
 * years value from four grids, plus a yes/no usage choice, and hands the picks to
 * FeipinxiangqinActivity. Types are requested once in onCreate. Picking a type clears the three
 * dependent lists and their shown picks, then fires three requests keyed by that type's id, whose
 * replies append names and ids to parallel lists that the grid adapters wrap. Each category row
 * toggles its option box, using the arrow's visibility as its open or closed state, and opening
 * one row closes the others. The next-step button proceeds only when count holds a picked type and
 * all three dependent picks are shown; a "closeactivity" broadcast finishes the screen.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixritra.adapter.FdianziAdapter;
import com.ixritra.ui.MyGridView;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 废弃电子界面
 */
public class FeijiudianziActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	/**
	 * Each of the four categories (type, brand, spec, years) has a matched set: a row label, a
	 * text showing the pick, an arrow, a grid, and the box that holds the grid.
	 */
	private TextView tvzhonglei, tvpinpai, tvguige, tvnianxian;
	private TextView tvxianshizhonglei, tvxianshipinpai, tvxianshiguige,
			tvxianshinianxian;
	private ImageView zhongleijiantou, pinpaijiantou, guigejiantou,
			nianxianjiantou;
	private MyGridView zhongleiGridView, pinpaiGridView, guigeGridView,
			nianxianGridView;
	private RelativeLayout linzhonglei, linpinpai, linguige, linnianxian;
	private LinearLayout zhongleikuangzi, pinpaikuangzi, guigekuangzi,
			nianxiankuangzi;
	/**
	 * The two frames take the yes/no clicks; which pair of the four images is visible records the
	 * choice, which the next step reads as "isuse".
	 */
	private FrameLayout fryes, frno;
	private ImageView btnyesup, btnnoup, btnnodown, btnyesdown;
	private LinearLayout btnback;
	private Button btnxiayibu;

	/**
	 * 电器类型的标记
	 */
	private int count = 1000;
	/**
	 * 电器类型的数据
	 */
	private List<String> datazhonglei = new ArrayList<String>();
	/**
	 * 品牌的数据
	 */
	private List<String> datapingpai = new ArrayList<String>();
	/**
	 * 规格的数据
	 */
	private List<String> dataguige = new ArrayList<String>();

	/**
	 * 年限的数据
	 */
	private List<String> datanianxian = new ArrayList<String>();

	/**
	 * Server ids kept index-aligned with the name lists: wupinid.get(i) is the id of
	 * datazhonglei.get(i), and likewise for the other three pairs, so a grid position also indexes
	 * its id list.
	 */
	private List<String> wupinid = new ArrayList<String>();
	private List<String> pingpaiId = new ArrayList<String>();
	private List<String> guigeId = new ArrayList<String>();
	private List<String> nianxianId = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feijiudianzi);
		// InitView must run first, because the adapter binding and listener setup below use the
		// widget fields it fills.
		InitView();

		try {
			// The request only starts here; the adapter bound next wraps the same datazhonglei
			// list that the reply appends to. If encoding throws, setadapterzhonglei is skipped
			// too.
			lianwangzhonglei();
			setadapterzhonglei();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Any broadcast with action "closeactivity" finishes this screen through myReceiver;
		// onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter("closeactivity");
		registerReceiver(myReceiver, intentFilter);
	}

	/**
	 * 连接网络获得电器类型的数据
	 * 
	 * @throws UnsupportedEncodingException
	 */
	private void lianwangzhonglei() throws UnsupportedEncodingException {
		RequestParams params = new RequestParams();
		// URL encoding leaves this all-letter ASCII value unchanged.
		String key = URLEncoder.encode("feijiudianzilei", "UTF-8");
		params.put("leibieName", key);
		HttpUtils.post(MyUrl.URL_API_GETZHONGLEI, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A connection or HTTP failure only shows a message; the type lists keep
						// whatever they held.
						Toast.show(FeijiudianziActivity.this, "无法连接服务器", 1);
					}

					@SuppressWarnings("null")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());

						try {
							// Only the first element of the reply array is read; it carries
							// resultcode, resultinfo and the item list.
							JSONObject object = response.getJSONObject(0);
							String resultcode = object
									.getString("resultcode");
							String resultinfo = object
									.getString("resultinfo");
							// "0" means success; any other code shows the server's resultinfo and
							// adds nothing.
							if (resultcode.equals("0")) {
								JSONArray zllist = object
										.getJSONArray("zllist");
								for (int i = 0; i < zllist.length(); i++) {
									// Name and id are appended in the same iteration, which keeps
									// datazhonglei and wupinid aligned by index.
									datazhonglei.add(zllist.getJSONObject(i)
											.getString("wupinName"));
									wupinid.add(zllist.getJSONObject(i)
											.getString("wupinId"));
								}
							} else {
								Toast.show(FeijiudianziActivity.this,
										resultinfo, 0);
							}
						} catch (JSONException e) {
							// A malformed entry stops the loop, but entries appended before it
							// stay in the lists.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 连接网络获得品牌的数据
	 * 
	 * @param count
	 */
	private void lianwangpingpai(int count) {
		// The parameter shadows the field: it keeps the type index as it was when the request was
		// sent, so the reply can be compared with the current field.
		RequestParams params = new RequestParams();
		// count comes from a position in the type grid, whose names are appended alongside
		// wupinid.
		params.put("wupinId", wupinid.get(count));
		HttpUtils.post(MyUrl.URL_API_GETPINGPAI, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(FeijiudianziActivity.this, "无法连接服务器", 1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						// 回复的是已换掉的种类：丢弃，不混进新种类的选项
						if (count != FeijiudianziActivity.this.count) {
							return;
						}
						try {
							JSONObject object = response.getJSONObject(0);
							String resultcode = object
									.getString("resultcode");
							String resultinfo = object
									.getString("resultinfo");
							if (resultcode.equals("0")) {
								JSONArray pplist = object
										.getJSONArray("pplist");
								for (int i = 0; i < pplist.length(); i++) {
									// Brand names go to datapingpai for the grid, and their ids go
									// to pingpaiId at the same index.
									datapingpai.add(pplist.getJSONObject(i)
											.getString("shuxingzhiName"));
									pingpaiId.add(pplist.getJSONObject(i)
											.getString("shuxingzhiId"));
								}
							} else {
								Toast.show(FeijiudianziActivity.this,
										resultinfo, 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 连接网络获得规格的数据
	 * 
	 * @param count
	 */
	private void lianwangguige(int count) {
		RequestParams params = new RequestParams();
		// Same keying and staleness rule as the brand request, but filling dataguige and guigeId.
		params.put("wupinId", wupinid.get(count));
		HttpUtils.post(MyUrl.URL_API_GETGUIGE, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(FeijiudianziActivity.this, "无法连接服务器", 1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						// 回复的是已换掉的种类：丢弃，不混进新种类的选项
						if (count != FeijiudianziActivity.this.count) {
							return;
						}
						try {
							JSONObject object = response.getJSONObject(0);
							String resultcode = object
									.getString("resultcode");
							String resultinfo = object
									.getString("resultinfo");
							if (resultcode.equals("0")) {
								// The spec reply uses the same "pplist" key as the brand reply,
								// even though it comes from URL_API_GETGUIGE.
								JSONArray pplist = object
										.getJSONArray("pplist");
								for (int i = 0; i < pplist.length(); i++) {
									dataguige.add(pplist.getJSONObject(i)
											.getString("shuxingzhiName"));
									guigeId.add(pplist.getJSONObject(i)
											.getString("shuxingzhiId"));
								}
							} else {
								Toast.show(FeijiudianziActivity.this,
										resultinfo, 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 连接网络获得年限的数据
	 * 
	 * @param count
	 */
	private void lianwangnianxian(int count) {
		RequestParams params = new RequestParams();
		params.put("wupinId", wupinid.get(count));
		HttpUtils.post(MyUrl.URL_API_GETNIANXIAN, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(FeijiudianziActivity.this, "无法连接服务器", 1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						// 回复的是已换掉的种类：丢弃，不混进新种类的选项
						if (count != FeijiudianziActivity.this.count) {
							return;
						}
						try {
							JSONObject object = response.getJSONObject(0);
							String resultcode = object
									.getString("resultcode");
							String resultinfo = object
									.getString("resultinfo");
							if (resultcode.equals("0")) {
								// The years reply puts its list under "synxlt" instead of
								// "pplist".
								JSONArray pplist = object
										.getJSONArray("synxlt");
								for (int i = 0; i < pplist.length(); i++) {
									// The suffix is part of the stored text, so a value "3" is
									// shown as "3年" and is also sent as "3年" in the "nianxian"
									// extra.
									datanianxian.add(pplist.getJSONObject(i)
											.getString("shuxingzhiName")
											+ "年");
									nianxianId.add(pplist.getJSONObject(i)
											.getString("shuxingzhiId"));
								}
							} else {
								Toast.show(FeijiudianziActivity.this,
										resultinfo, 0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 设置电器类型数据的网格视图
	 */
	private void setadapterzhonglei() {
		// Binds a new adapter over the list object itself, not a copy, so items the reply callback
		// appends go into the list this adapter holds.
		FdianziAdapter adapter = new FdianziAdapter(this, datazhonglei);
		zhongleiGridView.setAdapter(adapter);
	}

	/**
	 * 设置品牌的网格数据
	 */
	private void setadapterpingpai() {
		// Called again after each type pick, so the brand grid is rebound over the list that
		// shujudelete has just emptied.
		FdianziAdapter adapter = new FdianziAdapter(this, datapingpai);
		pinpaiGridView.setAdapter(adapter);
	}

	/**
	 * 设置规格的网格数据
	 */
	private void setadapterguige() {
		FdianziAdapter adapter = new FdianziAdapter(this, dataguige);
		guigeGridView.setAdapter(adapter);
	}

	/**
	 * 设置年限的网格数据
	 */
	private void setadapternianxian() {
		FdianziAdapter adapter = new FdianziAdapter(this, datanianxian);
		nianxianGridView.setAdapter(adapter);
	}

	/**
	 * Looks up every widget, then routes row, button and grid events to this activity's onClick
	 * and onItemClick.
	 */
	private void InitView() {

		// 选择分类的文本
		tvzhonglei = (TextView) findViewById(R.id.feijiudianzi_tv_xuanzezhonglei);
		tvpinpai = (TextView) findViewById(R.id.feijiudianzi_tv_xuanzepinpai);
		tvguige = (TextView) findViewById(R.id.feijiudianzi_tv_xuanzeguige);
		tvnianxian = (TextView) findViewById(R.id.feijiudianzi_tv_xuanzenianxian);
		// 选中分类内容显示的文本
		tvxianshizhonglei = (TextView) findViewById(R.id.feijiudianzi_tv_zhongleixianshi);
		tvxianshipinpai = (TextView) findViewById(R.id.feijiudianzi_tv_pinpaixianshi);
		tvxianshiguige = (TextView) findViewById(R.id.feijiudianzi_tv_guigexianshi);
		tvxianshinianxian = (TextView) findViewById(R.id.feijiudianzi_tv_nianxianxianshi);
		// 指向选中分类的箭头
		zhongleijiantou = (ImageView) findViewById(R.id.feijiudianzi_im_qianjinjiantou);
		pinpaijiantou = (ImageView) findViewById(R.id.feijiudianzi_im_pinpaiqianjinjiantou);
		guigejiantou = (ImageView) findViewById(R.id.feijiudianzi_im_guigeqianjinjiantou);
		nianxianjiantou = (ImageView) findViewById(R.id.feijiudianzi_im_nianxianqianjinjiantou);
		// 待选择的内容网格视图
		zhongleiGridView = (MyGridView) findViewById(R.id.feijiudianzi_gridView_zhonglei);
		pinpaiGridView = (MyGridView) findViewById(R.id.feijiudianzi_gridView_pinpai);
		guigeGridView = (MyGridView) findViewById(R.id.feijiudianzi_gridView_guige);
		nianxianGridView = (MyGridView) findViewById(R.id.feijiudianzi_gridView_nianxian);
		// 选择分类那一栏
		linzhonglei = (RelativeLayout) findViewById(R.id.feijiudianzi_lin_zhonglei);
		linpinpai = (RelativeLayout) findViewById(R.id.feijiudianzi_lin_pinpai);
		linguige = (RelativeLayout) findViewById(R.id.feijiudianzi_lin_guige);
		linnianxian = (RelativeLayout) findViewById(R.id.feijiudianzi_lin_nianxian);
		// 选择框
		zhongleikuangzi = (LinearLayout) findViewById(R.id.feijiudianzi_lin_zhongleikuangzi);
		pinpaikuangzi = (LinearLayout) findViewById(R.id.feijiudianzi_lin_pinpaikuangzi);
		guigekuangzi = (LinearLayout) findViewById(R.id.feijiudianzi_lin_guigekuangzi);
		nianxiankuangzi = (LinearLayout) findViewById(R.id.feijiudianzi_lin_nianxiankuangzi);
		// 期望使用
		btnyesup = (ImageView) findViewById(R.id.feijiudianzi_im_isuse_up);
		btnnoup = (ImageView) findViewById(R.id.feijiudianzi_im_nouse_up);
		btnnodown = (ImageView) findViewById(R.id.feijiudianzi_im_nouse_down);
		btnyesdown = (ImageView) findViewById(R.id.feijiudianzi_im_isuse_down);
		fryes = (FrameLayout) findViewById(R.id.feijiudianzi_fr_yes);
		frno = (FrameLayout) findViewById(R.id.feijiudianzi_fr_no);
		// 返回按钮
		btnback = (LinearLayout) findViewById(R.id.feijiudianzi_btn_fanhui);
		// 下一步
		btnxiayibu = (Button) findViewById(R.id.feijiudianzi_btn_xiayibu);

		// 设置监听
		linzhonglei.setOnClickListener(this);
		linpinpai.setOnClickListener(this);
		linguige.setOnClickListener(this);
		linnianxian.setOnClickListener(this);
		fryes.setOnClickListener(this);
		frno.setOnClickListener(this);
		btnback.setOnClickListener(this);
		btnxiayibu.setOnClickListener(this);

		// 设置网格点击时没有效果
		zhongleiGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pinpaiGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		guigeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		nianxianGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// 设置网格点击监听
		zhongleiGridView.setOnItemClickListener(this);
		pinpaiGridView.setOnItemClickListener(this);
		guigeGridView.setOnItemClickListener(this);
		nianxianGridView.setOnItemClickListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == zhongleiGridView) {
			// The position becomes count, which serves as the index into wupinid and as the tag
			// each dependent reply is checked against.
			count = position;
			tvxianshizhonglei.setText(datazhonglei.get(position));
			// Shows the pick and closes the type box, the same close steps a row click uses when
			// its box is open.
			tvzhonglei.setTextColor(Color.rgb(1, 1, 1));
			zhongleijiantou.setVisibility(View.VISIBLE);
			tvxianshizhonglei.setVisibility(View.VISIBLE);
			zhongleikuangzi.setVisibility(View.GONE);

			// Clearing before sending keeps the new replies from being appended after the previous
			// type's options. Blanking the shown picks makes next step refuse until brand, spec
			// and years are picked again.
			shujudelete();// 每次选取了电器类型后，将其余的数据清空
			lianwangpingpai(count);
			lianwangguige(count);
			lianwangnianxian(count);

			// The three grids are rebound over the emptied lists that the replies just sent will
			// append to.
			setadapterpingpai();
			setadapterguige();
			setadapternianxian();

		} else if (parent == pinpaiGridView) {
			tvxianshipinpai.setText(datapingpai.get(position));
			tvpinpai.setTextColor(Color.rgb(1, 1, 1));
			pinpaijiantou.setVisibility(View.VISIBLE);
			tvxianshipinpai.setVisibility(View.VISIBLE);
			pinpaikuangzi.setVisibility(View.GONE);
		} else if (parent == guigeGridView) {
			tvxianshiguige.setText(dataguige.get(position));
			tvguige.setTextColor(Color.rgb(1, 1, 1));
			guigejiantou.setVisibility(View.VISIBLE);
			tvxianshiguige.setVisibility(View.VISIBLE);
			guigekuangzi.setVisibility(View.GONE);
		} else {
			tvxianshinianxian.setText(datanianxian.get(position));
			tvnianxian.setTextColor(Color.rgb(1, 1, 1));
			nianxianjiantou.setVisibility(View.VISIBLE);
			tvxianshinianxian.setVisibility(View.VISIBLE);
			nianxiankuangzi.setVisibility(View.GONE);
		}

	}

	/**
	 * Empties the brand, spec and years name lists so the next type's results start from nothing,
	 * and their shown choices, so they are picked again for the new type.
	 */
	private void shujudelete() {
		datapingpai.clear();
		dataguige.clear();
		datanianxian.clear();
		tvxianshipinpai.setText("");
		tvxianshiguige.setText("");
		tvxianshinianxian.setText("");
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		if (myReceiver != null) {
			this.unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feijiudianzi_btn_fanhui:
			this.finish();
			break;

		case R.id.feijiudianzi_lin_zhonglei:
			// A hidden arrow means this row's box is open, so a click closes it and shows the pick
			// again.
			if (zhongleijiantou.getVisibility() == View.GONE) {
				tvzhonglei.setTextColor(Color.rgb(1, 1, 1));
				zhongleijiantou.setVisibility(View.VISIBLE);
				tvxianshizhonglei.setVisibility(View.VISIBLE);
				zhongleikuangzi.setVisibility(View.GONE);
			} else {
				// Opening shows this row in the highlight colour with its box visible, then forces
				// the other three rows closed, so this click leaves just one box open.
				tvzhonglei.setTextColor(Color.rgb(221, 98, 41));
				zhongleijiantou.setVisibility(View.GONE);
				tvxianshizhonglei.setVisibility(View.GONE);
				zhongleikuangzi.setVisibility(View.VISIBLE);

				// 其余分类：箭头显示，文字恢复深色，选项框不显示
				tvpinpai.setTextColor(Color.rgb(1, 1, 1));
				pinpaijiantou.setVisibility(View.VISIBLE);
				tvxianshipinpai.setVisibility(View.VISIBLE);
				pinpaikuangzi.setVisibility(View.GONE);

				tvguige.setTextColor(Color.rgb(1, 1, 1));
				guigejiantou.setVisibility(View.VISIBLE);
				tvxianshiguige.setVisibility(View.VISIBLE);
				guigekuangzi.setVisibility(View.GONE);

				tvnianxian.setTextColor(Color.rgb(1, 1, 1));
				nianxianjiantou.setVisibility(View.VISIBLE);
				tvxianshinianxian.setVisibility(View.VISIBLE);
				nianxiankuangzi.setVisibility(View.GONE);
			}
			break;

		case R.id.feijiudianzi_lin_pinpai:
			// Same open/close pattern for the brand row.
			if (pinpaijiantou.getVisibility() == View.GONE) {
				tvpinpai.setTextColor(Color.rgb(1, 1, 1));
				pinpaijiantou.setVisibility(View.VISIBLE);
				tvxianshipinpai.setVisibility(View.VISIBLE);
				pinpaikuangzi.setVisibility(View.GONE);
			} else {
				tvpinpai.setTextColor(Color.rgb(221, 98, 41));
				pinpaijiantou.setVisibility(View.GONE);
				tvxianshipinpai.setVisibility(View.GONE);
				pinpaikuangzi.setVisibility(View.VISIBLE);

				// 其余分类：箭头显示，文字恢复深色，选项框不显示
				tvzhonglei.setTextColor(Color.rgb(1, 1, 1));
				zhongleijiantou.setVisibility(View.VISIBLE);
				tvxianshizhonglei.setVisibility(View.VISIBLE);
				zhongleikuangzi.setVisibility(View.GONE);

				tvguige.setTextColor(Color.rgb(1, 1, 1));
				guigejiantou.setVisibility(View.VISIBLE);
				tvxianshiguige.setVisibility(View.VISIBLE);
				guigekuangzi.setVisibility(View.GONE);

				tvnianxian.setTextColor(Color.rgb(1, 1, 1));
				nianxianjiantou.setVisibility(View.VISIBLE);
				tvxianshinianxian.setVisibility(View.VISIBLE);
				nianxiankuangzi.setVisibility(View.GONE);

			}
			break;

		case R.id.feijiudianzi_lin_guige:
			// Same open/close pattern for the spec row.
			if (guigejiantou.getVisibility() == View.GONE) {
				tvguige.setTextColor(Color.rgb(1, 1, 1));
				guigejiantou.setVisibility(View.VISIBLE);
				tvxianshiguige.setVisibility(View.VISIBLE);
				guigekuangzi.setVisibility(View.GONE);
			} else {
				tvguige.setTextColor(Color.rgb(221, 98, 41));
				guigejiantou.setVisibility(View.GONE);
				tvxianshiguige.setVisibility(View.GONE);
				guigekuangzi.setVisibility(View.VISIBLE);

				// 其余分类：箭头显示，文字恢复深色，选项框不显示
				tvpinpai.setTextColor(Color.rgb(1, 1, 1));
				pinpaijiantou.setVisibility(View.VISIBLE);
				tvxianshipinpai.setVisibility(View.VISIBLE);
				pinpaikuangzi.setVisibility(View.GONE);

				tvzhonglei.setTextColor(Color.rgb(1, 1, 1));
				zhongleijiantou.setVisibility(View.VISIBLE);
				tvxianshizhonglei.setVisibility(View.VISIBLE);
				zhongleikuangzi.setVisibility(View.GONE);

				tvnianxian.setTextColor(Color.rgb(1, 1, 1));
				nianxianjiantou.setVisibility(View.VISIBLE);
				tvxianshinianxian.setVisibility(View.VISIBLE);
				nianxiankuangzi.setVisibility(View.GONE);
			}
			break;

		case R.id.feijiudianzi_lin_nianxian:
			// Same open/close pattern for the years row.
			if (nianxianjiantou.getVisibility() == View.GONE) {
				tvnianxian.setTextColor(Color.rgb(1, 1, 1));
				nianxianjiantou.setVisibility(View.VISIBLE);
				tvxianshinianxian.setVisibility(View.VISIBLE);
				nianxiankuangzi.setVisibility(View.GONE);

			} else {
				tvnianxian.setTextColor(Color.rgb(221, 98, 41));
				nianxianjiantou.setVisibility(View.GONE);
				tvxianshinianxian.setVisibility(View.GONE);
				nianxiankuangzi.setVisibility(View.VISIBLE);

				// 其余分类：箭头显示，文字恢复深色，选项框不显示
				tvpinpai.setTextColor(Color.rgb(1, 1, 1));
				pinpaijiantou.setVisibility(View.VISIBLE);
				tvxianshipinpai.setVisibility(View.VISIBLE);
				pinpaikuangzi.setVisibility(View.GONE);

				tvguige.setTextColor(Color.rgb(1, 1, 1));
				guigejiantou.setVisibility(View.VISIBLE);
				tvxianshiguige.setVisibility(View.VISIBLE);
				guigekuangzi.setVisibility(View.GONE);

				tvzhonglei.setTextColor(Color.rgb(1, 1, 1));
				zhongleijiantou.setVisibility(View.VISIBLE);
				tvxianshizhonglei.setVisibility(View.VISIBLE);
				zhongleikuangzi.setVisibility(View.GONE);

			}
			break;

		case R.id.feijiudianzi_fr_yes:
			// If yes is already selected nothing changes; otherwise the images switch to the
			// yes-selected pair, btnyesup with btnnodown.
			if (btnyesup.getVisibility() != View.VISIBLE) {
				btnnoup.setVisibility(View.GONE);
				btnnodown.setVisibility(View.VISIBLE);
				btnyesup.setVisibility(View.VISIBLE);
				btnyesdown.setVisibility(View.GONE);
			}
			break;

		case R.id.feijiudianzi_fr_no:
			// The mirror of the yes case: btnnoup and btnyesdown become the visible pair.
			if (btnnoup.getVisibility() != View.VISIBLE) {
				btnnoup.setVisibility(View.VISIBLE);
				btnnodown.setVisibility(View.GONE);
				btnyesup.setVisibility(View.GONE);
				btnyesdown.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.feijiudianzi_btn_xiayibu:
			// count is still 1000 only when no type has been picked. The shown texts are blanked
			// by shujudelete, so after a type change all three must be picked again.
			if ((count != 1000 && tvxianshipinpai.getText().length() != 0
					&& tvxianshiguige.getText().length() != 0 && tvxianshinianxian
					.getText().length() != 0)) {
				Intent intent = new Intent(FeijiudianziActivity.this,
						FeipinxiangqinActivity.class);

				// "zhonglei" carries the type's server id, while the other three extras carry the
				// shown text, trimmed.
				intent.putExtra("zhonglei", wupinid.get(count));
				intent.putExtra("pinpai", tvxianshipinpai.getText().toString()
						.trim());

				intent.putExtra("guige", tvxianshiguige.getText().toString()
						.trim());
				intent.putExtra("nianxian", tvxianshinianxian.getText()
						.toString().trim());
				String isuse;

				// A visible btnyesup gives "1"; any other state gives "2".
				if (btnyesup.getVisibility() == View.VISIBLE) {
					isuse = "1";
				} else {
					isuse = "2";
				}
				intent.putExtra("isuse", isuse);

				startActivity(intent);
			} else {
				// Any missing pick keeps the user on this screen with a message.
				Toast.show(FeijiudianziActivity.this, "请将信息填写完毕", 0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field initializer, so it already exists when onCreate registers it.
	 */
	BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes the activity when the action is "closeactivity", the action the filter in
			// onCreate was registered for.
			if (intent.getAction().equals("closeactivity")) {
				finish();
			}
		}

	};
}
