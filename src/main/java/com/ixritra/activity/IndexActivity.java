/*
 * Runs a five-tab main screen: home, messages, pending waste items, orders and account. Each tab
 * is built by its own init method, chosen by index from ViewContainer's initView(int), from an
 * "ischangeui" broadcast, or from onResume using the index that broadcast last stored. Each tab
 * loads data through HttpUtils POSTs and fills its adapter in the response callback. The list tabs
 * keep a page counter that refresh sets to 1 and load-more advances. The home tab runs two
 * 8-second Handler loops, which are removed in onDestroy. Login state is the static ZHUANGTAI flag
 * plus phone and userid, which onActivityResult sets.
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.ixritra.adapter.DingdanAdapter;
import com.ixritra.adapter.MineLAdapter;
import com.ixritra.adapter.MyGAdapter;
import com.ixritra.adapter.ShouyeAdapter;
import com.ixritra.adapter.ViewPagerAdapter;
import com.ixritra.adapter.XiaoxiAdapter;
import com.ixritra.model.Daijiaofei;
import com.ixritra.model.Dingdan;
import com.ixritra.model.Goods;
import com.ixritra.model.Xiaoxi;
import com.ixritra.ui.MyAlertDialog;
import com.ixritra.ui.MyGridView;
import com.ixritra.ui.MyImageView;
import com.ixritra.ui.PullToRefreshBase;
import com.ixritra.ui.PullToRefreshBase.OnRefreshListener;
import com.ixritra.ui.PullToRefreshListView;
import com.ixritra.utils.Global;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.ixritra.widgets.BttenTabbar;
import com.ixritra.widgets.ViewContainer;
import com.ixritra.xllistview.SlideListView.MyOnItemOnClickListener;
import com.ixritra.xllistview.SlideView;
import com.ixritra.xllistview.SlideView.OnSlideListener;
import com.ixritra.xllistview.XSlideListView;
import com.ixritra.xllistview.XSlideListView.IXListViewListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements InitView so a container can ask for a tab by index. Implements OnItemClickListener
 * for the account list, and onItemClick only acts when the parent is that list.
 */
