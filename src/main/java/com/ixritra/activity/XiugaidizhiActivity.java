/*
 * Shows a form for adding or editing an address (contact, phone, email, detail text, default flag)
 * with province and city spinners filled from the server, and saves it through one of two
 * endpoints. The intent extra "index" picks the mode. Both modes first load provinces. Add mode
 * then loads the first province's cities, while edit mode fetches the stored address, fills the
 * fields, finds its province and loads that province's cities. Spinner events record chosen
 * positions and reload cities on a province change, and the save methods read those positions or
 * fall back to the loaded or first entries.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.ixritra.adapter.xiugaidizhiAdapter;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiugaidizhiActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private Spinner spshenfen, spshiqu;
	private EditText etlianxiren, etshoujihao, etdizhi, etyouxiang;
	private ImageView btnmoren;
	private Button btnok;
	private TextView tvbiaoti;
	private LinearLayout btnback;
	/**
	 * shenfen/shenfenid and shiqu/shiquid are parallel lists of names and ids, so position i in a
	 * name list matches position i in its id list. huoquchengshi only appends to the city lists;
	 * they are emptied only in onItemSelected.
	 */
	private List<String> shenfen, shiqu, shenfenid, shiquid;
	/**
	 * Both adapters are built over the shared lists in getui or xiugaigetui after the first city
	 * load, so they stay null until then; later city loads only call notifyDataSetChanged on
	 * shiquadapter.
	 */
	private xiugaidizhiAdapter shenfenadapter;
	private xiugaidizhiAdapter shiquadapter;
	/****
	 * 用来记住勾选的id位置
	 */
	private int shenfenIndex, shiquIndex;

	/**
	 * Created and shown by huoqushenfen and shangchuan; the response handlers dismiss it, and
	 * bianjibaocun dismisses whichever dialog was last created without showing a new one.
	 */
	private ProgressDialog pg;
	/****
	 * 用于区分是哪一个界面跳转过来的,只有1表示新增地址，只有2表示修改地址
	 */
	private int zhishi;
	/**
	 * Kept so the edit flow can read the address id extra "id" inside later response callbacks.
	 */
	private Intent intent;
	/***
	 * 记住用户选定的省份位置
	 */
	private int countshenfen = -100;
	/***
	 * 记住用户选定的城市位置
	 */
	private int countchengshi = -100;
	/***
	 * 记住是修改地址还是新增地址
	 */
	private boolean isxiugai = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaidizhi);
		SDKInitializer.initialize(getApplicationContext());
		iniview();		//发现界面控件
		initdata();		//从其他界面接受数据并和后台交互
	}

	private void initdata() {
		shenfen = new ArrayList<String>();
		shiqu = new ArrayList<String>();
		shenfenid = new ArrayList<String>();
		shiquid = new ArrayList<String>();
		intent = getIntent();
		// Any value other than 1 or 2 starts no request, so the lists stay empty and the confirm
		// button only ever shows the incomplete-info toast.
		zhishi = intent.getIntExtra("index", 0);
		/***
		 * 因为两种途径（新增地址，修改地址）进入城市地址都不一样，所以先判断进入途径
		 */
		if (intent.getIntExtra("index", 0) == 1) {
			isxiugai = false;

			/****
			 * isxiugai是判断是修改还是新增地址的
			 */
			tvbiaoti.setText("添加地址");
			huoqushenfen();
			// 获取第一次低价的省份之后,需要获取城市

		} else if (intent.getIntExtra("index", 0) == 2) {
			isxiugai = true;
			tvbiaoti.setText("修改地址");
			huoqushenfen();
		}

	}

	/***
	 * 来自后台修改的地址数据
	 */
	private void huoqushenfen2(final String id) {
		// Runs only after the province list has arrived, because the loop below searches shenfenid
		// for the stored province.
		RequestParams params = new RequestParams();
		params.put("jiaofeidzId", id);
		HttpUtils.post(MyUrl.URL_API_BIANJIDIZHI, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(XiugaidizhiActivity.this, "无法连接服务器", 1);
				pg.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Forwards JSON error responses to the string overload so both failure kinds show
				// the same toast and close the dialog.
				onFailure(statusCode, headers, (String) null, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					pg.dismiss();
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					if (resultcode.equals("0")) {
						etlianxiren.setText(obj.getString("lianxiren"));
						etdizhi.setText(obj.getString("xxdizhi"));
						etyouxiang.setText(obj.getString("email"));
						etshoujihao.setText(obj.getString("shoujihao"));
						// sfmr "1" shows the checked image with tag "queding"; any other value
						// gives tag "no". The save methods read the tag, not the image.
						if (obj.getString("sfmr").equals("1")) {
							btnmoren.setImageResource(R.drawable.feijiudianziyixuanze);
							btnmoren.setTag("queding");
						} else {
							btnmoren.setImageResource(R.drawable.feijiudianziweixuanze);
							btnmoren.setTag("no");
						}
						// The loop leaves shenfenIndex at the matching position for xiugaigetui
						// and bianjibaocun. For example, with ids ["11","12","13"] and shengfenId
						// "12" it stays 1. If nothing matches, it ends at the list size and no
						// city request is made, so the spinners get no adapters.
						for (shenfenIndex = 0; shenfenIndex < shenfenid.size(); shenfenIndex++) {
							if (shenfenid.get(shenfenIndex).equals(obj.getString("shengfenId"))) {
								/***
								 * 这里需要调用第二个spinner
								 */
								huoquchengshi(obj.getString("shengfenId"), obj.getString("chengshiId"), true);
								break;
							}

						}

					} else {
						Toast.show(XiugaidizhiActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/***
	 * 用来获取城市
	 */
	private void huoquchengshi(final String shenfenid, final String chengshiid, final Boolean isonce) {
		// Loads one province's cities into the shared lists. When isonce is true this is the first
		// load and it builds the adapters, through getui in add mode or xiugaigetui in edit mode
		// (which gets chengshiid). When false it only refreshes the existing city adapter.
		RequestParams params = new RequestParams();
		params.put("shengFenId", shenfenid);
		HttpUtils.post(MyUrl.URL_API_GETCHENGSHI, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(XiugaidizhiActivity.this, "无法连接服务器", 1);
				pg.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					// Closes the dialog shown by huoqushenfen, which stays open through the
					// province and city requests; on later loads the dialog is already dismissed.
					pg.dismiss();
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					if (resultcode.equals("0")) {
						JSONArray arr = obj.getJSONArray("cslist");
						for (int i = 0; i < arr.length(); i++) {
							shiqu.add(arr.getJSONObject(i).getString("chengShiName"));
							shiquid.add(arr.getJSONObject(i).getString("chengShiId"));
						}
						if (isonce) {
							Log.e("第一次加载", shiqu.size() + "");
							if (!isxiugai) {
								getui();
							} else if (isxiugai) {
								xiugaigetui(chengshiid);

							}

						} else {
							Log.e("第N次加载", shiqu.size() + "");
							shiquadapter.notifyDataSetChanged();
						}

					} else {
						Toast.show(XiugaidizhiActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}

	/***
	 * 设置修改地址时的省份和城市选中项
	 * 
	 * @param chengshiid 要选中的城市id
	 */
	private void xiugaigetui(String chengshiid) {
		// Sets the adapters, selects the province found in huoqushenfen2, then searches shiquid
		// for the stored city. Setting adapters and selections can fire onItemSelected, which
		// records positions and, for the province spinner, clears and reloads the city lists.
		shenfenadapter = new xiugaidizhiAdapter(XiugaidizhiActivity.this, shenfen);
		shiquadapter = new xiugaidizhiAdapter(XiugaidizhiActivity.this, shiqu);
		spshenfen.setAdapter(shenfenadapter);
		spshiqu.setAdapter(shiquadapter);
		spshenfen.setSelection(shenfenIndex, true);
		for (shiquIndex = 0; shiquIndex < shiquid.size(); shiquIndex++) {
			if (shiquid.get(shiquIndex).equals(chengshiid)) {
				/***
				 * 这里需要调用第二个spinner
				 */
				spshiqu.setSelection(shiquIndex, true);
				// Cleared only when the stored city is found. If no id matches, shiquIndex ends at
				// the list size and isxiugai stays true.
				isxiugai = false;
				break;
			}

		}

	}

	/***
	 * 设置新增地址时的适配器和默认选中项
	 */
	private void getui() {
		// Both spinners start at their first entry, matching the index-0 fallback that shangchuan
		// uses when no selection event was recorded.
		shenfenadapter = new xiugaidizhiAdapter(XiugaidizhiActivity.this, shenfen);
		shiquadapter = new xiugaidizhiAdapter(XiugaidizhiActivity.this, shiqu);
		spshenfen.setAdapter(shenfenadapter);
		spshiqu.setAdapter(shiquadapter);
		spshenfen.setSelection(0, true);
		spshiqu.setSelection(0, true);
	}

	/***
	 * 获取省份
	 */
	private void huoqushenfen() {
		// Shown before the request; this handler never dismisses it, leaving that to the city or
		// address handlers.
		pg = new ProgressDialog(this);
		pg.show();
		RequestParams params = new RequestParams();
		HttpUtils.post(MyUrl.URL_API_GETSHENFEN, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Toast.show(XiugaidizhiActivity.this, "无法连接服务器", 1);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					if (resultcode.equals("0")) {
						JSONArray arr = obj.getJSONArray("sflist");
						for (int i = 0; i < arr.length(); i++) {

							shenfen.add(arr.getJSONObject(i).getString("sfName"));
							shenfenid.add(arr.getJSONObject(i).getString("shengFenId"));
						}
						/**
						 * 在获取省份集合的时候就调用获取城市
						 */
						if (zhishi == 1) {
						huoquchengshi(shenfenid.get(0), null, true);
						} else if (zhishi == 2) {
							// 修改地址：省份到了再取地址，地址的省份要在省份集合里找
							huoqushenfen2(intent.getStringExtra("id"));
						}

					} else {
						Toast.show(XiugaidizhiActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void iniview() {
		spshenfen = (Spinner) findViewById(R.id.xiugaidizhi_sp_shengfenxuanze);
		spshiqu = (Spinner) findViewById(R.id.xiugaidizhi_sp_shiquxuanze);
		tvbiaoti = (TextView) findViewById(R.id.xiugaidizhi_tv_text);
		etlianxiren = (EditText) findViewById(R.id.xiugaidizhi_et_name);
		etshoujihao = (EditText) findViewById(R.id.xiugaidizhi_et_shoujihao);
		etdizhi = (EditText) findViewById(R.id.xiugaidizhi_et_dizhi);
		etyouxiang = (EditText) findViewById(R.id.xiugaidizhi_et_youbian);
		btnback = (LinearLayout) findViewById(R.id.xiugaidizhi_btn_fanhui);
		btnmoren = (ImageView) findViewById(R.id.xiugaidizhi_im_isuse);
		// Starts as "queding" (default checked) until an edited address's sfmr says otherwise.
		btnmoren.setTag("queding");
		btnok = (Button) findViewById(R.id.xiugaidizhi_btn_queding);
		btnback.setOnClickListener(this);
		btnmoren.setOnClickListener(this);
		btnok.setOnClickListener(this);
		spshiqu.setOnItemSelectedListener(this);
		spshenfen.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiugaidizhi_btn_fanhui://返回
			// Result 100 marks a plain return; both save handlers finish with 200 instead.
			setResult(100);
			finish();
			break;
		case R.id.xiugaidizhi_im_isuse://默认地址
			// The tag toggles between "queding" and "no" and the image follows it; the saved sfmr
			// value comes from the tag.
			if (btnmoren.getTag().toString().equals("queding")) {
				btnmoren.setImageResource(R.drawable.feijiudianziweixuanze);
				btnmoren.setTag("no");
				Log.e("是否默认执行了吗", "++++++++++++++++++++++++++");

			} else if (btnmoren.getTag().toString().equals("no")) {
				btnmoren.setImageResource(R.drawable.feijiudianziyixuanze);
				btnmoren.setTag("queding");

			}
			break;
		case R.id.xiugaidizhi_btn_queding:
			//判断联系人电话邮箱地址是否都填了，省份城市是否已取到
			Log.e("点确定执行了吗？", "++++++++++++++++++++++++++");
			// All four trimmed fields must be non-empty and at least one city must be loaded. The
			// non-empty shiquid keeps shangchuan's fallback shiquid.get(0) in range.
			if (etlianxiren.getText().toString().trim().length() > 0 && etshoujihao.getText().toString().trim().length() > 0
					&& etyouxiang.getText().toString().trim().length() > 0 && etdizhi.getText().toString().trim().length() > 0
					&& !shiquid.isEmpty()) {
				if (zhishi == 1) {
					shangchuan();
				} else if (zhishi == 2) {
					bianjibaocun();

				}
			} else {
				Toast.show(XiugaidizhiActivity.this, "请补全信息", 0);
			}
			break;
		default:
			break;
		}

	}

	/***
	 * 修改保存的方法
	 */
	private void bianjibaocun() {
		// Geocodes the detail text, then posts the address id, the fields, the coordinates, the
		// province and city ids and the default flag.
		String xiaoxiDizhi = etdizhi.getText().toString().trim();
		String dizhiweizhi = null;
		/***
		 * 如果详细地址不为空\为零
		 */
		if (xiaoxiDizhi != null && xiaoxiDizhi.length() > 0) {
			Geocoder geocoder = new Geocoder(getApplicationContext());
			try {
				// At most one result is requested, and each pass reads element 0. The result is
				// "longitude,latitude", e.g. latitude 39.9 and longitude 116.4 give "116.4,39.9".
				// With no match or an IOException it stays null and is sent that way.
				List<Address> addresses = geocoder.getFromLocationName(xiaoxiDizhi, 1);
				for (int i = 0; addresses != null && i < addresses.size(); i++) {
					String latitude = String.valueOf(addresses.get(0).getLatitude());
					String longitude = String.valueOf(addresses.get(0).getLongitude());
					/***
					 * 经纬度都不为空时拼接坐标
					 */
					if (latitude != null && latitude.length() > 0) {
						if (longitude != null && longitude.length() > 0) {
							dizhiweizhi = longitude + "," + latitude;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// onClick already requires a non-blank address, so this branch is not reached from
			// there; the request below is sent either way.
			Toast.show(XiugaidizhiActivity.this, "地址输入为空", 0);

		}
		RequestParams params = new RequestParams();
		params.put("jiaofeidzId", intent.getStringExtra("id"));
		params.put("lianxiren", etlianxiren.getText().toString().trim());
		params.put("xxdizhi", etdizhi.getText().toString().trim());
		params.put("shoujihao", etshoujihao.getText().toString().trim());
		params.put("email", etyouxiang.getText().toString().trim());
		params.put("dlwz", dizhiweizhi);
		// -100 means no selection event was recorded, so the positions found while loading the
		// stored address are used. For example, countshenfen -100 with shenfenIndex 1 sends
		// shenfenid.get(1).
		if (countshenfen == -100) {
			params.put("shengfenId", shenfenid.get(shenfenIndex));
		} else {
			params.put("shengfenId", shenfenid.get(countshenfen));
		}
		if (countchengshi == -100) {
			params.put("chengshiId", shiquid.get(shiquIndex));
		} else {
			params.put("chengshiId", shiquid.get(countchengshi));
		}
		// Tag "no" sends "2" and any other tag sends "1".
		if (btnmoren.getTag().equals("no")) {
			params.put("sfmr", "2");
		} else {
			params.put("sfmr", "1");
		}
		HttpUtils.post(MyUrl.URL_API_BIANJIDIZHIBAOCUN, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				pg.dismiss();
				Toast.show(XiugaidizhiActivity.this, "无法连接服务器", 1);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					pg.dismiss();
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					if (resultcode.equals("0")) {
						// 200 tells the calling screen the address was saved.
						setResult(200);
						Log.e("chenggongl", "++++++++++++++");
						finish();
					} else {
						Toast.show(XiugaidizhiActivity.this, resultinfo, 1);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/***
	 * 上传服务器的方法
	 */
	private void shangchuan() {
		// Works like bianjibaocun but posts to the add endpoint without an address id, and creates
		// and shows a new progress dialog before the request.
		String xiaoxiDizhi = etdizhi.getText().toString().trim();
		String dizhiweizhi = null;
		/***
		 * 如果详细地址不为空\为零
		 */
		if (xiaoxiDizhi != null && xiaoxiDizhi.length() > 0) {
			Geocoder geocoder = new Geocoder(getApplicationContext());
			try {
				List<Address> addresses = geocoder.getFromLocationName(xiaoxiDizhi, 1);
				for (int i = 0; addresses != null && i < addresses.size(); i++) {
					String latitude = String.valueOf(addresses.get(0).getLatitude());
					String longitude = String.valueOf(addresses.get(0).getLongitude());
					/***
					 * 经纬度都不为空时拼接坐标
					 */
					if (latitude != null && latitude.length() > 0) {
						if (longitude != null && longitude.length() > 0) {
							dizhiweizhi = longitude + "," + latitude;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		pg = new ProgressDialog(this);
		pg.show();
		RequestParams params = new RequestParams();
		params.put("lianxiren", etlianxiren.getText().toString().trim());
		params.put("xxdizhi", etdizhi.getText().toString().trim());
		params.put("shoujihao", etshoujihao.getText().toString().trim());
		params.put("email", etyouxiang.getText().toString().trim());
		params.put("dlwz", dizhiweizhi);
		// With no recorded selection, the first province and city are sent, which are the entries
		// getui selects.
		if (countshenfen == -100) {
			params.put("shengfenId", shenfenid.get(0));
		} else {
			params.put("shengfenId", shenfenid.get(countshenfen));
		}
		if (countchengshi == -100) {
			params.put("chengshiId", shiquid.get(0));
		} else {
			params.put("chengshiId", shiquid.get(countchengshi));
		}
		if (btnmoren.getTag().equals("no")) {
			params.put("sfmr", "2");
		} else {
			params.put("sfmr", "1");
		}
		HttpUtils.post(MyUrl.URL_API_ADDBAOCUN, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				pg.dismiss();
				Toast.show(XiugaidizhiActivity.this, "无法连接服务器", 1);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				System.out.println(response.toString());
				try {
					pg.dismiss();
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					String resultcode = obj.getString("resultcode");
					if (resultcode.equals("0")) {
						setResult(200);
						Log.e("chenggongl", "++++++++++++++");
						finish();
					} else {
						Toast.show(XiugaidizhiActivity.this, resultinfo, 1);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The city lists are cleared before the request because huoquchengshi appends. Passing
		// false makes the response only refresh the city adapter instead of rebuilding both
		// spinners.
		if (parent == spshenfen) {
			countshenfen = position;
			shiqu.clear();
			shiquid.clear();
			huoquchengshi(shenfenid.get(position), null, false);
		} else if (parent == spshiqu) {
			// Position read by the save methods in place of the index-0 or stored-address
			// fallback.
			countchengshi = position;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
