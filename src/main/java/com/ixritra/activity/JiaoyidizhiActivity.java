/*
 * Shows the user's saved addresses for a pickup booking, lets them pick one address, a date and
 * one of three time slots, and submits these with the details passed in by the calling screen. The
 * launching intent's "index" extra (1, 2 or 3) decides which extras are read and how the submit
 * button sends the data. The address list is loaded from the server on creation and again after an
 * address is added. The list is also trimmed by "remove" broadcasts. The shared data list and its
 * adapter must stay in step, since row clicks, removals and submission all index into data by
 * position.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixritra.adapter.jiaoyidizhiAdapter;
import com.ixritra.model.Jiaoyidizhi;
import com.ixritra.ui.MyImageView;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.prileria.uploadwithprogress.http.HttpShangchuan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认交易地址
 */
public class JiaoyidizhiActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout btnback;
	private Button btntianjiadizhi,btnmeiyoudizhi,btntijiao;
	private LinearLayout meiyou;
	private ListView listdizhi;
	/**
	 * Rebuilt from the server response on every load, so any row's chosen flag is lost when the
	 * list reloads; null until the first non-empty response arrives.
	 */
	private List<Jiaoyidizhi> data;
	private jiaoyidizhiAdapter adapter;
	private MyBroadcastRecive recive;
	private ImageView imtianjia;
	/**
	 * Mode chosen by the caller: 1 and 2 carry item details, 3 carries a list id, and -100 means
	 * the extra was missing, in which case submitting does nothing.
	 */
	private int index;
	private TextView tvriqi,tvshijian1,tvshijian2,tvshijian3,tvyujiaofei;
	private RelativeLayout relshijian;
	private HttpShangchuan post;
	/**
	 * Filled by getdata for modes 1 and 2, while jiaoyilieid is filled only for mode 3; dizhiid
	 * keeps its last value when no row is chosen or marked default.
	 */
	private String zhonglei,pingpai,guige,nianxian,isuse,miaoshu,zhidaojiage,videopath,shijian,jiaoyilieid,dizhiid = null;
	private Intent intent;
	private ProgressDialog pg;
	/**
	 * The progress dialog must exist before the request starts, because both request callbacks
	 * dismiss it. InitView must also run before Initdata, since the response handler touches the
	 * list, the empty-state layout and the submit button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiaoyidizhi);
		pg = new ProgressDialog(this);
		InitView();
		getdata();
		pg.show();
		Initdata();
	}

	/**
	 * Pairs with the registerReceiver call in InitView, so the receiver is released exactly once
	 * when the screen goes away.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁广播
		if(recive != null){
			unregisterReceiver(recive);
		}
	}
	
	/**
	 * 接收各交易列表传递过来的值
	 */
	private void getdata() {
		//接收intent
		intent = getIntent();
		//接收code
		index = intent.getIntExtra("index", -100);
		// Modes 1 and 2 read the same item extras; mode 2 reads its quantity extras later,
		// directly from the stored intent, when it submits.
		if(index == 1||index==2){
			//接收种类
			zhonglei = intent.getStringExtra("zhonglei");
			//接收品牌
			pingpai = intent.getStringExtra("pinpai");
			//接收型号
			guige = intent.getStringExtra("guige");
			//接收年限
			nianxian = intent.getStringExtra("nianxian");
			isuse = intent.getStringExtra("isuse");
			//接收视频路径
			videopath = intent.getStringExtra("path");
			//接收描述
			miaoshu = intent.getStringExtra("miaoshu");
			//接收指导价格
			zhidaojiage = intent.getStringExtra("zhidaojiage");
		}else if(index==3){
			//接收交易列表id
			jiaoyilieid = intent.getStringExtra("jiaofeilieid");
		}
	}

	/**
	 * Also called from onActivityResult after an address is added. It does not show the progress
	 * dialog itself, so on a reload the dismiss calls have nothing to close.
	 */
	private void Initdata() {
		//上传数据
		RequestParams params = new RequestParams();
		HttpUtils.post(MyUrl.URL_API_HUOQUDIZHI, params, new JsonHttpResponseHandler(){
			//服务器断开
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.show(JiaoyidizhiActivity.this, "无法连接服务器", 1);
				pg.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}
			
			//正常连接
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				//打印返回值
				System.out.println(response.toString());
				// The dialog is dismissed before any parsing, so it closes even when the JSON is
				// malformed and the exception is only printed.
				try {
					//关闭对话框
					pg.dismiss();
					// Only the first element of the response array is read; resultcode "0" means
					// success, and any other code shows resultinfo as a toast.
					JSONObject obj = response.getJSONObject(0);
					String resultinfo = obj.getString("resultinfo");
					if(obj.getString("resultcode").equals("0")){
						JSONArray arr = obj.getJSONArray("jdlt");
						//如果没数据
						boolean ismoren;
						// With no saved addresses, the list, the submit button and the time panel
						// are hidden, so no submit can run against an empty data list.
						if(arr.length()==0){
							meiyou.setVisibility(View.VISIBLE);
							listdizhi.setVisibility(View.GONE);
							//隐藏确认预约按钮
							btntijiao.setVisibility(View.GONE);
							relshijian.setVisibility(View.GONE);
						}else{
							meiyou.setVisibility(View.GONE);
							listdizhi.setVisibility(View.VISIBLE);
							//显示确认预约按钮
							btntijiao.setVisibility(View.VISIBLE);
							relshijian.setVisibility(View.VISIBLE);
							// A fresh list replaces the old one, so earlier selections are
							// dropped, and the adapter is rebuilt around the new list by
							// setjiemian.
							data = new ArrayList<Jiaoyidizhi>();
							//循环
							for(int i=0;i<arr.length();i++){
								JSONObject obje = arr.getJSONObject(i);
								// Only the exact string "1" in sfmr marks the default address; any
								// other value leaves the row non-default.
								if(obje.getString("sfmr").equals("1")){
									ismoren = true;
								}else{
									ismoren = false;
								}
								// The row's position is kept as a string, and every row starts
								// unchosen, so submission falls back to the default row until the
								// user taps one.
								Jiaoyidizhi Jiaoyidizhi1 = new Jiaoyidizhi(obje.getString("xxdizhi"),obje.getString("shoujihao"),
											obje.getString("lianxiren"),String.valueOf(i),false,ismoren,obje.getString("jiaofeidzId"));
								data.add(Jiaoyidizhi1);
								setjiemian(data);
							}
						}
					}else{
						Toast.show(JiaoyidizhiActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	/**
	 * Creates a new adapter on each call instead of reusing the old one, so the ListView always
	 * shows the list object passed in.
	 */
	private void setjiemian(List<Jiaoyidizhi> data2) {
		adapter = new jiaoyidizhiAdapter(this,data2);
		listdizhi.setAdapter(adapter);
	}

	/**
	 * Binds the views and routes all clicks to onClick. It also seeds the date label with today's
	 * date and registers the removal receiver before any data arrives.
	 */
	private void InitView() {
		btntianjiadizhi = (Button) findViewById(R.id.jiaoyidizhi_btn_tianjiadizhi1);
		btnmeiyoudizhi = (Button) findViewById(R.id.jiaoyidizhi_btn_tianjiadizhi);
		btnback = (LinearLayout) findViewById(R.id.jiaoyidizhi_btn_fanhui);
		meiyou = (LinearLayout) findViewById(R.id.jiaoyidizhi_lin_meiyou);
		listdizhi = (ListView) findViewById(R.id.jiaoyidizhi_list);
		imtianjia = (ImageView) findViewById(R.id.jiaoyidizhi_im_tianjiadizhi);
		btntijiao = (Button) findViewById(R.id.jiaoyidizhi_btn_tijiao);
		tvshijian1 = (TextView) findViewById(R.id.jiaoyidizhi_tv_shijian1);
		tvshijian2 = (TextView) findViewById(R.id.jiaoyidizhi_tv_shijian2);
		tvshijian3 = (TextView) findViewById(R.id.jiaoyidizhi_tv_shijian3);
		tvriqi = (TextView) findViewById(R.id.jiaoyidizhi_tv_riqi);
		tvyujiaofei = (TextView) findViewById(R.id.jiaoyidizhi_tv_yujiaofei);
		relshijian = (RelativeLayout) findViewById(R.id.jiaoyidizhi_rel_jiaofeishijian);
		//设置点击事件
		btntianjiadizhi.setOnClickListener(this);
		btnmeiyoudizhi.setOnClickListener(this);
		btnback.setOnClickListener(this);
		imtianjia.setOnClickListener(this);
		btntijiao.setOnClickListener(this);
		tvshijian1.setOnClickListener(this);
		tvshijian2.setOnClickListener(this);
		tvshijian3.setOnClickListener(this);
		tvyujiaofei.setOnClickListener(this);
		listdizhi.setOnItemClickListener(this);
		// The date label starts as today's date in yyyy-MM-dd form and is only changed by the date
		// picker.
		tvriqi.setText(refFormatNowDate());
		//注册广播 (用于删除地址)
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("remove");
		recive = new MyBroadcastRecive();
		// Rows ask for removal by broadcasting action "remove" with an int "tag" holding the row
		// position; see MyBroadcastRecive.
		registerReceiver(recive, intentFilter);
		//设置第一个时段默认被选中 
		tvshijian1.setTextColor(Color.rgb(0xdd, 0x62, 0x29));
		tvshijian1.setBackgroundResource(R.drawable.feijiudianzineirongxuanze);
		
    
	}
	
	/**
	 * Formats the current system time as year-month-day with zero-padded fields, in the same shape
	 * the date picker writes back.
	 */
	@SuppressLint("SimpleDateFormat")
	public String refFormatNowDate() {
		Date nowTime = new Date(System.currentTimeMillis());
		SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd");
		String retStrFormatNowDate = sdFormatter.format(nowTime);
		return retStrFormatNowDate;
	}

	/**
	 * Dispatches clicks by view id: back, three add-address controls, submit, the date label and
	 * the three time slots.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiaoyidizhi_btn_fanhui:
			//返回按钮
			finish();
			
			break;
		// All three add-address controls open the same editor with index 1 and request code 1000,
		// which onActivityResult watches for.
		case R.id.jiaoyidizhi_btn_tianjiadizhi1:
			//添加地址按钮
			Intent intent2 = new Intent(this,XiugaidizhiActivity.class);
			intent2.putExtra("index", 1);
			startActivityForResult(intent2, 1000);
			break;

		case R.id.jiaoyidizhi_im_tianjiadizhi:
			//添加地址按钮
			Intent intent3 = new Intent(this,XiugaidizhiActivity.class);
			intent3.putExtra("index", 1);
			startActivityForResult(intent3, 1000);
			
			break;
		case R.id.jiaoyidizhi_btn_tianjiadizhi:
			//添加地址按钮
			Intent intent1 = new Intent(this,XiugaidizhiActivity.class);
			intent1.putExtra("index", 1);
			startActivityForResult(intent1, 1000);
			
			break;
		// Modes 1 and 2 go through tiJiaoAllmessage, and mode 3 goes through tijiaoxinxi; any
		// other index reaches tiJiaoAllmessage and sends nothing.
		case R.id.jiaoyidizhi_btn_tijiao:
			//判断交易还是缴费
			if(index!=3){
				tiJiaoAllmessage(index);
			}else if(index ==3){
				//上传缴费id和时间到服务器
				tijiaoxinxi();
			}
			
			break;
		// The date label itself opens the date picker, and its result replaces the label text.
		case R.id.jiaoyidizhi_tv_yujiaofei:
			opendatepickter();
			break;
			
		// Each slot handler highlights its own slot and resets the other two to the plain color
		// and background, keeping one highlighted slot at a time.
		case R.id.jiaoyidizhi_tv_shijian3:
			//设置时间
			if(!tvshijian3.getTextColors().equals(Color.rgb(0xdd, 0x62, 0x29))){
				tvshijian3.setTextColor(Color.rgb(0xdd, 0x62, 0x29));
				tvshijian3.setBackgroundResource(R.drawable.feijiudianzineirongxuanze);
		    	tvshijian2.setTextColor(Color.rgb(0x01, 0x01, 0x01));
				tvshijian2.setBackgroundResource(R.drawable.feijiudianziweidianji);
				tvshijian1.setTextColor(Color.rgb(0x01, 0x01, 0x01));
				tvshijian1.setBackgroundResource(R.drawable.feijiudianziweidianji);
			}
			break;
			
		case R.id.jiaoyidizhi_tv_shijian2:
			//设置时间
			if(!tvshijian2.getTextColors().equals(Color.rgb(0xdd, 0x62, 0x29))){
				tvshijian2.setTextColor(Color.rgb(0xdd, 0x62, 0x29));
				tvshijian2.setBackgroundResource(R.drawable.feijiudianzineirongxuanze);
		    	tvshijian1.setTextColor(Color.rgb(0x01, 0x01, 0x01));
				tvshijian1.setBackgroundResource(R.drawable.feijiudianziweidianji);
				tvshijian3.setTextColor(Color.rgb(0x01, 0x01, 0x01));
				tvshijian3.setBackgroundResource(R.drawable.feijiudianziweidianji);
			}
			break;
			
		case R.id.jiaoyidizhi_tv_shijian1:
			//设置时间
			if(!tvshijian1.getTextColors().equals(Color.rgb(0xdd, 0x62, 0x29))){
				tvshijian1.setTextColor(Color.rgb(0xdd, 0x62, 0x29));
				tvshijian1.setBackgroundResource(R.drawable.feijiudianzineirongxuanze);
				tvshijian2.setTextColor(Color.rgb(0x01, 0x01, 0x01));
				tvshijian2.setBackgroundResource(R.drawable.feijiudianziweidianji);
				tvshijian3.setTextColor(Color.rgb(0x01, 0x01, 0x01));
				tvshijian3.setBackgroundResource(R.drawable.feijiudianziweidianji);
			}
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * 已选择地址和日期上传
	 */
	private void tijiaoxinxi() {
		// Runs only in mode 3. The chosen row wins and stops the scan. Otherwise the last row
		// marked default before the end is used, e.g. rows [default, plain, default] give the
		// third row's id.
		pg.show();
		//获取地址id selected
		for(int i =0;i<data.size();i++){
			if(data.get(i).isIschose()){
				dizhiid = data.get(i).getId();
				break;
			}
			//如果被选中的地址为空，则送默认地址
			if(data.get(i).isIsmoren()){
				dizhiid = data.get(i).getId();
			}
		}
		String shike;
		// The slot is found by its exact highlight color; if neither the first nor the second slot
		// has it, the third is assumed.
		if(tvshijian1.getCurrentTextColor() == Color.rgb(0xdd, 0x62, 0x29)){
			shike =  tvshijian1.getText().toString().trim();
		}else if(tvshijian2.getCurrentTextColor() == Color.rgb(0xdd, 0x62, 0x29)){
			shike =  tvshijian2.getText().toString().trim();
		}else {
			shike =  tvshijian3.getText().toString().trim();
		}
		// The submitted time is the date label, one space and the slot text, e.g. a date label and
		// a slot text joined as "<date> <slot>".
		shijian = tvriqi.getText().toString().trim()+" "+shike;
		RequestParams params = new RequestParams();
		// Sends the list id received in getdata under the key jiaofeilieIdsstr, together with the
		// address id and the combined time.
		params.put("jiaofeilieIdsstr", jiaoyilieid);
		params.put("jiaofeidzId", dizhiid);
		//预计交费时间
		params.put("yjfsj", shijian);
		Log.e("这些数据的值是多少啊", jiaoyilieid+dizhiid+shijian);
		HttpUtils.post(MyUrl.URL_API_DAIJIAOFEITIJIAO, params, new JsonHttpResponseHandler(){
			// 服务器断开
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.show(JiaoyidizhiActivity.this, "无法连接服务器", 1);
				pg.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}

			// 正常连接
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				// 打印返回值
				System.out.println(response.toString());
				try {
					// 关闭对话框
					pg.dismiss();
					JSONObject object = response.getJSONObject(0);
					String resultcode = object.getString("resultcode");
					String resultinfo = object.getString("resultinfo");
					// On success a dialog that cannot be dismissed asks for the next step; on
					// failure the server's resultinfo is shown.
					if (resultcode.equals("0")) {
						opendialog2();
					} else {
						Toast.show(JiaoyidizhiActivity.this, resultinfo, 0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		
	}
	//屏蔽对话框的返回键
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		
		// Shared by both success dialogs, together with setCancelable(false), so the user has to
		// press one of the dialog buttons.
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first back-key event (repeat count 0) is consumed; held-key repeats fall
			// through as unhandled.
			if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
				return true;
			}else{
				
				return false;
			}
		}
	};
	
	/**
	 * 创建对话框
	 */
	private void opendialog2() {
		// Mode 3 success: each button closes this screen with a different result code, 200 or 100,
		// and leaves the next step to the launching screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage("上传成功！");
		builder.setOnKeyListener(keylistener).setCancelable(false);
		builder.setPositiveButton("继续交废", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//销毁对话框
				dialog.dismiss();
				setResult(200);
				finish();
			}

		});
		builder.setNegativeButton("待交废列表", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//销毁对话框
					dialog.dismiss();
					setResult(100);
					finish();
				}
			});
		builder.create().show();
		
	}
	
	
	/**
	 * 已选择物品地址上传
	 */

	private void tiJiaoAllmessage(int index) {
		// Mode 1 uses the same address rule as the other modes, then hands all item details, the
		// address id and the time to an HttpShangchuan task instead of posting here.
		if(index==1){
			for(int i =0;i<data.size();i++){
				if(data.get(i).isIschose()){
					dizhiid = data.get(i).getId();
					break;
				}
				if(data.get(i).isIsmoren()){
					dizhiid = data.get(i).getId();
				}
			}
			String shike;
			// A throwaway TextView set to the highlight color provides the reference whose text
			// colors are compared, as strings, against each slot's.
			TextView view = new TextView(this);
			view.setTextColor(Color.rgb(0xdd, 0x62, 0x29));
			if(tvshijian1.getTextColors().toString().equals(view.getTextColors().toString())){
				shike =  tvshijian1.getText().toString().trim();
			}else if(tvshijian2.getTextColors().toString().equals(view.getTextColors().toString())){
				shike =  tvshijian2.getText().toString().trim();
			}else {
				shike =  tvshijian3.getText().toString().trim();
			}
			shijian = tvriqi.getText().toString().trim()+" "+shike;
			Log.e("这样判断可以吗？", shike);
			// This branch does not show the progress dialog, and its outcome is handled by
			// HttpShangchuan rather than by the dialogs in this class.
			post = new HttpShangchuan(this, zhonglei, pingpai, guige, nianxian, isuse, miaoshu, zhidaojiage, videopath,dizhiid,shijian);
			post.execute();
		}
			
		else if(index ==2){
			// Mode 2 shows the progress dialog, picks the address and slot by the same rules as
			// mode 3, then posts quantities read from the launching intent.
			pg.show();
			//地址id selected
			for(int i =0;i<data.size();i++){
				if(data.get(i).isIschose()){
					dizhiid = data.get(i).getId();
					break;
				}
				//如果被选中的地址为空，则送默认地址
				if(data.get(i).isIsmoren()){
					dizhiid = data.get(i).getId();
				}
			}
			String shike;
			if(tvshijian1.getCurrentTextColor() == Color.rgb(0xdd, 0x62, 0x29)){
				shike =  tvshijian1.getText().toString().trim();
			}else if(tvshijian2.getCurrentTextColor() == Color.rgb(0xdd, 0x62, 0x29)){
				shike =  tvshijian2.getText().toString().trim();
			}else {
				shike =  tvshijian3.getText().toString().trim();
			}
			shijian = tvriqi.getText().toString().trim()+" "+shike;
			
			//数据上传
			RequestParams params = new RequestParams();
			// The four quantity values are read from the stored launching intent at submit time,
			// not copied in getdata.
			params.put("feizhisl", intent.getStringExtra("feizhisl"));
			params.put("feitiesl", intent.getStringExtra("feitiesl"));
			params.put("feipingzisl", intent.getStringExtra("feipingzisl"));
			params.put("feijinshusl", intent.getStringExtra("feijinshusl"));
			params.put("jiaofeidzId", dizhiid);
			params.put("yjfsj", shijian);
			HttpUtils.post(MyUrl.URL_API_SHENHUOFEIWUTIJIAO, params, new JsonHttpResponseHandler(){
				// 服务器断开
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Toast.show(JiaoyidizhiActivity.this, "无法连接服务器", 1);
					pg.dismiss();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					onFailure(statusCode, headers, (String) null, throwable);
				}

				// 正常连接
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONArray response) {
					// 打印返回值
					System.out.println(response.toString());
					try {
						// 关闭对话框
						pg.dismiss();
						JSONObject object = response.getJSONObject(0);
						String resultcode = object.getString("resultcode");
						String resultinfo = object.getString("resultinfo");
						// Success opens the dialog with navigation choices; any other resultcode
						// shows resultinfo as a short toast.
						if (resultcode.equals("0")) {
							opendialog();
						} else {
							Toast.show(JiaoyidizhiActivity.this, resultinfo, 0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			});
			
		}
			
	}
	/**
	 * 创建对话框
	 */
	private void opendialog() {
		// 上传成功对话框提示
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Mode 2 success: the positive button opens DaijiaofeiActivity and the negative
				// button opens JiaofeiZLActivity with code 1. Both then finish this screen.
				builder.setMessage("上传成功！");
				builder.setOnKeyListener(keylistener).setCancelable(false);
				builder.setPositiveButton("继续交废", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 跳转到待缴费界面
						Intent intent = new Intent(JiaoyidizhiActivity.this,DaijiaofeiActivity.class);
						startActivity(intent);
						finish();
					}
				});
				
				builder.setNegativeButton("待交废列表", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 跳转到交废列表
						Intent intent = new Intent(JiaoyidizhiActivity.this,JiaofeiZLActivity.class);
						intent.putExtra("code", 1);
						startActivity(intent);
						finish();
					}
				});

				builder.create().show();
	}
	/**
	 * 弹出时间选择对话框
	 */
	private void opendatepickter() {
		// Opens a date picker set to today. Only the custom positive button writes a date back to
		// the label; the null listener means the dialog's own callback does nothing.
		Time time = new Time();
		time.setToNow();
		int year = time.year;
		//月份从0开始
		int monthOfYear = time.month;
		int dayOfMonth = time.monthDay;
		
		// Time.month is zero-based, which matches the month argument DatePickerDialog expects, so
		// no adjustment is needed here.
		final DatePickerDialog picker = new DatePickerDialog(this, null, year, monthOfYear, dayOfMonth);
		picker.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker =picker.getDatePicker();
				int year = datePicker.getYear();
				int monthOfYear =  datePicker.getMonth();
				int dayOfMonth =  datePicker.getDayOfMonth();
				// The picker month is zero-based, so 1 is added before padding. For example, month
				// index 2 and day 5 become "03" and "05", matching the yyyy-MM-dd shape of
				// refFormatNowDate.
				String m = (monthOfYear+1)+"";
				String d = dayOfMonth+"";
				if(m.length()==1){
					m = "0"+m;
				}
				if(d.length()==1){
					d = "0"+d;
				}
				String str = year+"-"+m+"-"+d;
				Date dateotate = new Date(year, monthOfYear, dayOfMonth);
				tvriqi.setText(str);
			}
		});
		// Cancel leaves the date label unchanged.
		picker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("cancel~~cancel~~");
				picker.dismiss();
			}
		});
		picker.show();
	}
	

	/**
	 * Toggles the tapped row's chosen flag. A row is chosen only when the row's MyImageView index
	 * equals the clicked position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyImageView immeixuan = (MyImageView) view.findViewById(R.id.jiaoyidizhi_list_im_xuanzedown);
		if(position==immeixuan.getIndex()){
			if(data.get(position).isIschose()){
				data.get(position).setIschose(false);
				adapter.notifyDataSetChanged();
			}else{
				// Choosing a row clears the flag on every other row, so at most one row is chosen
				// when submit scans the list.
				data.get(position).setIschose(true);
				//将其他被选中的状态更改为false
				for(int i =0;i<data.size();i++){
					if(i!=position){
						data.get(i).setIschose(false);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	
	/**
	 * Handles the "remove" broadcast by deleting the row at the "tag" position and refreshing the
	 * list.
	 */
	public class MyBroadcastRecive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int tag = intent.getIntExtra("tag", -1);
			if("remove".equals(action)){
				// Ignores the broadcast before the first non-empty load and when the tag is
				// missing (-1) or past the end. For example, tag 3 with two rows is dropped.
				if(data == null || adapter == null || tag < 0 || tag >= data.size()){
					return;
				}
				// Removing shifts the positions of later rows down by one, so stored positions and
				// later tags refer to the shifted list.
				data.remove(tag);
				adapter.notifyDataSetChanged();
			}
		}
		
	}

	/**
	 * Reloads the address list only when the add-address editor started with request code 1000
	 * returns 200; other results leave the list as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1000&&resultCode==200){
			Initdata();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