public class IndexActivity extends BaseActivity implements
		ViewContainer.InitView ,OnItemClickListener{
	//首页widget
	private void addListim(int[] listim) {
		// Fills eight icon slots in order, so the caller must pass an array of length 8 or more.
		// The index order must match the labels in addList and the position cases in the home
		// grid's click listener.
		listim[0] = R.drawable.shangmenhuishou;
		listim[1] = R.drawable.jiushichang;
		listim[2] = R.drawable.jifenshangcheng;
		listim[3] = R.drawable.fujinhuishou;
		listim[4] = R.drawable.huanbaoluntan;
		listim[5] = R.drawable.gongyituiguang;
		listim[6] = R.drawable.huanbaoyouxi;
		listim[7] = R.drawable.yanshenfuwu;
	}

	/**
	 * Appends the eight home-grid labels in the same order as addListim's icons. Position 5 has no
	 * case in the grid click switch, so tapping it opens nothing.
	 */
	private void addList(List<String> list) {
		list.add("上门回收");
		list.add("旧市场");
		list.add("积分商城");
		list.add("附近回收");
		list.add("环保科普");
		list.add("公益推广");
		list.add("环保游戏");
		list.add("延伸服务");
	}
	private ViewGroup viewGroup;
	private ViewPager viewPager;
	private ImageView imageViews[];
	private List<String> urlList;
	private Handler handler;
	/**
	 * Banner auto-advance loop: it moves the pager one page forward and wraps to the first page
	 * after the last. For example, with 3 URLs and the pager on position 2, size 3 equals 2+1, so
	 * it jumps to page 0. When isOutAble is false it skips the move for that turn.
	 */
	Runnable zirun = new Runnable() {
		
		@Override
		public void run() {
			if (isOutAble()) {
				int position = viewPager.getCurrentItem();
				if (urlList.size()==position+1) {
					position = 0;
					viewPager.setCurrentItem(position);
				}else {
					viewPager.setCurrentItem(position+1);
				}
			}
			// Reposts itself on every run, so the loop only ends when removeCallbacks runs in
			// onDestroy or in a later initShouye.
			handler.postDelayed(zirun, 8000);
		}
	};
	
	
	/**
	 * Every 8000 ms it starts bottomout on layout, but only when layout already carries some other
	 * animation. This class itself only ever starts bottomout on it, and layout is also handed to
	 * ViewPagerAdapter.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			if (isOutAble()) {
				if (layout.getAnimation() != bottomout&&layout.getAnimation()!=null) {
					layout.startAnimation(bottomout);
				}
			}
			handler.postDelayed(run, 8000);
		}
	};
	/**
	 * One map per banner URL, each holding an ImageView under "imgPath"; getData rebuilds it.
	 */
	private List<Map<String, ?>> listMap;
	private View layout;
	private MyApplication myApplication;
	private Animation bottomout;
	private DisplayImageOptions options;
	private TextView tvwumai;
	private TextView tvneirong;
	/**
	 * Set true by the broadcast receiver right after it builds a tab, and false in onStop.
	 * onResume rebuilds the last tab only while this is false, so coming back from another screen
	 * reloads that tab's data.
	 */
	public boolean isResumed = false;
	/**
	 * Sets the content layout, creates the tab bar and registers the receiver for the "ischangeui"
	 * action that drives tab switching.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.activity_index);
		tabbar = new BttenTabbar(this);
		
		IntentFilter ischangeui = new IntentFilter();
		ischangeui.addAction("ischangeui");
		recive = new MyBroadcastRecive();
		registerReceiver(recive, ischangeui);
	}
	/**
	 * Last tab index received by the broadcast. It is -1 when the extra is missing, which matches
	 * no case anywhere.
	 */
	private int indexto = 0;
	/**
	 * Rebuilds the tab at indexto unless the broadcast already built it since the last onStop. The
	 * initial value 0 builds the home tab on first resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		switch (indexto) {
		case 0:
			if (!isResumed) {
				initShouye();
			}
			
			break;
		case 1:
			if (!isResumed) {
				initXiaoxi();
			}
			
			break;
		case 2:
			if (!isResumed) {
				initdaijiaofei();
			}
			
			break;
		case 3:
			if (!isResumed) {
				initDingdan();
			}
			
			break;
		case 4:
			if (!isResumed) {
				initWode();
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * Clears isResumed before stopping, so the next onResume rebuilds the current tab.
	 */
	@Override
	protected void onStop() {
		isResumed = false;
		super.onStop();
	}
	/**
	 * Removing both loops stops the shared handler from reposting them after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		// 首页的两个循环随页面结束
		if (handler != null) {
			handler.removeCallbacks(run);
			handler.removeCallbacks(zirun);
		}
		super.onDestroy();
	}

	/**
	 * Single click handler for every view given this activity as listener; the cases are keyed by
	 * view id.
	 */
	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.im_btn:
			// ACTION_CALL places the call directly, so the confirm dialog is the only step between
			// the tap and the call.
			Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("是否播出电话至：10086");
			builder.setTitle("提示");
			builder.setPositiveButton(
					"确认",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:10086"));
							startActivity(intent);
						}
					});
			builder.setNegativeButton(
					"取消",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
			break;

		case R.id.dingdan_lin_zhuangtai:
			// Places the status popup just under the tapped bar: its screen top plus its height
			// plus 3 px. For example, top 200 and height 48 give y = 251.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			// 获取需要在其上方显示的控件的高度

			int h = v.getHeight();

			// 计算出需要显示的坐标
			y += h+3;
			showPop(v, x, y,0);
			// Shows the arrow marker; the popup's dismiss listener in initDingdan hides it again.
			imbianan.setVisibility(View.VISIBLE);
			
			break;
		case R.id.wodebtn:
			// Started for a result so onActivityResult can match LOGINSUCCESS and update the login
			// state.
			Intent login = new Intent(this, LoginActivity.class);
			startActivityForResult(login, LOGINSUCCESS);
			break;
		case R.id.search_et:
		case  R.id.search_lin_search:
			Intent sousuoIntent = new Intent(this, SousuoActivity.class);
			startActivity(sousuoIntent);
			
			break;
		}
	}
	/**
	 * Sizes the popup to full screen width and two fifths of the screen height. On a 1920 px tall
	 * screen, 1920*2 = 3840 and 3840/5 = 768, because the multiplication runs first in integer
	 * math. popupWindow only exists after initDingdan, so this must not run before the orders tab
	 * has been built.
	 */
	private void showPop(View parent,int x,int y,int i) {
		 DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int width = dm.widthPixels;
	      int height =  dm.heightPixels;
	       
		popupWindow.setWidth(width);
	    	popupWindow.setHeight(height*2/5);
	      popupWindow.setFocusable(true);
	      // The fully transparent background lets the tab's own content show around the popup's
	      // items.
	      ColorDrawable dw = new ColorDrawable(0x00000000);
	      popupWindow.setBackgroundDrawable(dw);    
	      // 设置好参数之后再show
	      popupWindow.setAnimationStyle(R.style.AnimBottom);
	      popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		
	}
	@Override
	protected void initData() {
	}
	
	/**
	 * Same tab dispatch as onResume but with no isResumed check, and it changes neither indexto
	 * nor isResumed.
	 */
	@Override
	public void initView(int index) {
		switch (index) {
		case 0:
			initShouye();
			break;
		case 1:
			initXiaoxi();
			break;
		case 2:
			initdaijiaofei();
			break;
		case 3:
			initDingdan();
			break;
		case 4:
			initWode();
			break;

		default:
			break;
		}
	}
	/**
	 * Builds the pending-waste tab: binds views, hides the back button, requests page 1 and wires
	 * up selection, add, submit and refresh. Each call attaches fresh listeners to the same views.
	 */
	private void initdaijiaofei() {
		btnback = (LinearLayout) findViewById(R.id.daijiaofei_btn_fanhui);
		btnback.setVisibility(View.GONE);
		linetianjia = (LinearLayout) findViewById(R.id.daijiaofei_lin_tianjia);
		linerdibu = (LinearLayout) findViewById(R.id.daijiaofei_lin_dibu);
		meiyou = (LinearLayout) findViewById(R.id.daijiaofei_lin_meiyou);
		xuanzeshouhuo = (TextView) findViewById(R.id.daijiaofei_tv_xuanzeshouhuo);
		heji = (TextView) findViewById(R.id.daijiaofei_tv_zongji);
		listsw = (XSlideListView) findViewById(R.id.daijiaofei_list);
		tianjiafeiwu = (Button) findViewById(R.id.daijiaofei_btn_tianjiafeipin);
		
		
		// The request is asynchronous; listdaijiaofei and the adapter are only replaced once the
		// response reaches jiexishuju.
		huoqushuju();
		xuanzeshouhuo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins the ids of every chosen entry, each followed by a comma. With ids 7 and 9
				// chosen, the result is "7,9,".
				String id = "";
				for (int i = 0; i < listdaijiaofei.size(); i++) {
					if (listdaijiaofei.get(i).isIschose()) {
						id = id+listdaijiaofei.get(i).getJiaofeilieid()+",";
					}
				}
				// An empty string means no entry is chosen, so only a toast is shown.
				if (!id.equals("")) {
					Intent intent3 = new Intent(IndexActivity.this,
							JiaoyidizhiActivity.class);
					intent3.putExtra("index", 3);
					id = id.substring(0,id.length());
					intent3.putExtra("jiaofeilieid", id);
					startActivityForResult(intent3, 2000);
				}else {
					Toast.show(IndexActivity.this, "请选择交废内容！", 0);
				}
				
			}
		});
		
		linetianjia.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(IndexActivity.this,
						DaijiaofeiActivity.class);
				startActivity(intent2);				
			}
		});
		
		tianjiafeiwu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent3 = new Intent(IndexActivity.this,
						DaijiaofeiActivity.class);
				startActivity(intent3);		
			}
		});
		// The tapped position runs one ahead of the data index, so position 1 maps to entry 0.
		// Each tap flips that entry's flag, then rebuilds the total from zero over every chosen
		// entry.
		listsw.setMyOnItemOnClickListener(new MyOnItemOnClickListener() {
			
			@Override
			public void onMyItemClick(View view, int position) {
				if (listdaijiaofei.get(position - 1).isIschose()) {
					Log.e("这个position究竟是多少", position+"");
					listdaijiaofei.get(position - 1).setIschose(false);
					for (int i = 0; i < listdaijiaofei.size(); i++) {
						if (listdaijiaofei.get(i).isIschose()) {
							// Prices that are null, empty or the literal text "null" are skipped.
							// Each remaining price is added to the running total and rounded to
							// two places. For chosen prices "12.5" and "3.333": 0+12.5 gives
							// "12.5", then 15.833 rounds to "15.83".
							if (listdaijiaofei.get(i).getZongjijiage()!=null&&listdaijiaofei.get(i).getZongjijiage().length()>0&&!listdaijiaofei.get(i).getZongjijiage().equals("null")){
								zongjia = gethefaString((Double.valueOf(listdaijiaofei
										.get(i).getZongjijiage()) + Double
										.valueOf(zongjia))+"");
							}	
						}	
					}
					heji.setText("总计" + zongjia + "元");
					// Resets the working total so the next tap, or the next delete, sums again
					// from zero.
					zongjia = "0";
					// Redraws the rows so each one's chosen or unchosen image matches its flag.
					adapterjiaofei.notifyDataSetChanged();
				} else {
					Log.e("这个position究竟是多少", position+"");
					listdaijiaofei.get(position - 1).setIschose(true);
					for (int i = 0; i < listdaijiaofei.size(); i++) {
						if (listdaijiaofei.get(i).isIschose()) {
							if (listdaijiaofei.get(i).getZongjijiage()!=null&&listdaijiaofei.get(i).getZongjijiage().length()>0&&!listdaijiaofei.get(i).getZongjijiage().equals("null")){
								Log.e("i是多少啊", i+"+++++++++++++++++");
								zongjia = gethefaString((Double.valueOf(listdaijiaofei
										.get(i).getZongjijiage()) + Double.valueOf(zongjia))+"");
								Log.e("总价是多少啊", zongjia+"+++++++++++++++++");
							}
						}
					}
					heji.setText("总计" + zongjia + "元");
					zongjia = "0";
					adapterjiaofei.notifyDataSetChanged();
				}
			}
		});
		
		// Turns on pull-down refresh, pull-up loading and row sliding, which exposes the delete
		// button.
		listsw.setPullRefreshEnable(true);
		listsw.setPullLoadEnable(true);
		listsw.setCanSlide(true);

		listsw.setXListViewListener(new IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Waits two seconds, then closes the refresh header and reloads page 1. onTick
				// does nothing.
				CountDownTimer time = new CountDownTimer(2000, 1000) {
					
					@Override
					public void onTick(long millisUntilFinished) {
						
					}
					
					@Override
					public void onFinish() {
						listsw.stopRefresh();
						huoqushuju();
					}
				};
				time.start();
				
			}
			
			@Override
			public void onLoadMore() {
				// Same two-second wait, then closes the footer and asks genxinshuju for the next
				// page.
				CountDownTimer time = new CountDownTimer(2000, 1000) {
					
					@Override
					public void onTick(long millisUntilFinished) {
						
					}
					
					@Override
					public void onFinish() {
						listsw.stopLoadMore();
						genxinshuju();
					}
				};
				time.start();
			}
		});
		
		
	}
	private Button tianjiafeiwu;
	private TextView xuanzeshouhuo;
	private DaijiaofeiAdapter adapterjiaofei;
	/**
	 * The row a swipe left open. onSlide replaces or shrinks it, and a delete tap scrolls it shut.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private ListView listv;

	/**
	 * Page number of the pending-waste list; huoqushuju sets it to 1 and genxinshuju advances it.
	 */
	private int count;
	private ImageView btn;

	

	/**
	 * Adapter over the activity's listdaijiaofei, read directly on every call. Each row is a
	 * SlideView that wraps the item layout and has a delete area on its right.
	 */
	public class DaijiaofeiAdapter extends BaseAdapter implements
			OnSlideListener {
		private MyApplication myApplication;
		private DisplayImageOptions options;

		/**
		 * Runs a delayed removal whose arg1 is the row index. It sends the delete request, drops
		 * the entry locally without waiting for the server's reply, then recomputes the total.
		 */
		public Handler delayToRemoveHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// shanchu reads the entry's id at arg1, so it must run before the remove below
				// shifts the list.
				shanchu(msg.arg1);
				listdaijiaofei.remove(msg.arg1);
				// The total is rebuilt over the chosen entries left, as a tap does.
				for (int i = 0; i < listdaijiaofei.size(); i++) {
					if (listdaijiaofei.get(i).isIschose()) {
						if (listdaijiaofei.get(i).getZongjijiage()!=null&&listdaijiaofei.get(i).getZongjijiage().length()>0&&!listdaijiaofei.get(i).getZongjijiage().equals("null")){
							zongjia = gethefaString((Double.valueOf(listdaijiaofei
									.get(i).getZongjijiage()) + Double.valueOf(zongjia))+"");
						}
					}
				}
				heji.setText("总计" + zongjia + "元");
				zongjia = "0";
				adapterjiaofei.notifyDataSetChanged();
			}
		};

		/**
		 * Caches one row's subviews; it is stored as the SlideView's tag so recycled rows skip the
		 * lookups.
		 */
		public class ViewHolder {
			ImageView imtupian;
			TextView tvmiaoshu;
			TextView tvleixing;
			TextView tvxinghao;
			TextView tvpinpai;
			MyImageView xuanzedown;
			MyImageView xuanzeon;
			TextView delete;
			LinearLayout llRightPart;
		}

		private LayoutInflater mInflater;
		private Context context;
		private int[] listwodeim;

		/**
		 * Uses the activity's inflater. context is kept for building SlideViews and for toasts in
		 * shanchu.
		 */
		public DaijiaofeiAdapter(Context context) {
			this.context = context;
			mInflater = getLayoutInflater();
		}

		/**
		 * Reads the activity's current list, so a replaced listdaijiaofei shows up at the next
		 * redraw.
		 */
		@Override
		public int getCount() {
			return listdaijiaofei.size();
		}

		@Override
		public Object getItem(int position) {
			return listdaijiaofei.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView as a SlideView when one is given. Otherwise it inflates the item
		 * layout, wraps it in a new SlideView and caches its subviews.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			SlideView slideView = (SlideView) convertView;
			Log.e("是不是空的",(convertView == null)+"");
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.daijiaofei_list, null);

				slideView = new SlideView(context, R.layout.slide_view_merge,
						R.id.view_content);
				slideView.setMainContentView(itemView);
				holder = new ViewHolder();
				
				holder.imtupian = (ImageView) slideView.findViewById(R.id.daijiaofei_list_im);
				holder.tvmiaoshu = (TextView) slideView.findViewById(R.id.daijiaofei_list_tv_miaoshu);
				holder.tvleixing = (TextView) slideView.findViewById(R.id.daijiaofei_list_tv_leixing);
				holder.tvxinghao = (TextView) slideView.findViewById(R.id.daijiaofei_list_tv_xinghao);
				holder.tvpinpai = (TextView) slideView.findViewById(R.id.daijiaofei_list_tv_pinpai);
				holder.xuanzedown = (MyImageView) slideView.findViewById(R.id.daijiaofei_list_im_xuanzedown);
				holder.xuanzeon = (MyImageView) slideView.findViewById(R.id.daijiaofei_list_im_xuanzeon);
				holder.delete = (TextView) slideView.findViewById(R.id.delete);
				holder.llRightPart = (LinearLayout) slideView.findViewById(R.id.llRightPart);
				// Gives the slide view the list's right-hand width together with the delete area.
				slideView.setmHolderWidth(listsw.getRightViewWidth(), holder.llRightPart);
				slideView.setOnSlideListener(this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			// Links the entry to the view now showing it and closes that view, so a recycled view
			// left open for another row is drawn closed.
			listdaijiaofei.get(position).slideView = slideView;
			listdaijiaofei.get(position).slideView.shrink();

			holder.xuanzedown.setIndex(position);
			holder.xuanzeon.setIndex(position);
			holder.imtupian.setTag(position);
			
			// Exactly one of the two selection images is visible, chosen by the entry's flag.
			if (listdaijiaofei.get(position).isIschose()) {
				holder.xuanzedown.setVisibility(View.GONE);
				holder.xuanzeon.setVisibility(View.VISIBLE);
			} else {
				holder.xuanzedown.setVisibility(View.VISIBLE);
				holder.xuanzeon.setVisibility(View.GONE);
			}
			// With no picture path the row shows a fixed placeholder. Otherwise the image loads
			// from the host prefix joined to the entry's path.
			if (listdaijiaofei.get(position).getJiaofeitupian()==null) {
				holder.imtupian.setImageResource(R.drawable.ic_nochose);
			}else {
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_nochose).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(MyUrl.URL_API_HOST + listdaijiaofei.get(position).getJiaofeitupian(),
				holder.imtupian, options, new AnimateFirstDisplayListener());
			}
			
			
			// Household entries show only the joined item names, and full-width spaces blank the
			// other three fields. Electronic entries show name, brand and spec. jiexishuju and
			// jiazaigenduo only ever create these two categories.
			if (listdaijiaofei.get(position).getLiebiename()
					.equals("生活废物类")) {
				holder.tvmiaoshu.setText(listdaijiaofei.get(position).getMiaoshu());
				holder.tvleixing.setText("　　");
				holder.tvpinpai.setText("　　");
				holder.tvxinghao.setText("　　");
			} else if (listdaijiaofei.get(position).getLiebiename()
					.equals("废旧电子类")) {
				holder.tvmiaoshu.setText(listdaijiaofei.get(position).getMiaoshu());
				holder.tvleixing.setText(listdaijiaofei.get(position).getWupinname());
				holder.tvpinpai.setText(listdaijiaofei.get(position).getPinpainame());
				holder.tvxinghao.setText(listdaijiaofei.get(position).getGuigename());
			}

			// Scrolls the open row shut, then queues the removal 300 ms later. obtainMessage gives
			// the message what 0, which is the code the hasMessages(0) check looks for.
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mLastSlideViewWithStatusOn != null) {
						mLastSlideViewWithStatusOn.smoothScrollTo(0, 0);
						listsw.setViewStatus(OnSlideListener.SLIDE_STATUS_OFF);
					}

					// A tap while a removal waits adds no second one.
					if (delayToRemoveHandler != null && !delayToRemoveHandler.hasMessages(0)) {
						Message msg = delayToRemoveHandler.obtainMessage();
						// Uses the position this row had when this listener was last attached in
						// getView.
						msg.arg1 = position;
						delayToRemoveHandler.sendMessageDelayed(msg, 300);
					}
				}
			});

			return slideView;
		}

		/**
		 * Keeps at most one open row: a different row that is open is shrunk first, and the status
		 * is reported to the list.
		 */
		@Override
		public void onSlide(View view, int status) {
			if (mLastSlideViewWithStatusOn != null
					&& mLastSlideViewWithStatusOn != view) {
				mLastSlideViewWithStatusOn.shrink();
			}

			// SLIDE_STATUS_ON is the only status that records this view as the open row.
			if (status == OnSlideListener.SLIDE_STATUS_ON) {
				mLastSlideViewWithStatusOn = (SlideView) view;
			}
			listsw.setViewStatus(status);
		}

		/*
		 * 删除废品
		 */
		private void shanchu(int position) {
			// Posts the entry's jiaofeilieId. The reply's first array object carries resultinfo
			// and resultcode; resultinfo is always shown, and a second toast follows when the code
			// is "0". By the time the reply comes, the local list has already dropped the entry.
			RequestParams params = new RequestParams();
			params.put("jiaofeilieId",listdaijiaofei.get(position).getJiaofeilieid());

			
			
			HttpUtils.post(MyUrl.URL_API_SHANCHUDAIJIAOFEI,
					params, new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							Toast.show(context, "无法连接服务器",
									1);
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONArray response) {
							System.out.println(response.toString());
							try {
								JSONObject obj = response.getJSONObject(0);
								String resultinfo = obj
										.getString("resultinfo");
								String resultcode = obj
										.getString("resultcode");
								Toast.show(context, resultinfo,
										1);
								if (resultcode.equals("0")) {
									Toast.show(context, "删除成功",
											1);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						
						
					});
		}
		   	    /**
		   	     * A new instance of this listener is created for each row image, so its list
		   	     * starts empty every time. As a result, every completed load fades in over 500 ms.
		   	     */
		   	    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		        final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		        @Override
		        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		            if (loadedImage != null) {
		                ImageView imageView = (ImageView) view;
		                boolean firstDisplay = !displayedImages.contains(imageUri);
		                if (firstDisplay) {
		                    FadeInBitmapDisplayer.animate(imageView, 500);
		                    displayedImages.add(imageUri);
		                }
		            }
		        }

	}
	}
	/**
	 * Page number of the message list; getxiaoxi sets it to 1 and getmorexiaoxi advances it.
	 */
	private int count4 = 1;
	/*
	 * 初始化消息界面
	 */
	private void initXiaoxi() {
		// Builds the messages tab. Pull-down reloads page 1 and the pull-up callback loads the
		// next page; pull-up loading is switched off and scroll loading on.
		listviewxiaoxi = (PullToRefreshListView) findViewById(R.id.xiaoxi_list);
		listvxiaoxi = listviewxiaoxi.getRefreshableView();
		listviewxiaoxi.setOnRefreshListener(new OnRefreshListener<ListView> (){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getxiaoxi();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getmorexiaoxi();
			}
			
		});
		
		listviewxiaoxi.setPullLoadEnabled(false);
		listviewxiaoxi.setScrollLoadEnabled(true);
		
		
		
		listvxiaoxi.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens a screen by message type code. "1211" opens payment with a Goods whose
				// fields are all literal "null" except the order id. "1121" and "1171" pass the
				// lsjf id, and "1181" passes the chat id. Any other type does nothing.
				switch (listxiaoxi
						.get(position)
						.getXiaoxileixin()) {
				case "1211":
					Intent intentfukuan = new Intent(IndexActivity.this,
							XiaoxigoumaiActivity.class);
					Goods goods = new Goods("null", "null", "null", "null",
							"null","null", "null", listxiaoxi.get(position).getHuopinid());
					intentfukuan.putExtra("goods", goods);
					startActivity(intentfukuan);
					break;
				case "1121":
					Intent intentyixiang = new Intent(IndexActivity.this,
							YixiangkehuActivity.class);
					intentyixiang.putExtra("lsjfId", listxiaoxi.get(position).getLishiid());
					startActivity(intentyixiang);
					break;
				case "1171":
					Intent intenttuihuo = new Intent(IndexActivity.this,
							DDQuxiaodingdanActivity.class);
					intenttuihuo.putExtra("index", "3");
					intenttuihuo.putExtra("lsjfId", listxiaoxi.get(position).getLishiid());
					startActivity(intenttuihuo);
					break;
				case "1181":
					Intent intentxiangqing = new Intent(IndexActivity.this,
							MessageActivity.class);
					intentxiangqing.putExtra("zxzxId", listxiaoxi.get(position).getLiaotianid());
					startActivity(intentxiangqing);
					break;
				}
			}
		});
		// ZHUANGTAI 1 means logged in. Any previous progress dialog is dismissed before a new one
		// is shown, and the response callbacks dismiss the new one. When logged out, an empty
		// adapter is set and load-more is turned off.
		if (ZHUANGTAI == 1) {
			if (pg != null) {
				pg.dismiss();
				pg = null;
			}
			pg = new ProgressDialog(this);
			pg.show();
			listviewxiaoxi.setHasMoreData(true);
			getxiaoxi();
		} else {
			Toast.show(this, "未登录！", 0);
			listviewxiaoxi.setHasMoreData(false);
			listxiaoxi = new ArrayList<Xiaoxi>();
			xiaoxiAdapter = new XiaoxiAdapter(this, listxiaoxi);
			listvxiaoxi.setAdapter(xiaoxiAdapter);
		}
	}
	/**
	 * Advances count4 before sending; getxiaoxi is the only place that sets it back to 1. On
	 * success the new rows are appended to listxiaoxi and the existing adapter is notified.
	 */
	private void getmorexiaoxi() {
		count4++;
		RequestParams params = new RequestParams();
		params.put("currentPage", count4);
		HttpUtils.post(MyUrl.URL_API_XIAOXIHEZI, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(IndexActivity.this, "无法连接服务器",
								1);
						if (pg != null) {
							pg.dismiss();
						}
						listviewxiaoxi.onPullUpRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						if (pg != null) {
							pg.dismiss();
						}
						System.out.println(response.toString());
						try {
							listviewxiaoxi.onPullUpRefreshComplete();
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							String resultcode = obj.getString("resultcode");
							if (resultcode.equals("0")) {
								// Each element of "xhlt" becomes one Xiaoxi, built from the fields
								// xxhzId, xxlx, ddId, huopintp, huopinName, ckzt, ltId, lsjfId and
								// xxnr.
								JSONArray arr = obj.getJSONArray("xhlt");
								for (int i = 0; i < arr.length(); i++) {
									String xiaoxiid = arr.getJSONObject(i)
											.getString("xxhzId");
									String xiaoxileixin = arr.getJSONObject(i)
											.getString("xxlx");
									String huopinid = arr.getJSONObject(i).getString("ddId");
									String huopintupian = arr
											.getJSONObject(i)
											.getString("huopintp");
									String huopinname = arr.getJSONObject(i)
											.getString("huopinName");
									String liaotianid = arr.getJSONObject(i).getString("ltId");
									if (arr.getJSONObject(i).getString("ddId")
											.equals(null)) {
									}
									if (arr.getJSONObject(i).getString("ltId")
											.equals(null)) {
										liaotianid = "";
									}
									String xiaoxineirong = arr.getJSONObject(i)
											.getString("xxnr");
									String chakanzhuangtai = arr.getJSONObject(
											i).getString("ckzt");
									String lsjfId = arr.getJSONObject(i).getString("lsjfId");
									Xiaoxi xiaoxi = new Xiaoxi(xiaoxiid,
											xiaoxileixin, huopinid,
											huopintupian, huopinname,
											chakanzhuangtai, liaotianid, lsjfId,
											xiaoxineirong);
									listxiaoxi.add(xiaoxi);
								}
								xiaoxiAdapter.notifyDataSetChanged();
							} else {
								Toast.show(IndexActivity.this, resultinfo,
										1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}

	private ListView listvxiaoxi;
	private List<Xiaoxi> listxiaoxi;
	private ProgressDialog pg;
	private PullToRefreshListView listviewxiaoxi;
	/**
	 * Loads page 1 into a fresh list and sets a new adapter. On a non-zero resultcode it still
	 * sets an adapter, over the empty list, and toasts the server message.
	 */
	private void getxiaoxi() {
		count4 = 1;
		RequestParams params = new RequestParams();
		params.put("currentPage", "1");
		
		HttpUtils.post(MyUrl.URL_API_XIAOXIHEZI, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(IndexActivity.this, "无法连接服务器",
								1);
						if (pg != null) {
							pg.dismiss();
						}
						listviewxiaoxi.onPullDownRefreshComplete();
					}

					// 连不上服务器（没有返回内容）时走这个
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						// Routes this failure overload into the string-body handler, so both
						// failure paths show the toast, dismiss the dialog and close the refresh
						// header.
						onFailure(statusCode, headers, (String) null, throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						try {
							if (pg!=null) {
								pg.dismiss();
							}
							
							listxiaoxi = new ArrayList<Xiaoxi>();
							listviewxiaoxi.onPullDownRefreshComplete();
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							String resultcode = obj.getString("resultcode");
							if (resultcode.equals("0")) {
								JSONArray arr = obj.getJSONArray("xhlt");
								for (int i = 0; i < arr.length(); i++) {
									String xiaoxiid = arr.getJSONObject(i)
											.getString("xxhzId");
									String xiaoxileixin = arr.getJSONObject(i)
											.getString("xxlx");
									String huopinid = arr.getJSONObject(i).getString("ddId");
									String huopintupian = arr
											.getJSONObject(i)
											.getString("huopintp");
									String huopinname = arr.getJSONObject(i)
											.getString("huopinName");
									String chakanzhuangtai = arr.getJSONObject(
											i).getString("ckzt");
									String xiaoxineirong = arr.getJSONObject(i)
											.getString("xxnr");
									String liaotianid = arr.getJSONObject(i).getString("ltId");
									if (arr.getJSONObject(i).getString("ddId")
											.equals(null)) {
									}
									if (arr.getJSONObject(i).getString("ltId")
											.equals(null)) {
										liaotianid = "";
									}
									String lsjfId = arr.getJSONObject(i).getString("lsjfId");
									Xiaoxi xiaoxi = new Xiaoxi(xiaoxiid,
											xiaoxileixin, huopinid,
											huopintupian, huopinname,
											chakanzhuangtai, liaotianid, lsjfId,
											xiaoxineirong);
									listxiaoxi.add(xiaoxi);
								}
								xiaoxiAdapter = new XiaoxiAdapter(IndexActivity.this,
										listxiaoxi);
								listvxiaoxi.setAdapter(xiaoxiAdapter);
							} else {
								Toast.show(IndexActivity.this, resultinfo,
										1);
								xiaoxiAdapter = new XiaoxiAdapter(IndexActivity.this,
										listxiaoxi);
								listvxiaoxi.setAdapter(xiaoxiAdapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}

	private XiaoxiAdapter xiaoxiAdapter;

	/*
	 * 首页
	 */
	@SuppressLint("NewApi")
	private void initShouye() {
		// Builds the home tab: binds the views, sets the grid of eight shortcuts, restarts the two
		// 8-second loops and requests the banner and headline data.
		LinearLayout dinglan = (LinearLayout) findViewById(R.id.dinglan);
		ss = (LinearLayout) findViewById(R.id.search_lin_search);
		ss.setOnClickListener(this);
		dinglan.setBackgroundColor(Color.rgb(112, 197, 200));
		// 搜索
		search = (TextView) findViewById(R.id.search_et);
			// 头条滚动widget
		viewPager = (ViewPager) findViewById(R.id.img);

		viewGroup = (ViewGroup) findViewById(R.id.point_group);

		btn = (ImageView) findViewById(R.id.im_btn);
		gridView = (MyGridView) findViewById(R.id.gridView);
		tvwumai = (TextView) findViewById(R.id.shoye_tv_wumai);
		tvneirong = (TextView) findViewById(R.id.shouye_tv_huanbao_deatil);
		// Its timestamp gates both home loops through isOutAble.
		myApplication = (MyApplication) getApplication();
		 // Display options for the banner images, used by getImageview: placeholders for loading,
		 // empty and failed images, with memory and disk caching.
		 options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_nochose).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();

		// fillAfter keeps layout at the animation's final state once bottomout finishes.
		bottomout = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
		bottomout.setFillAfter(true);
		layout = findViewById(R.id.layout1);
		
		// Created once and reused on every rebuild, so removeCallbacks below reaches loops posted
		// by an earlier call.
		if (handler == null) {
			handler = new Handler();
		}
		// Emptied until getshouye's reply refills it; zirun's wrap check reads its size.
		urlList = new ArrayList<>();
		
		// Both loops post themselves again every 8000 ms after this first delay; the loops of an
		// earlier build are dropped first, so one of each runs.
		handler.removeCallbacks(run);
		handler.removeCallbacks(zirun);
		handler.postDelayed(run, 8000);
		handler.postDelayed(zirun, 8000);
		List<String> list = new ArrayList<String>();
		addList(list);
		// Sized to the eight slots addListim writes.
		int[] listim = new int[8];
		addListim(listim);
		gridView.setAdapter(new ShouyeAdapter(this, list, listim));
		btn.setOnClickListener(this);
		search.setOnClickListener(this);
		// Positions follow addList's order; position 5 has no case and is ignored.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent jiaofei = new Intent(IndexActivity.this,
							DaijiaofeiActivity.class);
					startActivity(jiaofei);
					break;
				case 1:
					Intent taojiu = new Intent(IndexActivity.this,
							GetGoodsActivity.class);
					startActivity(taojiu);
					break;
				case 2:
					Intent jifen = new Intent(IndexActivity.this,
							JifenActivity.class);
					startActivity(jifen);
					break;
				case 3:
					Intent ditu = new Intent(IndexActivity.this,
							MapActivity.class);
					startActivity(ditu);
					break;
				case 4:
					Intent huanbao = new Intent(IndexActivity.this,
							EnprActivity.class);
					startActivity(huanbao);
					break;
				case 6:
					Intent youxi = new Intent(IndexActivity.this,
							GameActivity.class);
					startActivity(youxi);
					break;
				case 7:
					Intent yanshen = new Intent(IndexActivity.this,
							YanshenActivity.class);
					startActivity(yanshen);
					break;

				default:
					break;
				}
			}
		});
		// Asynchronous; the pager only gets pages once the response calls viewPagerData.
		getshouye();
	}

	/**
	 * True once at least 1500 ms have passed since the application's stored timestamp. With a
	 * stamp of 10000 ms and now at 11200 ms, 1200 is less than 1500, so both loops skip that turn
	 * and try again in 8 s.
	 */
	private boolean isOutAble() {
		if (System.currentTimeMillis() - myApplication.getShijianchuo() >= 1500) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the page dots and the pager from urlList, one dot per page. The first dot starts
	 * selected with no margin, and each later dot gets a 10 px left margin. It must run after
	 * urlList is filled, which getshouye's success handler does before calling it.
	 */
	private void viewPagerData() {
		viewGroup.removeAllViews();
		listMap = getData();
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < listMap.size(); i++) {
			views.add((View) listMap.get(i).get("imgPath"));
		}
		imageViews = new ImageView[views.size()];

		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i] = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 0, 0);
			if (i == 0) {
				// 默认选中的是第一张图片，此时第一个小圆点是选中状态，其他不是
				imageViews[i]
						.setBackgroundResource(R.drawable.xiaodian_select);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.xiaodian_unselect);
				imageViews[i].setLayoutParams(params);
			}
			viewGroup.addView(imageViews[i]);
		}
		viewPager.setAdapter(new ViewPagerAdapter(this, listMap,layout));
		viewPager.setOnPageChangeListener(new MyOnPageChangedListener());
		viewPager.setCurrentItem(0);
	}

	/**
	 * Wraps each URL's ImageView in a map under the key "imgPath". Despite the key, the value is
	 * the view, not a path.
	 */
	private List<Map<String, ?>> getData() {
		List<Map<String, ?>> items = new ArrayList<Map<String, ?>>();
		for (int i = 0; i < urlList.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("imgPath", getImageview(urlList.get(i)));
			items.add(item);
		}
		return items;
	}

	class MyOnPageChangedListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * Marks only the dot at the selected position. imageViews has one dot per page because
		 * both are built from listMap.
		 */
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				if (position == i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.xiaodian_select);
				} else {
					imageViews[i]
							.setBackgroundResource(R.drawable.xiaodian_unselect);
				}
			}
		}
	}

	/**
	 * Returns a full-size, center-cropped view right away; the image arrives later through the
	 * image loader.
	 */
	public ImageView getImageview(String imgURL) {
		ImageView imageview = new ImageView(this);
		imageview.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(imgURL, imageview, options, new AnimateFirstDisplayListener());
		return imageview;
	}
    /**
     * Here the URI list is static, so it is shared by every instance. Each banner URI fades in
     * only the first time it loads while the process lives.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

	private MyBroadcastRecive recive;

	private PopupWindow popupWindow;

	/*
	 * 获取首页广告、头条
	 */
	private void getshouye() {

		// Sends no parameters, and the reply is a single JSON object. kqzl fills the air-quality
		// text, wzbt the headline, and each ggtplt entry's ggtpAddr becomes a banner URL.
		RequestParams params = new RequestParams();
		HttpUtils.post(MyUrl.URL_API_SHOUYEXINXI, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(IndexActivity.this, "无法连接服务器",
								1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Replaced before parsing. If resultcode is not "0" it stays empty and the
						// pager is left as it was.
						urlList = new ArrayList<>();
						System.out.println(response.toString());
						try {
							String resultinfo = response
									.getString("resultinfo");
							String resultcode = response
									.getString("resultcode");
							Toast.show(IndexActivity.this, resultinfo,
									1);
							if (resultcode.equals("0")) {
								tvwumai.setText(response.getString("kqzl"));
								tvneirong.setText(response.getString("wzbt"));
								JSONArray arr = response.getJSONArray("ggtplt");
								for (int i = 0; i < arr.length(); i++) {
									JSONObject guanggao = arr.getJSONObject(i);
									urlList.add(guanggao.getString("ggtpAddr"));
								}
								Log.e("zhegezhi", urlList.size()+"");
								viewPagerData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
	
	}
	private View popView;
	private LinearLayout linetianjia;
	private LinearLayout linerdibu;
	private LinearLayout meiyou;
	private TextView heji;
	/**
	 * Working total as text. Every computation starts from "0" and resets it to "0" once the label
	 * is set.
	 */
	private String zongjia = "0";

	/**
	 * Builds the orders tab. Pull-down re-queries page 1 with the current filter, the pull-up
	 * callback loads the next page, and a popup grid picks the status filter.
	 */
	private void initDingdan() {
		data6 = new ArrayList<>();
		zhuangtai = (LinearLayout) findViewById(R.id.dingdan_lin_zhuangtai);
		zhuangtai.setOnClickListener(this);
		dingdanlistview = (PullToRefreshListView) findViewById(R.id.dingdan_listview);
		listviewdingdan = dingdanlistview.getRefreshableView();
		dingdanlistview.setOnRefreshListener(new OnRefreshListener<ListView> (){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				setlistadapter();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getmoredingdan();
			}
			
		});
		
		
		dingdanlistview.setPullLoadEnabled(false);
		dingdanlistview.setScrollLoadEnabled(true);
		
		listviewdingdan.setDividerHeight(0);
		listviewdingdan.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Chooses the screen by order status: "1" opens payment, "2" opens the price
				// offer, "31" and "32" open receiving, and "4" opens review. "5" and any other
				// value do nothing.
				switch (data6.get(position).getDdzt()) {
				case "1":
					Intent intentfukuan = new Intent(IndexActivity.this,
							XiaoxigoumaiActivity.class);
					Goods goods = new Goods("null", "null", "null", "null",
							"null","null", "null", data6.get(position).getLsjfdetailId());
					intentfukuan.putExtra("goods", goods);
					startActivity(intentfukuan);
					break;
				case "5":
					break;
				case "2":
					Intent intentchujia = new Intent(IndexActivity.this,
							GivePayActivity.class);
					Goods goodschujia = new Goods("null", "null", "null", "null",
							"null","null", "null", data6.get(position).getLsjfdetailId());
					intentchujia.putExtra("goods", goodschujia);
					startActivity(intentchujia);
					break;
				case "31":
					Intent intentshouhuo = new Intent(IndexActivity.this,
							DaishouhuoActivity.class);
					Goods goodsshouhuo = new Goods("null", "null", "null", "null",
							"null","null", "null", data6.get(position).getLsjfdetailId());
					intentshouhuo.putExtra("goods", goodsshouhuo);
					startActivity(intentshouhuo);
					break;
				case "32":
					Intent intentshouhuo1 = new Intent(IndexActivity.this,
							DaishouhuoActivity.class);
					Goods goodsshouhuo1 = new Goods("null", "null", "null", "null",
							"null","null", "null", data6.get(position).getLsjfdetailId());
					intentshouhuo1.putExtra("goods", goodsshouhuo1);
					startActivity(intentshouhuo1);
					break;
				case "4":
					Intent intentpinjia = new Intent(IndexActivity.this,
							GetPinjiaActivity.class);
					intentpinjia.putExtra("dingdanId", data6.get(position).getLsjfdetailId());
					startActivity(intentpinjia);
					break;
				}
			}
		});
		
		
		imbianan = (ImageView) findViewById(R.id.dingdan_im_bianan);
		popView = getLayoutInflater().inflate(R.layout.activity_grid_zhong,
				null);
		// A new popup is built on each call; showPop later sets its size and position.
		popupWindow = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				imbianan.setVisibility(View.GONE);
			}
		});
		gridv = (GridView) popView.findViewById(R.id.getgoods_gdv_zhonglei);
		gridv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupWindow.dismiss();
				// data6 and the shown rows stay until the response replaces both.
				// Positions follow the label order in setGadapter, so both lists must stay
				// aligned. Position 5 sends an empty status.
				switch (position) {
				case 0:
					ljdzt = "1";
					setlistadapter();
					break;
				case 1:
					ljdzt = "2";
					setlistadapter();
					break;
				case 2:
					ljdzt = "3";
					setlistadapter();
					break;
				case 3:
					ljdzt = "4";
					setlistadapter();
					break;
				case 4:
					ljdzt = "5";
					setlistadapter();
					break;
				case 5:
					ljdzt = "";
					setlistadapter();
					break;
				default:
					break;
				}
			}
		});
		// Filter labels are set before the first load. ljdzt keeps the last filter when the tab is
		// rebuilt, because only the popup changes it.
		setGadapter();
		setlistadapter();
	}
	private int count6;
	/**
	 * Advances count6 and requests the next page with the same filter; getmore appends the result
	 * to data6.
	 */
	private void getmoredingdan() {
		count6++;
		RequestParams params = new RequestParams();
		params.put("currentPage", count6);
		params.put("ddStatus", ljdzt);
		HttpUtils.post(MyUrl.URL_TAOJIUDINGDAN,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(IndexActivity.this, "无法连接服务器",
								1);
						dingdanlistview.onPullUpRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						try {
							dingdanlistview.onPullUpRefreshComplete();
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							String resultcode = obj.getString("resultcode");
							Toast.show(IndexActivity.this, resultinfo,
									1);
							if (resultcode.equals("0")) {
								getmore(obj);
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Flattens orders into rows. Each "ddlt" order has an id, a status and a "dddlt" item list,
	 * and every item becomes one Dingdan carrying its parent's id and status. For example, 2
	 * orders with 3 and 1 items give 4 rows, and the first three share one ddId. daAdapter must
	 * already exist from setlistadapter.
	 */
	private void getmore(JSONObject obj) {
		try {
		JSONArray arr2 = obj
				.getJSONArray("ddlt");
		for (int i = 0; i < arr2.length(); i++) {
			JSONArray arr3 = arr2
					.getJSONObject(i).getJSONArray("dddlt");
			String ddStatus = arr2.getJSONObject(i).getString("ddStatus");
			String ddId = arr2.getJSONObject(i).getString("ddId");
			for (int j = 0; j < arr3.length(); j++) {
				String miaoshu = arr3.getJSONObject(j)
						.getString("huopinms");
				String tjdate = arr3.getJSONObject(j)
						.getString("tjdate");
				String lsjftupiandz = arr3.getJSONObject(j)
						.getString("ddtupian");
				String wupinName = arr3.getJSONObject(j)
						.getString("wupinName");
				String pinpaiName = arr3.getJSONObject(j)
						.getString("pinpaiName");
				String guigeName = arr3.getJSONObject(j)
						.getString("guigeName");
				Dingdan dingdan = new Dingdan(ddId, miaoshu,
						tjdate, lsjftupiandz, wupinName,
						pinpaiName, guigeName, ddStatus);
				data6.add(dingdan);
			}
		}
		daAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Status filter sent as ddStatus; "" from popup position 5 requests every status.
	 */
	private String ljdzt = "";

	/**
	 * Loads page 1 with the current filter and sets count6 back to 1. When the code is not "0",
	 * data6 is cleared. In both cases the adapter is rebuilt over data6 after the branch.
	 */
	private void setlistadapter() {
		count6 = 1;
		RequestParams params = new RequestParams();
		params.put("currentPage", 1);
		params.put("ddStatus", ljdzt);
		HttpUtils.post(MyUrl.URL_TAOJIUDINGDAN,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(IndexActivity.this, "无法连接服务器",
								1);
						dingdanlistview.onPullDownRefreshComplete();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						try {
							dingdanlistview.onPullDownRefreshComplete();
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							String resultcode = obj.getString("resultcode");
							Toast.show(IndexActivity.this, resultinfo,
									1);
							if (resultcode.equals("0")) {
								shujujiexi(obj);
							} else {
								data6 = new ArrayList<>();
								daAdapter = new DingdanAdapter(IndexActivity.this,
										data6);
								listviewdingdan.setAdapter(daAdapter);
							}
							daAdapter = new DingdanAdapter(IndexActivity.this,
									data6);
							listviewdingdan.setAdapter(daAdapter);
							daAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Same flattening as getmore, but into a fresh data6. If a JSONException hits partway, data6
	 * keeps the rows parsed before it.
	 */
	private void shujujiexi(JSONObject obj) {
		try {
			data6 = new ArrayList<>();
			JSONArray arr2 = obj
					.getJSONArray("ddlt");
			for (int i = 0; i < arr2.length(); i++) {
				JSONArray arr3 = arr2
						.getJSONObject(i).getJSONArray("dddlt");
				String ddStatus = arr2.getJSONObject(i).getString("ddStatus");
				String ddId = arr2.getJSONObject(i).getString("ddId");
				for (int j = 0; j < arr3.length(); j++) {
					String miaoshu = arr3.getJSONObject(j)
							.getString("huopinms");
					String tjdate = arr3.getJSONObject(j)
							.getString("tjdate");
					String lsjftupiandz = arr3.getJSONObject(j)
							.getString("ddtupian");
					String wupinName = arr3.getJSONObject(j)
							.getString("wupinName");
					String pinpaiName = arr3.getJSONObject(j)
							.getString("pinpaiName");
					String guigeName = arr3.getJSONObject(j)
							.getString("guigeName");
					Dingdan dingdan = new Dingdan(ddId, miaoshu,
							tjdate, lsjftupiandz, wupinName,
							pinpaiName, guigeName, ddStatus);
					data6.add(dingdan);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Six filter labels; their order must match the position cases in the popup's click listener.
	 */
	private void setGadapter() {
		List<String> gdata = new ArrayList<>();
		gdata.add("待付款");
		gdata.add("待议价");
		gdata.add("待收货");
		gdata.add("待评价");
		gdata.add("已评价");
		gdata.add("全部");
		MyGAdapter gadapter = new MyGAdapter(this, gdata);
		gridv.setAdapter(gadapter);
	}

	/**
	 * Builds the account tab. The login button is hidden when logged in, and its visibility then
	 * serves as the login test in onItemClick.
	 */
	private void initWode() {
		loginBtn = (Button) findViewById(R.id.wodebtn);

		if (ZHUANGTAI == 1) {
			loginBtn.setVisibility(View.GONE);
		}
		listv = (ListView) findViewById(R.id.index_wode_listv);
		setadapter();
		listv.setOnItemClickListener(this);
		loginBtn.setOnClickListener(this);
	}

	/**
	 * Seven labels paired by index with seven icons.
	 */
	private void setadapter() {
		data = new ArrayList<String>();
		data.add("账号管理");
		data.add("余额管理");
		data.add("待交废列表");
		data.add("订单记录");
		data.add("在线咨询记录");
		data.add("积分换购记录");
		data.add("积分记录");

		int[] listwodeim = { R.drawable.zhanghaoguanli, R.drawable.yueguanli,
				R.drawable.daijiaofeiliebiao, R.drawable.dingdanjilu,
				R.drawable.zaixianzixunjilu, R.drawable.jifenhuangoujilu,
				R.drawable.jifengjilu };
		adapter = new MineLAdapter(this, data, listwodeim);
		listv.setAdapter(adapter);
	}

	private MineLAdapter adapter;

	/**
	 * Only acts on the account list. While the login button shows, any row opens login for
	 * LOGINSUCCESS2. Otherwise positions 0 to 5 open screens, and position 6 has no case.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == listv) {
			if (loginBtn.getVisibility() == View.VISIBLE) {
				Intent intent6 = new Intent(IndexActivity.this, LoginActivity.class);
				startActivityForResult(intent6, LOGINSUCCESS2);
			} else {
				switch (position) {
				case 0:

					Intent intent8 = new Intent(IndexActivity.this, PersonActivity.class);
					// Phone and id are passed only when both are set; the screen is started for
					// LOGIN_OUT so a logout can come back.
					if (phone != null && userid != null) {
						intent8.putExtra("phone", phone);
						intent8.putExtra("id", userid);
					}
					startActivityForResult(intent8, LOGIN_OUT);
					break;
				case 1:
					Intent intentman = new Intent(IndexActivity.this,
							ManMoneyActivity.class);
					intentman.putExtra("userid", userid);
					startActivity(intentman);
					break;
				case 2:
					Intent dajiaoIntent = new Intent(IndexActivity.this,
							JiaofeiZLActivity.class);
					dajiaoIntent.putExtra("code", 1);
					startActivity(dajiaoIntent);

					break;
				case 3:
					Intent intent4 = new Intent(IndexActivity.this,
							DingdanjiluActivity.class);
					startActivity(intent4);
					break;

				case 4:
					Intent zixun = new Intent(IndexActivity.this,
							ZixunActivity.class);
					startActivity(zixun);
					break;
				case 5:
					Intent huigou = new Intent(IndexActivity.this,
							InteBuyActivity.class);
					startActivity(huigou);
					break;
				}
			}

		}
	}

	// dp转px
	private int dp2px(int dp) {
		// Converts dp to pixels with the display density, and the cast truncates. At density 2.0,
		// 10 dp gives 20 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private Button loginBtn;
	private LinearLayout ss;
	private TextView search;// 搜索框
	private List<String> data;
	private LinearLayout zhuangtai;
	
	
	
	private LinearLayout btnback;
	private ListView listviewdingdan;
	private PullToRefreshListView dingdanlistview;
	private DingdanAdapter daAdapter;
	private ImageView imbianan;
	private GridView gridv;
	private MyGridView gridView;
	
	private List<Dingdan> data6;

	
	
	/**
	 * Loads page 1 and sets count back to 1. jiexishuju then replaces the list and the adapter.
	 * Failure only shows a toast, because the refresh header was already closed by the timer.
	 */
	private void huoqushuju() {
		RequestParams params = new RequestParams();
		params.put("currentPage", 1);
		count = 1;
		
		HttpUtils.post(MyUrl.URL_API_DAIJIAOFEI,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Toast.show(IndexActivity.this, "无法连接服务器",
								1);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						try {
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							String resultcode = obj.getString("resultcode");
							Toast.show(IndexActivity.this, resultinfo,
									1);
							if (resultcode.equals("0")) {
								jiexishuju(obj);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
	private String userid;

	/*
	 * 获取待交废列表的全部message
	 */
	private void jiexishuju(JSONObject obj) {
		// Rebuilds the pending list from "jfllist". Household entries join every item name with no
		// separator, for example "纸箱" and "塑料瓶" become "纸箱塑料瓶", and they have no picture.
		// Electronic entries take name, brand, spec, description and picture from the first item.
		// Entries of other categories are skipped. Then a new adapter is set and the total is
		// reset.
		try {
			JSONArray arr = obj.getJSONArray("jfllist");
			// The list is renewed only now that the reply is here, in the same pass that sets the
			// new adapter below.
			listdaijiaofei = new ArrayList<Daijiaofei>();
			// An empty page leaves the views' visibility as it was; only a non-empty page shows
			// the list and the footer.
			if (arr.length()!=0) {
				meiyou.setVisibility(View.GONE);
				listsw.setVisibility(View.VISIBLE);
				heji.setVisibility(View.VISIBLE);
				linerdibu.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < arr.length(); i++) {
				if (arr.getJSONObject(i).getString("leibieName")
						.equals("生活废物类")) {
					String wupinname = null;
					String pinpainame = null;
					String guigename = null;
					String liebiename = "生活废物类";
					String jiaofeilieid = arr.getJSONObject(i).getString(
							"jiaofeilieId");
					String zongjijiage = arr.getJSONObject(i).getString(
							"zonghejiage");
					String weizhi = String.valueOf(i);
					boolean ischose = false;
					String jiaofeitupian = null;
					JSONArray arr2 = arr.getJSONObject(i).getJSONArray("jflist");
					String miaoshu = "";
					for (int j = 0; j < arr2.length(); j++) {
						miaoshu = miaoshu
								+ arr2.getJSONObject(j).getString(
										"wupinName");
					}
					Daijiaofei djf = new Daijiaofei(wupinname, pinpainame,
							guigename, miaoshu, liebiename, jiaofeilieid,
							zongjijiage, jiaofeitupian, ischose, weizhi);
					listdaijiaofei.add(djf);

				} else if (arr.getJSONObject(i).getString("leibieName")
						.equals("废旧电子类")) {
					// An electronic entry whose jflist is empty makes getJSONObject(0) throw,
					// which stops parsing the rest of the page at the catch.
					String wupinname = arr.getJSONObject(i)
							.getJSONArray("jflist").getJSONObject(0)
							.getString("wupinName");
					String pinpainame = arr.getJSONObject(i)
							.getJSONArray("jflist").getJSONObject(0)
							.getString("pinpaiName");
					String guigename = arr.getJSONObject(i)
							.getJSONArray("jflist").getJSONObject(0)
							.getString("guigeName");
					String liebiename = "废旧电子类";
					String jiaofeilieid = arr.getJSONObject(i).getString(
							"jiaofeilieId");
					String zongjijiage = arr.getJSONObject(i).getString(
							"zonghejiage");
					// The position within this page only, as text; it restarts at "0" on every
					// page.
					String weizhi = String.valueOf(i);
					boolean ischose = false;

					String jiaofeitupian;
					if (arr.getJSONObject(i).getJSONArray("jflist")
							.getJSONObject(0).getString("tupian").length() == 0) {
						jiaofeitupian = null;
					} else {
						jiaofeitupian = arr.getJSONObject(i)
								.getJSONArray("jflist").getJSONObject(0)
								.getString("tupian");
					}
					String miaoshu = arr.getJSONObject(i)
							.getJSONArray("jflist").getJSONObject(0)
							.getString("miaoshu");
					Daijiaofei djf = new Daijiaofei(wupinname, pinpainame,
							guigename, miaoshu, liebiename, jiaofeilieid,
							zongjijiage, jiaofeitupian, ischose, weizhi);
					listdaijiaofei.add(djf);
				}
			}
			Log.e("循环执行结束了吗", "+++++++++++++++++++");
			adapterjiaofei = new DaijiaofeiAdapter(this);
			Log.e("执行到这里了吗？", "+++++++++++++++++++");
			listsw.setAdapter(adapterjiaofei);
			zongjia = "0";
			heji.setText("合计：0元");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same parsing as jiexishuju, but appends to the current list and notifies the existing
	 * adapter. The page's weizhi values start again at "0".
	 */
	private void jiazaigenduo(JSONObject obj) {
		try {
			JSONArray arr = obj.getJSONArray("jfllist");
			
			for (int i = 0; i < arr.length(); i++) {
				if (arr.getJSONObject(i).getString("leibieName")
						.equals("生活废物类")) {
					String wupinname = null;
					String pinpainame = null;
					String guigename = null;
					String liebiename = "生活废物类";
					String jiaofeilieid = arr.getJSONObject(i).getString(
							"jiaofeilieId");
					String zongjijiage = arr.getJSONObject(i).getString(
							"zonghejiage");
					String weizhi = String.valueOf(i);
					boolean ischose = false;
					String jiaofeitupian = null;
					JSONArray arr2 = arr.getJSONObject(i).getJSONArray("jflist");
					String miaoshu = "";
					for (int j = 0; j < arr2.length(); j++) {
						miaoshu = miaoshu
								+ arr2.getJSONObject(j).getString(
										"wupinName");
					}
					Daijiaofei djf = new Daijiaofei(wupinname, pinpainame,
							guigename, miaoshu, liebiename, jiaofeilieid,
							zongjijiage, jiaofeitupian, ischose, weizhi);
					listdaijiaofei.add(djf);

				} else if (arr.getJSONObject(i).getString("leibieName")
						.equals("废旧电子类")) {
					String wupinname = arr.getJSONObject(i)
							.getJSONArray("jflist").getJSONObject(0)
							.getString("wupinName");
					String pinpainame = arr.getJSONObject(i)
							.getJSONArray("jflist").getJSONObject(0)
							.getString("pinpaiName");
					String guigename = arr.getJSONObject(i)
							.getJSONArray("jflist").getJSONObject(0)
							.getString("guigeName");
					String liebiename = "废旧电子类";
					String jiaofeilieid = arr.getJSONObject(i).getString(
							"jiaofeilieId");
					String zongjijiage = arr.getJSONObject(i).getString(
							"zonghejiage");
					String weizhi = String.valueOf(i);
					boolean ischose = false;

					String jiaofeitupian;
					if (arr.getJSONObject(i).getJSONArray("jflist")
							.getJSONObject(0).getString("tupian").length() == 0) {
						jiaofeitupian = null;
					} else {
						jiaofeitupian = arr.getJSONObject(i)
								.getJSONArray("jflist").getJSONObject(0)
								.getString("tupian");
					}
					String miaoshu = arr.getJSONObject(i)
							.getJSONArray("jflist").getJSONObject(0)
							.getString("miaoshu");
					Daijiaofei djf = new Daijiaofei(wupinname, pinpainame,
							guigename, miaoshu, liebiename, jiaofeilieid,
							zongjijiage, jiaofeitupian, ischose, weizhi);
					listdaijiaofei.add(djf);
				}
			}
			adapterjiaofei.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void genxinshuju() {
		// The page counter advances before the request and steps back if the request fails.
		count++;
		RequestParams params = new RequestParams();
		params.put("currentPage", count);
		
		HttpUtils.post(MyUrl.URL_API_DAIJIAOFEI,
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						count--;
						Toast.show(IndexActivity.this, "无法连接服务器",
								1);
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
						// Routes this failure overload into the string-body handler so count is
						// stepped back on either failure path.
						onFailure(statusCode, headers, (String) null, throwable);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONArray response) {
						System.out.println(response.toString());
						try {
							JSONObject obj = response.getJSONObject(0);
							String resultinfo = obj.getString("resultinfo");
							String resultcode = obj.getString("resultcode");
							Toast.show(IndexActivity.this, resultinfo,
									1);
							if (resultcode.equals("0")) {
								jiazaigenduo(obj);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
		
	}
	
	
	
	//价钱计算
	private String gethefaString(String str) {
		// Rounds a decimal string half-up to two places and returns the double's text form.
		// "15.835" gives "15.84", and "20" gives "20.0". E-notation input such as "1.0E7" is also
		// accepted.
		BigDecimal a = new BigDecimal(str);
		return a.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
	}

	/**
	 * Starts empty so the adapter and the tap listeners see zero entries before the first reply
	 * arrives.
	 */
	private List<Daijiaofei> listdaijiaofei = new ArrayList<Daijiaofei>();
	private XSlideListView listsw;

	private Intent intent;
	
	private String phone;
	/**
	 * Request code for login from the account tab's button.
	 */
	public static int LOGINSUCCESS = 100;
	/**
	 * Request code for login from a tap on the account list while logged out.
	 */
	public static int LOGINSUCCESS2 = 200;
	/**
	 * 0 at start, 1 after a login and 3 after a logout. Because it is static, it outlives this
	 * activity instance.
	 */
	public static int ZHUANGTAI = 0;
	/**
	 * Request code for the account screen; it is also checked as a result code to detect a logout.
	 */
	public static int LOGIN_OUT = 400;
	


	//广播
	public class MyBroadcastRecive extends BroadcastReceiver {
		/**
		 * Stores the index before acting, builds the requested tab and sets isResumed, so the next
		 * onResume does not rebuild it again.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int index = intent.getIntExtra("index", -1);
			indexto = index;
			if (action.equals("ischangeui")) {
				switch (index) {
				case 0:
					initShouye();
					isResumed = true;
					break;
				case 1:
					initXiaoxi();
					isResumed = true;
					break;
				case 2:
					initdaijiaofei();
					isResumed = true;
					break;
				case 3:
					initDingdan();
					isResumed = true;
					break;
				case 4:
					initWode();
					isResumed = true;
					
					break;

				default:
					break;
				}
			}

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both login requests enter this branch only with LoginActivity.RESULT_YES, which always
		// carries data; a login screen closed without a result leaves the state as it is.
		if ((requestCode == LOGINSUCCESS || requestCode == LOGINSUCCESS2)
				&& resultCode == LoginActivity.RESULT_YES) {
			// A phone value of the literal text "null" counts as no login: the button and flag
			// stay unchanged, but the field keeps the text.
			phone = data.getStringExtra("phone");
			if (!phone.equals("null")) {
				loginBtn.setVisibility(View.GONE);
				ZHUANGTAI = 1;
				userid = data.getStringExtra("id");
			}
		} else if (resultCode == LOGIN_OUT) {
			loginBtn.setVisibility(View.VISIBLE);
			ZHUANGTAI = 3;
			phone = "";
			userid = "";
		}
	}

	// 屏幕高度
	private int getScreenHeight() {
		// Returns the default display's height in pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		return height;
	}

	BttenTabbar tabbar;
	/**
	 * Back must be pressed twice within 2000 ms to exit. exitTime starts at 0, so the first press
	 * always toasts and stores the time; a second press 1500 ms later exits. If a download is
	 * still running, a confirm dialog is built instead. Every back press is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled;

		if (KeyEvent.KEYCODE_BACK == keyCode) {

			if (System.currentTimeMillis() - exitTime > 2000) {

				Toast.show(getApplicationContext(), "再按一次退出程序", 0);// 退出程序提示

				exitTime = System.currentTimeMillis();

			} else {

				
				
				if (Global.getIsDownloadedFinish()) {

					finish();
					// Ends the process right after finishing, so nothing runs after this
					// in-process.
					System.exit(0);

				} else {

					final MyAlertDialog myAlertDialog = new MyAlertDialog(this);
					myAlertDialog.setMessage("当前还有任务在下载，退出后将下载失败，确定退出吗？");
					myAlertDialog.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							myAlertDialog.dismiss();
							finish();
							System.exit(0);

						}
					});
					myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							myAlertDialog.dismiss();

						}
					});

				}
			}
			handled = true;

		} else {

			handled = super.onKeyDown(keyCode, event);
		}
		return handled;

	}
	/**
	 * Time of the last back press that showed the exit toast, in milliseconds.
	 */
	private long exitTime = 0;// 退出程序
}
