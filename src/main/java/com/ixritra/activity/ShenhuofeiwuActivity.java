/*
 * Lists waste item types fetched from the server, lets the user enter a quantity for each, and
 * keeps a running total. onCreate binds the views and creates the progress dialog in initview,
 * then Initdata shows that dialog and posts the request. The response fills data, which the
 * adapter shares by reference. Tapping a row opens a quantity dialog that updates that row's
 * quantity and guide price and recomputes the total. The save button posts the first four
 * quantities and then offers two follow-up screens. The submit button passes the same four
 * quantities to JiaoyidizhiActivity and finishes when that screen returns.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.model.ShenhuoFeiwu;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShenhuofeiwuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ListView listView;
	/**
	 * The adapter holds this same list object, so edits made in onItemClick appear after
	 * notifyDataSetChanged. Positions 0 to 3 are read as fixed item slots when saving or
	 * submitting.
	 */
	private List<ShenhuoFeiwu> data=new ArrayList<ShenhuoFeiwu>();
	private ShenhuofeiwuAdapter adapter = null;
	private LinearLayout btnfanhui;
	private TextView tvheji;
	private Button btnbaocun;
	private Button btntijiao;
	/**
	 * Shown before each request and dismissed in the request callbacks. It must be created in
	 * initview before Initdata calls show.
	 */
	private ProgressDialog pg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shenhuofeiwu);
		
		// initview must run first because Initdata uses pg and refashui uses listView.
		initview();
		
		Initdata();
		
		
	}
	
	private void Initdata() {
	    pg.show();
		RequestParams params=new RequestParams();
		
		
		// The server replies with a JSON array. Its first object carries resultcode, resultinfo
		// and, when resultcode is "0", the item list.
		HttpUtils.post(MyUrl.URL_API_SHENHUOFEIWU, params,new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				System.out.println(response.toString());
				
				try {
					pg.dismiss();
					JSONObject obj= response.getJSONObject(0);
					String resultinfo=obj.getString("resultinfo");
					
					if (obj.getString("resultcode").equals("0")) {
						JSONArray arr = obj.getJSONArray("list");
						for (int i = 0; i < arr.length(); i++) {
							String zhonglei=arr.getJSONObject(i).getString("wupinName");
							String danjia =arr.getJSONObject(i).getString("danjia");
							String danwei =arr.getJSONObject(i).getString("danwei");
							String wupinId =arr.getJSONObject(i).getString("wupinId");
							ShenhuoFeiwu sF=new ShenhuoFeiwu(zhonglei, danjia, danwei, wupinId, "0.0", "0.0");
							data.add(sF);
							refashui();
						}
					}else{
						// A non-zero resultcode leaves the list empty and shows the server's
						// resultinfo text.
						Toast.show(ShenhuofeiwuActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.show(ShenhuofeiwuActivity.this, "无法连接服务器", 1);
				pg.dismiss();
			}
			// Routes the JSON error variant through the string variant, so both failures show the
			// same message and dismiss pg.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}
			
		});
	}

	/**   刷新适配器  */
	private void refashui(){
		// Builds a fresh adapter over the same data list and reattaches it, so the ListView
		// redraws with every entry added so far.
		adapter=new ShenhuofeiwuAdapter(ShenhuofeiwuActivity.this, data);
		listView.setAdapter(adapter);
	}
	
	private void initview() {
		
		listView=(ListView) findViewById(R.id.shenhuofeiwu_listview);
		tvheji=(TextView) findViewById(R.id.shenhuofeiwu_tv_zongji);
		btnbaocun=(Button) findViewById(R.id.shenhuofeiwu_btn_baocun);
		btntijiao=(Button) findViewById(R.id.shenhuofeiwu_btn_tijiaodingdan);
		btnfanhui=(LinearLayout) findViewById(R.id.shenhuofeiwu_btn_fanhui);
		
		btnbaocun.setOnClickListener(this);
		btntijiao.setOnClickListener(this);
		btnfanhui.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		
		pg =new ProgressDialog(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		AlertDialog.Builder al=new AlertDialog.Builder(this);
		View view2=LayoutInflater.from(this).inflate(R.layout.shuliang_dialog, null);
		final EditText dialogshuliang=(EditText) view2.findViewById(R.id.shenhuofeiwu_dialog_tv_shuliang);
		al.setView(view2);
		al.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			
				
				// Accepts 0 to 9999 inclusive. Text that is not a plain decimal (empty, a lone point)
				// fails the pattern before Double.valueOf is reached.
				if (dialogshuliang.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")&&Double.valueOf(dialogshuliang.getText().toString().trim())>=0d&&Double.valueOf(dialogshuliang.getText().toString().trim())<=9999d) {
					data.get(position).setShuliang(dialogshuliang.getText().toString().trim());
					try {
						// Sets mShowing, a field on the dialog's superclass, to true so the
						// dismiss that follows this click goes ahead and the dialog closes.
						Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为true，表示对话框已显示
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}

					String danjia = data.get(position).getDanjia();
					
					// The guide price is quantity times unit price, rounded to two places. For
					// example, quantity 3 at unit price 1.2 gives 3.5999999999999996, which is
					// stored as "3.6".
					data.get(position).setZhidaojiage(gethefaString(String.valueOf(Double.valueOf(dialogshuliang.getText().toString().trim())*Double.valueOf(danjia))));
					adapter.notifyDataSetChanged();
					// The total is rebuilt from every row's stored guide price rather than
					// adjusted. Re-entering a row's quantity therefore replaces its old
					// contribution instead of adding to it.
					double zongji=0d;
					for (int i = 0; i < data.size(); i++) {
						zongji += Double.valueOf(data.get(i).getZhidaojiage());
					}
					// For example, rows at 3.6 and 1.25 give "合计4.85元".
					tvheji.setText("合计"+gethefaString(String.valueOf(zongji))+"元");
				}else {
					try {
						final Field field = dialog.getClass().getSuperclass()
								.getDeclaredField("mShowing");
						field.setAccessible(true);
						// 将mShowing变量设为false，表示对话框已关闭
						field.set(dialog, false);
						// 自动关闭过后再设回true，取消和返回键仍能关闭对话框
						dialogshuliang.post(new Runnable() {
							@Override
							public void run() {
								try {
									field.set(dialog, true);
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The hint appears while the dialog is kept open for another try.
					Toast.show(ShenhuofeiwuActivity.this, "数量范围0~9999", 0);
				}
			}
		});
		al.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		al.create().show();
	}
	
	/** 保留两位小数       四舍五入 */
	private String gethefaString(String str) {
		// The String constructor keeps the decimal text exactly, so "2.345" rounds half up to
		// 2.35. doubleValue then drops trailing zeros, so "1.5" comes back as "1.5" and "2" as
		// "2.0".
		BigDecimal bd = new BigDecimal(str);  
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);  
		return String.valueOf(bd.doubleValue());  
	}

	/**
	 * Adapter over the activity's list. Each row shows the name, unit price, unit, guide price and
	 * quantity from the model's getters.
	 */
	public class ShenhuofeiwuAdapter extends BaseAdapter{
		private Context context;
		private List<ShenhuoFeiwu> data;
		public ShenhuofeiwuAdapter (Context context,List<ShenhuoFeiwu> data){
			this.context=context;
			this.data=data;
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			Log.e("是不是空的", Boolean.toString(convertView==null));
			// Inflates the row and caches its five TextViews only for a new row. Recycled rows
			// reuse the holder stored in the tag.
			if (convertView == null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.shenhuofeiwu_listview, null);
				holder=new ViewHolder();
				holder.shuliang=(TextView) convertView.findViewById(R.id.shenhuofeiwu_list_tv_shuliang);
				holder.zhidaojiage=(TextView) convertView.findViewById(R.id.shenhuofeiwu_list_tv_zhidaojiage);
				holder.danwei=(TextView) convertView.findViewById(R.id.shenhuofeiwu_list_tv_danwei);
				holder.feiwuleixing=(TextView) convertView.findViewById(R.id.shenhuofeiwu_list_tv_feiwuleixing);
				holder.danjia=(TextView) convertView.findViewById(R.id.shenhuofeiwu_list_tv_danjia);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// All five fields are set on every call, so a recycled row never keeps the previous
			// item's text.
			holder.feiwuleixing.setText(data.get(position).getWupinname());
			holder.danjia.setText(data.get(position).getDanjia());
			holder.danwei.setText(data.get(position).getDanwei());
			holder.zhidaojiage.setText(data.get(position).getZhidaojiage());
			holder.shuliang.setText(data.get(position).getShuliang());
			return convertView;
		}
		
		public class ViewHolder{
			TextView feiwuleixing;
			TextView danjia;
			TextView danwei;
			TextView shuliang;
			TextView zhidaojiage;
		}
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shenhuofeiwu_btn_fanhui:
			finish();
			break;
		case R.id.shenhuofeiwu_btn_baocun:
			if (data.size() < 4) {
				Toast.show(this, "没有获取到废物列表", 0);
				break;
			}
			// pg stays up until the save request's callbacks dismiss it.
			pg.show();
			baocunshenhuo();
			break;
		case R.id.shenhuofeiwu_btn_tijiaodingdan:
			if (data.size() < 4) {
				Toast.show(this, "没有获取到废物列表", 0);
				break;
			}
			pg.show();
			tijiaodingdan();
			break;
		default:
			break;
		}
	}
	
	
	private void tijiaodingdan() {
		Intent intent =new Intent(ShenhuofeiwuActivity.this, JiaoyidizhiActivity.class);
		intent.putExtra("index", 2);
		// Fixed indices 0 to 3 require the server list to hold at least four items in this order.
		// onClick stops a shorter (or not yet loaded) list before this runs.
		intent.putExtra("feizhisl", data.get(0).getShuliang());
		intent.putExtra("feitiesl", data.get(1).getShuliang());
		intent.putExtra("feipingzisl", data.get(2).getShuliang());
		intent.putExtra("feijinshusl", data.get(3).getShuliang());
		// Request code 250 is the one matched in onActivityResult.
		startActivityForResult(intent, 250);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	
	// Any result from the address screen closes this screen, whatever its resultCode.
	if (requestCode==250) {
			finish();
		}
	}
	
	/**
	 * Posts the four quantities under fixed keys, in list order. On resultcode "0" opendialog
	 * offers the next screen; otherwise the server's resultinfo is shown.
	 */
	private void baocunshenhuo() {
        RequestParams params=new RequestParams();
        
        params.put("feizhisl", data.get(0).getShuliang());
		params.put("feitiesl", data.get(1).getShuliang());
		params.put("feipingzisl", data.get(2).getShuliang());
		params.put("feijinshusl", data.get(3).getShuliang());
        
        HttpUtils.post(MyUrl.URL_API_SHENHUOFEIWUBAOCUN, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				System.out.println(response.toString());
				try {
					pg.dismiss();
					JSONObject object=response.getJSONObject(0);
					String resultcode = object.getString("resultcode");
			        String resultinfo = object.getString("resultinfo");
			    if (resultcode.equals("0")) {
			    	opendialog();
				}else{
					Toast.show(ShenhuofeiwuActivity.this, resultinfo, 0);
				}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.show(ShenhuofeiwuActivity.this, "无法连接服务器", 1);
				pg.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}
			
		});
	}

	
	private void opendialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("上传成功！");
		// setCancelable(false) together with keylistener keeps the dialog open until one of the
		// two buttons is chosen.
		builder.setOnKeyListener(keylistener).setCancelable(false);
		// Both buttons start another screen and then finish this one.
		builder.setPositiveButton("继续交废", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
		        Intent intent=new Intent(ShenhuofeiwuActivity.this, DaijiaofeiActivity.class);
		        startActivity(intent);
		        finish();
			}
		});
		builder.setNegativeButton("待交废列表", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent1=new Intent(ShenhuofeiwuActivity.this, JiaofeiZLActivity.class);
				intent1.putExtra("code", 1);
				startActivity(intent1);
				finish();
			}
		});
		builder.create().show();
	}
	
	
	DialogInterface.OnKeyListener keylistener=new DialogInterface.OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
		    KeyEvent event) {
			// Only the first back-key event (repeat count 0) is consumed. Returning false lets
			// every other key through.
			if((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)){
			    //拦截返回键，对话框不随返回键关闭
			     return true; 
			}
			return false;
		}
	};
}
