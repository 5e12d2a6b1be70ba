/*
 * Shows one forum post and its comments, fetched by the "id" extra of the starting intent, and
 * lets the user add a comment or like the post. onCreate binds the views, then setview asks for
 * page 1 of the detail request, fills the header fields from the reply and builds a fresh comment
 * list and adapter. Pulling at the bottom of the scroll view calls onRefresh, which appends later
 * pages through getmoredata. The fields data, adapter and count are shared by both loaders, so
 * getmoredata depends on an earlier successful setview. Comment and like requests start from
 * onClick and report the server's resultinfo in a toast.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixritra.adapter.BbsDatilAdapter;
import com.ixritra.model.Pinlun;
import com.ixritra.ui.MyListview;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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

/**
 * bbs详情
 * 
 */
public class BbsDatilActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Pull-to-refresh wrapper around the whole page; initview sets it to pull only from the end,
	 * so every pull asks for more comments.
	 */
	private PullToRefreshScrollView scrollView;
	private LinearLayout btnback;
	private Button btnpinlun;
	private ImageView imageView;
	private MyListview listpinlun;
	/**
	 * Built in initview and used by jiazaitupian for every image load.
	 */
	private DisplayImageOptions options;
	private TextView biaoti, shijian, fabiaoren, neirong;
	/**
	 * Starting intent; its "id" string extra is sent as lttzId in every request this screen makes.
	 */
	private Intent intent;
	/**
	 * Comments shown so far; null until setview succeeds, replaced by each successful setview and
	 * appended to by getmoredata.
	 */
	private List<Pinlun> data;
	private BbsDatilAdapter adapter;
	/**
	 * One dialog shared by the page loads and the like request; the reply handlers of every
	 * request dismiss it.
	 */
	private ProgressDialog pg;
	/**
	 * Last comment page asked for; page 1 always belongs to setview.
	 */
	private int count = 1;
	private EditText etpinlun; // 评论的内容
	private RelativeLayout dinglan; // 定栏
	private ImageView dianzan, fenxiang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_datil);
		pg = new ProgressDialog(BbsDatilActivity.this);
		intent = getIntent();
		// initview must run before setview, because the reply handlers write to the views it looks
		// up and jiazaitupian needs the options it builds.
		initview();
		pg.show();
		setview();
	}

	/**
	 * 设置适配器
	 */
	private void setadapter(List<Pinlun> data) {
		// A new adapter is made on each call, so a repeated setview drops any pages that
		// getmoredata added.
		adapter = new BbsDatilAdapter(BbsDatilActivity.this, data, 1);
		listpinlun.setAdapter(adapter);
	}

	/**
	 * 初始化当前帖子的内容
	 */
	private void setview() {
		RequestParams params = new RequestParams();
		// Always page 1; later pages come from getmoredata.
		params.put("currentPage", 1);
		params.put("lttzId", intent.getStringExtra("id"));
		// Resetting here makes the next pull after a reload ask for page 2 again.
		count=1;
		HttpUtils.post(MyUrl.URL_API_TIEZAIXIANGQING, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(BbsDatilActivity.this, "无法连接服务器", 1);
						pg.dismiss();
						scrollView.onRefreshComplete(); // 刷新完成
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Replies with a JSON error body take the same path as plain failures:
						// toast, dismiss the dialog, end the pull.
						onFailure(statusCode, headers, (String) null, throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						try {
							// The dialog and the pull state end before parsing, so a JSONException
							// below still leaves the screen usable.
							pg.dismiss();
							scrollView.onRefreshComplete(); // 刷新完成
							// The reply is an array whose first object carries resultcode,
							// resultinfo and the post fields; resultcode "0" means success, and
							// any other code only shows resultinfo.
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							if (obj.getString("resultcode").equals("0")) { // 如果没有出错
								biaoti.setText(obj.getString("tzbt")); // 标题
								// Keeps the first ten characters of fbsj, so the value must have
								// at least ten.
								shijian.setText(obj.getString("fbsj").substring(
										0, 10));// 发表时间
								fabiaoren.setText(obj.getString("tzuserName"));// 发表人
								jiazaitupian(obj.getString("tztb"));// 图片
								neirong.setText(obj.getString("tznr"));// 内容
								JSONArray arr = obj.getJSONArray("tzpllt");// 评论列表
								// A fresh list each time, so a reload does not keep older
								// comments.
								data = new ArrayList<Pinlun>();
								// Each element of tzpllt becomes one Pinlun; an empty array gives
								// an empty list, but data is then non-null, so later pulls go to
								// getmoredata.
								for (int i = 0; i < arr.length(); i++) {
									String pinlunren = arr.getJSONObject(i)
											.getString("pluserName");
									String neirong = arr.getJSONObject(i)
											.getString("plnr");
									// Same ten-character rule as fbsj, applied to each comment's
									// plsj.
									String shijian = arr.getJSONObject(i)
											.getString("plsj")
											.substring(0, 10);
									String zan = arr.getJSONObject(i)
											.getString("plzhichi");
									String id = arr.getJSONObject(i).getString(
											"hbtzplId");
									String touxiang = arr.getJSONObject(i)
											.getString("xiaotouxiang");
									Pinlun pinlun = new Pinlun(pinlunren,
											neirong, shijian, zan, id, touxiang);
									data.add(pinlun);
								}
								setadapter(data); // 设置listview的适配器
							} else { // 如果出错了
								Toast.show(BbsDatilActivity.this, resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Until page 1 has come there are no comments to add to, so the pull loads the post again.
		if (data == null) {
			setview();
		} else {
			getmoredata();
		}
	}

	/**
	 * 上拉加载更多数据
	 */
	private void getmoredata() {
		RequestParams params = new RequestParams();
		// The page number advances before the request is sent and goes back when it fails, so the
		// next pull asks for the failed page again. Page 1 always comes from setview, so the first
		// pull asks for page 2.
		count++;
		params.put("currentPage", count);
		params.put("lttzId", intent.getStringExtra("id"));
		HttpUtils.post(MyUrl.URL_API_TIEZAIXIANGQING, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(BbsDatilActivity.this, "无法连接服务器", 1);
						pg.dismiss();
						count--;
						scrollView.onRefreshComplete(); // 刷新完成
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
							// Unlike setview, the pull is ended inside each result branch rather
							// than before parsing.
							pg.dismiss();
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							if (obj.getString("resultcode").equals("0")) { // 如果没有出错
								// Each page reply repeats the post fields, so the header is
								// rewritten with the latest values on every page.
								biaoti.setText(obj.getString("tzbt")); // 标题
								shijian.setText(obj.getString("fbsj").substring(
										0, 10));// 发表时间
								fabiaoren.setText(obj.getString("tzuserName"));// 发表人
								jiazaitupian(obj.getString("tztb"));// 图片
								neirong.setText(obj.getString("tznr"));// 内容
								JSONArray arr = obj.getJSONArray("tzpllt");// 评论列表
								// An empty tzpllt adds nothing, while count has still moved on to
								// the next page.
								for (int i = 0; i < arr.length(); i++) {
									String pinlunren = arr.getJSONObject(i)
											.getString("pluserName");
									String neirong = arr.getJSONObject(i)
											.getString("plnr");
									String shijian = arr.getJSONObject(i)
											.getString("plsj")
											.substring(0, 10);
									String zan = arr.getJSONObject(i)
											.getString("plzhichi");
									String id = arr.getJSONObject(i).getString(
											"hbtzplId");
									String touxiang = arr.getJSONObject(i)
											.getString("xiaotouxiang");
									Pinlun pinlun = new Pinlun(pinlunren,
											neirong, shijian, zan, id, touxiang);
									// Appends to the list created by setview; data and adapter
									// exist only after setview succeeded, so onRefresh calls this
									// only then.
									data.add(pinlun);
								}
								// Redraws the list from the adapter that setadapter built with
								// data.
								adapter.notifyDataSetChanged(); // 通知改变
								scrollView.onRefreshComplete(); // 刷新完成
							} else { // 如果出错了
								Toast.show(BbsDatilActivity.this, resultinfo, 1);
								scrollView.onRefreshComplete(); // 刷新完成
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 加载帖子图片
	 */
	public void jiazaitupian(String url) {
		// Loads asynchronously into the single post image view; a new listener is created per
		// call, but its record of shown URIs is static.
		ImageLoader.getInstance().displayImage(url, imageView, options,
				new AnimateFirstDisplayListener());
	}

	/**
	 * 初始化页面
	 */
	private void initview() {
		scrollView = (PullToRefreshScrollView) findViewById(R.id.bbs_datil_scr);
		btnback = (LinearLayout) findViewById(R.id.bbs_datil_btn_back);
		btnpinlun = (Button) findViewById(R.id.bbs_datil_btn_pinlun);
		imageView = (ImageView) findViewById(R.id.bbs_datil_im);
		listpinlun = (MyListview) findViewById(R.id.bbs_datil_list_pinlun);
		// A transparent selector, so tapping a comment row shows no highlight.
		listpinlun.setSelector(new ColorDrawable(Color.TRANSPARENT));
		dinglan = (RelativeLayout) findViewById(R.id.bbs_datil_rel_dinglan);
		dianzan = (ImageView) findViewById(R.id.bbs_detail_btn_dianzan);
		fenxiang = (ImageView) findViewById(R.id.bbs_detail_btn_show);
		biaoti = (TextView) findViewById(R.id.bbs_datil_tv_biaoti);
		shijian = (TextView) findViewById(R.id.bbs_datil_tv_shijian);
		fabiaoren = (TextView) findViewById(R.id.bbs_datil_tv_zuozhe);
		neirong = (TextView) findViewById(R.id.bbs_datil_tv_neirong);
		etpinlun = (EditText) findViewById(R.id.bbs_datil_et_pinglun);
		btnback.setOnClickListener(this);
		btnpinlun.setOnClickListener(this);
		dianzan.setOnClickListener(this);
		fenxiang.setOnClickListener(this);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		scrollView.setOnRefreshListener(this);
		// Placeholders for loading, an empty URI and a failed load; results are cached in memory
		// and on disk, and EXIF orientation data is taken into account.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_nochose).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/** 图片加载第一次显示监听器 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by all listener instances for the life of the process; it grows
		 * by one entry per distinct URI and nothing in this class clears it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves nothing to animate.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The 500 ms fade-in plays only the first time a URI is displayed; later displays
				// of the same URI, even in a new activity, appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bbs_datil_btn_back:
			finish();
			break;

		case R.id.bbs_detail_btn_dianzan: // 点赞
			// The dialog is shown here and closed by the dianzan reply handlers.
			pg.show();
			dianzan();
			break;

		case R.id.bbs_datil_btn_pinlun:// 评论
			// Input made only of spaces counts as empty, matching the trimmed text that
			// yonghupinlun sends.
			if (etpinlun.getText().toString() == null
					|| etpinlun.getText().toString().trim().length() == 0) {
				Toast.show(this, "请填写评论", 0);
			} else {
				yonghupinlun();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 用户评论
	 */
	private void yonghupinlun() {
		RequestParams params = new RequestParams();
		params.put("lttzId", intent.getStringExtra("id"));
		params.put("plnr", etpinlun.getText().toString().trim());
		HttpUtils.post(MyUrl.URL_API_LUNTANPINLUN, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(BbsDatilActivity.this, "无法连接服务器", 1);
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
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							// Both branches show the server's resultinfo; the comment list on
							// screen stays as it was.
							if (obj.getString("resultcode").equals("0")) { // 如果没有出错
								Toast.show(BbsDatilActivity.this, resultinfo, 1);
							} else { // 如果出错了
								Toast.show(BbsDatilActivity.this, resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 点赞
	 */
	private void dianzan() {
		RequestParams params = new RequestParams();
		params.put("lttzId", intent.getStringExtra("id"));
		HttpUtils.post(MyUrl.URL_API_LUNTANDIANZAN, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(BbsDatilActivity.this, "无法连接服务器", 1);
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
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							String resultcode = obj.getString("resultcode");
							// Codes "0" and "4" both switch the button to the liked image; any
							// other code only shows resultinfo.
							if (resultcode.equals("0") == true) { // 如果没有出错
								dianzan.setImageResource(R.drawable.yidianzan);
								Toast.show(BbsDatilActivity.this, resultinfo, 1);
							} else if (resultcode.equals("4") == true) { // 该用户已经点赞过了
								dianzan.setImageResource(R.drawable.yidianzan);
								Toast.show(BbsDatilActivity.this, resultinfo, 1);
							} else { // 如果出错了
								Toast.show(BbsDatilActivity.this, resultinfo, 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
