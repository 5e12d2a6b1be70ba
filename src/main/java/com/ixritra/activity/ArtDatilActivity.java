/*
 * Shows one article chosen by the "id" extra of the starting intent: its title, image and body,
 * and a paged list of comments fetched from the server. onCreate finds the views, shows a progress
 * dialog and calls setadapter for page 1. Pulling the scroll view up from its end calls onRefresh,
 * which either retries page 1 or has getmoredata fetch the next page and append it to the shared
 * data list and adapter. The like and comment buttons post the same article id to their own
 * endpoints and report the server's resultinfo in a toast. Each handler reads only the first
 * object of the JSON array reply, and the page and like handlers treat resultcode "0" as success.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixritra.adapter.BbsDatilAdapter;
import com.ixritra.model.Pinlun;
import com.ixritra.ui.MyListview;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtDatilActivity extends Activity implements OnClickListener,OnRefreshListener<ScrollView>{
	private ImageView im;
	private MyListview listview;
	private TextView biaoti;
	private TextView neirong;
	private EditText etpinlun;
	private Button btnpinlun;
	/**
	 * Created only by a successful setadapter; getmoredata later calls notifyDataSetChanged on
	 * this same instance.
	 */
	private BbsDatilAdapter adapter;
	private ImageView dianzan;
	private ImageView fenxiang;
	/**
	 * Kept so that every request, including those made later from pulls and buttons, can read the
	 * article's "id" extra.
	 */
	private Intent intent;
	/**
	 * Page number last requested: setadapter loads page 1, and each pull raises it by one before
	 * asking for the next page, and lowers it again when that request fails.
	 */
	private int count=1;
	private LinearLayout btnback;
	/**
	 * Stays null until page 1 succeeds; onRefresh uses that null to choose between reloading and
	 * paging.
	 */
	private List<Pinlun> data;
	/**
	 * Shown once in onCreate; each response handler in the class, success or failure, dismisses
	 * it.
	 */
	private ProgressDialog pg;
	private PullToRefreshScrollView scrollView;

	/**
	 * Built in InitView: a stub while loading, ic_empty for an empty URI, ic_nochose on failure,
	 * and cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_art_datil);
		intent=getIntent();
		InitView();
		pg=new ProgressDialog(this);
		// Shown before the first request starts so that it covers the whole first load.
		pg.show();
		setadapter();
	}
	/**
	 * Loads page 1, the title, image, body and first comments, and creates data and adapter;
	 * getmoredata appends to both, so a pull runs this again until it has succeeded.
	 */
	private void setadapter() {
		RequestParams params=new RequestParams();
		params.put("currentPage", 1);
		params.put("hbkpwzId", intent.getStringExtra("id"));
		HttpUtils.post(MyUrl.URL_API_KEPUWENXIANGQING, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.show(ArtDatilActivity.this, "无法连接服务器", 1);
				pg.dismiss();
				scrollView.onRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Routes the JSON-error failure to the string overload, so both kinds of failure
				// give the same toast and the same reset.
				onFailure(statusCode, headers, (String) null, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				System.out.println(response.toString());
				try {
					// The dialog and pull indicator are cleared before parsing, so a JSONException
					// or a nonzero code still leaves the screen usable.
					pg.dismiss();
					scrollView.onRefreshComplete();
					JSONObject obj=response.getJSONObject(0);
					String resultinfo=obj.getString("resultinfo");
					String resultcode=obj.getString("resultcode");
					if (resultcode.equals("0")) {
						biaoti.setText(obj.getString("wzbt"));
						tupianjiazai(obj.getString("tztb"));
						neirong.setText(obj.getString("wznr"));
						JSONArray arr=obj.getJSONArray("wzpllt");
							// A new list is built on each success; onRefresh only calls this
							// method again while data is still null, so a filled list is never
							// replaced.
							data=new ArrayList<Pinlun>();
							// Each comment object is mapped to a Pinlun in constructor order: user
							// name, text, time, support count, comment id, small avatar.
							for (int i = 0; i < arr.length(); i++) {
								String pinlunren=arr.getJSONObject(i).getString("plsuserName");
								String neirong=arr.getJSONObject(i).getString("plnr");
								String shijian=arr.getJSONObject(i).getString("plsj");
								String zan=arr.getJSONObject(i).getString("plzhichi");
								String id=arr.getJSONObject(i).getString("hbwzplId");
								String touxiang=arr.getJSONObject(i).getString("xiaotouxiang");
								Pinlun pinlun=new Pinlun(pinlunren, neirong, shijian,zan,id,touxiang);
								data.add(pinlun);
							}
							// getmoredata appends to this same data list and then notifies this
							// adapter.
							adapter=new BbsDatilAdapter(ArtDatilActivity.this, data,2);
							listview.setAdapter(adapter);
					}else {
						Toast.show(ArtDatilActivity.this, resultinfo, 1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Hands the URL to the shared ImageLoader with the options from InitView; the listener fades
	 * the image in only on its first display.
	 */
	public void tupianjiazai(String url) {
			ImageLoader.getInstance().displayImage(url, im, options, new AnimateFirstDisplayListener());
	}
	private void InitView() {
		im=(ImageView) findViewById(R.id.art_datil_im);
		listview=(MyListview) findViewById(R.id.art_datil_list_pinlun);
		// Transparent, so pressed rows show no highlight.
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		btnback=(LinearLayout) findViewById(R.id.art_datil_btn_back);
		dianzan=(ImageView) findViewById(R.id.art_datil_btn_dianzan);
		fenxiang=(ImageView) findViewById(R.id.art_datil_btn_show);
		biaoti=(TextView) findViewById(R.id.art_datil_tv_biaoti);
		neirong=(TextView) findViewById(R.id.art_datil_tv_neirong);
		etpinlun=(EditText) findViewById(R.id.art_datil_et_pinglun);
		btnpinlun=(Button) findViewById(R.id.art_datil_btn_pinlun);
		scrollView=(PullToRefreshScrollView) findViewById(R.id.art_datil_scr);
		
		btnback.setOnClickListener(this);
		dianzan.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		btnpinlun.setOnClickListener(this);
		// Only pulling up at the bottom triggers onRefresh, which is how the next page of comments
		// is asked for.
		scrollView.setMode(Mode.PULL_FROM_END);
		scrollView.setOnRefreshListener(this);
		options =new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_nochose).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.art_datil_btn_back:
			finish();
			break;
		case R.id.art_datil_btn_dianzan:
			jingxingdianzan();
			break;
		case R.id.art_datil_btn_pinlun:
			// A blank or whitespace-only comment is refused with a toast and no request is sent.
			if (etpinlun.getText().toString()==null||etpinlun.getText().toString().trim().length()==0) {
				Toast.show(this, "请填写评论", 1);
			}else {
				tijiaopinlun();
			}
			break;
		case R.id.art_datil_btn_show:
			break;
		default:
			break;
		}
	}
	private void tijiaopinlun() {
		RequestParams params=new RequestParams();
		params.put("hbkpwzId", intent.getStringExtra("id"));
		// The trimmed text is what is posted, so leading and trailing spaces never reach the
		// server.
		params.put("plnr", etpinlun.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_KEPUWENPINLUN, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.show(ArtDatilActivity.this, "无法连接服务器", 1);
				pg.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Same routing as in setadapter: both failure overloads end in the one toast.
				onFailure(statusCode, headers, (String) null, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				System.out.println(response.toString());
				try {
					pg.dismiss();
					JSONObject obj=response.getJSONObject(0);
					String resultinfo=obj.getString("resultinfo");
					obj.getString("resultcode");
					// Whatever the result code, the server's resultinfo is shown as the only
					// feedback.
					Toast.show(ArtDatilActivity.this, resultinfo, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Posts a like for the article; resultcode "0" or "4" both switch the icon to yidianzan, and
	 * any other code leaves the icon unchanged while still showing resultinfo.
	 */
	private void jingxingdianzan() {
		RequestParams params=new RequestParams();
		params.put("hbkpwzId", intent.getStringExtra("id"));
		HttpUtils.post(MyUrl.URL_API_KEPUWENDIANZAN, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.show(ArtDatilActivity.this, "无法连接服务器", 1);
				pg.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				System.out.println(response.toString());
				try {
					pg.dismiss();
					JSONObject obj=response.getJSONObject(0);
					String resultinfo=obj.getString("resultinfo");
					String resultcode=obj.getString("resultcode");
					if (resultcode.equals("0")) {
						dianzan.setImageResource(R.drawable.yidianzan);
					}else if (resultcode.equals("4")) {
						dianzan.setImageResource(R.drawable.yidianzan);
					}
					Toast.show(ArtDatilActivity.this, resultinfo, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * displayedImages is static, so its remembered URIs outlive this activity, and reopening an
	 * article in the same process shows its image without the fade.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap skips the animation and is not recorded, so a later successful load of
			// that URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first load of URI u fades in over 500 ms and adds u; any later load
				// of u in the process appears at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Until page 1 has come there are no comments to add to, so the pull asks for page 1 again.
		if (data == null) {
			setadapter();
		} else {
			getmoredata();
		}
	}
	private void getmoredata() {
		RequestParams params=new RequestParams();
		// Raised before the request so the params carry the next page: after page 1, count is 1
		// and the first pull asks for page 2.
		count++;
		params.put("currentPage", count);
		params.put("hbkpwzId", intent.getStringExtra("id"));
		HttpUtils.post(MyUrl.URL_API_KEPUWENXIANGQING, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Toast.show(ArtDatilActivity.this, "无法连接服务器", 1);
				pg.dismiss();
				// Undoes the raise so the next pull retries the same page: count goes from 2 to 3,
				// the request fails, and count drops back to 2, so the next pull asks for 3 again.
				count--;
				scrollView.onRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Same routing as the other handlers, so this failure path also lowers count.
				onFailure(statusCode, headers, (String) null, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				System.out.println(response.toString());
				try {
					pg.dismiss();
					JSONObject obj=response.getJSONObject(0);
					String resultinfo=obj.getString("resultinfo");
					String resultcode=obj.getString("resultcode");
					if (resultcode.equals("0")) {
						
						JSONArray arr=obj.getJSONArray("wzpllt");
						// An empty comment array is taken as the end of the comments and shown
						// with a toast instead of appending.
						if (arr.length()!=0) {
							for (int i = 0; i < arr.length(); i++) {
								String pinlunren=arr.getJSONObject(i).getString("plsuserName");
								String neirong=arr.getJSONObject(i).getString("plnr");
								String shijian=arr.getJSONObject(i).getString("plsj");
								String zan=arr.getJSONObject(i).getString("plzhichi");
								String id=arr.getJSONObject(i).getString("hbwzplId");
								String touxiang=arr.getJSONObject(i).getString("xiaotouxiang");
								Pinlun pinlun=new Pinlun(pinlunren, neirong, shijian,zan,id,touxiang);
								data.add(pinlun);
							}
							// Refreshes the list view so the rows just appended to data appear
							// below the earlier pages.
							adapter.notifyDataSetChanged();
							// Called in each branch so the pull indicator stops whether rows came,
							// none came or the code was nonzero.
							scrollView.onRefreshComplete();
						}else {
							scrollView.onRefreshComplete();
							Toast.show(ArtDatilActivity.this, "已经加载完毕", 1);
						}
						
					}else {
						Toast.show(ArtDatilActivity.this, resultinfo, 1);
						scrollView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
