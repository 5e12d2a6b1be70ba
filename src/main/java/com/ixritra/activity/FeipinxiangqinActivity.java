/*
 * Collects the details for a listing: a required text description, up to five photos and an
 * optional recorded video. It then forwards them, together with the fields received from the
 * previous page, to the price page. Photos live in the shared static list Bimp.tempSelectBitmap,
 * which the nested grid adapter renders, and onRestart refreshes the grid when control returns
 * from the album, camera or gallery. Video state arrives only through broadcasts, which set path
 * and switch the thumbnail's tag between "novideo" and "havevideo". The previewed video comes from
 * that path. The receiver is registered in initView and removed in onDestroy.
 */
package com.ixritra.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.internal.widget.AdapterViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixritra.ui.PaiZhaoPopupWindow;
import com.ixritra.ui.TextPopupWindow;
import com.ixritra.utils.Bimp;
import com.ixritra.utils.FileUtils;
import com.ixritra.utils.ImageItem;
import com.ixritra.utils.PublicWay;
import com.ixritra.utils.Res;
import com.ixritra.utils.Toast;
import com.qd.recorder.FFmpegPreviewActivity;
import com.qd.recorder.FFmpegRecorderActivity;

public class FeipinxiangqinActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterViewCompat.OnItemLongClickListener {
	private FeipinxiangqingAdapter adapter;// 适配器，--处理gridview 图片显示
	private View view;
	/**
	 * 总控件
	 */
	private LinearLayout btnback;
	private LinearLayout shipinshangchuan, lingridview;// 视频上传
	private Button btnxiayibu;
	private GridView gridviewtupian;// 图片控件
	private TextView tvmiaoshu, tvtupian, tvshipin;// 描述，图片，视频
	private ImageView imshipinshangchuan;
	private ImageView tupianjiantou, shipinjiantou;
	private String imagePath;
	/**
	 * Video file path taken from a KEEPVIDEO broadcast; it is reset to null by CANCELVIDEO, and
	 * shujuchuli sends "novideo" while it is null or empty.
	 */
	private String path=null;

	/**
	 * 总框
	 */
	private RelativeLayout remianshu, retupian, reshipin;
	/**
	 * Static bitmap decoded from the add-picture icon each time initView runs; nothing else in
	 * this class reads it.
	 */
	public static Bitmap bimap;
	private TextPopupWindow menuWindow; // 自定义的弹出框类
	private PaiZhaoPopupWindow paizhaoWindow;
	// 发布商品所需数据
	private String zhonglei, pinpai, guige, nianxian, isuse;
	/**
	 * Set only when the description popup is confirmed; shujuchuli refuses to continue while it is
	 * null or empty.
	 */
	private String miaoshu;

	@Override
	public void initView() {
		setContentView(R.layout.activity_feipinxiangqing);
		Res.init(this);
		getinfo();
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);
		// Registering here lets the back key finish every listed activity in one go, including
		// this one.
		PublicWay.activityList.add(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A second, detached inflation of the layout, used only as the anchor passed to the
		// description popup's showAtLocation.
		view = inflater.inflate(R.layout.activity_feipinxiangqing, null);

		btnback = (LinearLayout) this
				.findViewById(R.id.feipinxiangqing_btn_fanhui);
		btnxiayibu = (Button) this.findViewById(R.id.feipinxiangqing_btn_xiayibu);
		remianshu = (RelativeLayout) this.findViewById(R.id.feipinxiangqing_fr_tianjiamiaoshu);
		retupian = (RelativeLayout) this.findViewById(R.id.feipinxiangqing_fr_tianjiatupian);
		reshipin = (RelativeLayout) this.findViewById(R.id.feipinxiangqing_fr_tianjiashipin);

		tvmiaoshu = (TextView) this.findViewById(R.id.feipinxiangqing_tv_mianshuneirong);
		tvtupian = (TextView) this.findViewById(R.id.feipinxiangqing_tv_tianjiatupian);
		tvshipin = (TextView) this.findViewById(R.id.feipinxiangqing_tv_tianjiashipin);

		tupianjiantou = (ImageView) this.findViewById(R.id.feipinxiangqing_im_tupianqianjinjiantou);
		shipinjiantou = (ImageView) this.findViewById(R.id.feipinxiangqing_im_shipinqianjinjiantou);

		shipinshangchuan = (LinearLayout) this.findViewById(R.id.feipinxiangqing_lin_shipinshangchuan);
		gridviewtupian = (GridView) this.findViewById(R.id.feipinxiangqing_gridview_tupian);
		imshipinshangchuan = (ImageView) this
				.findViewById(R.id.feipinxiangqing_im_shipinshangchuan);
	    // The tag is the video state that the thumbnail click reads: "novideo" opens the recorder
	    // and "havevideo" opens the preview with path.
	    imshipinshangchuan.setTag("novideo");
		lingridview = (LinearLayout) this.findViewById(R.id.feipinxiangqing_lin_gridview);

		gridviewtupian.setSelector(new ColorDrawable(Color.TRANSPARENT));

		btnback.setOnClickListener(this);
		btnxiayibu.setOnClickListener(this);
		remianshu.setOnClickListener(this);
		retupian.setOnClickListener(this);
		reshipin.setOnClickListener(this);
		shipinshangchuan.setOnClickListener(this);
		imshipinshangchuan.setOnClickListener(this);
		gridviewtupian.setOnItemClickListener(this);

		// These three actions are handled by myReceiver: keep a recorded video, discard it, or
		// close this screen.
		IntentFilter intentFilter = new IntentFilter("KEEPVIDEO");
		intentFilter.addAction("CANCELVIDEO");
		intentFilter.addAction("closeactivity");
		registerReceiver(myReceiver, intentFilter);

	}

	/**
	 * 获取上个页面传递过来的信息
	 */
	private void getinfo() {
		Intent intent = getIntent();
		zhonglei = intent.getStringExtra("zhonglei");
		pinpai = intent.getStringExtra("pinpai");
		guige = intent.getStringExtra("guige");
		nianxian = intent.getStringExtra("nianxian");
		isuse = intent.getStringExtra("isuse");
	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.feipinxiangqing_btn_fanhui:
			finish();
			break;
		case R.id.feipinxiangqing_fr_tianjiamiaoshu:
			menuWindow = new TextPopupWindow(FeipinxiangqinActivity.this,
					focusListener, click);
			// Refills the popup's edit box with the earlier text so that reopening it edits the
			// existing description rather than starting blank.
			if (miaoshu != null) {
				menuWindow.geteditEditText().setText(miaoshu);
			}
			// 显示窗口
			menuWindow.showAtLocation(view, Gravity.CENTER, 0, -200); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.feipinxiangqing_fr_tianjiatupian:
			// The photo and video panels behave like an accordion: opening the photo grid
			// highlights its label in orange and collapses the video panel, and a second tap
			// collapses the grid again.
			if (lingridview.getVisibility() == View.GONE) {
				lingridview.setVisibility(View.VISIBLE);
				tvtupian.setTextColor(Color.rgb(221, 98, 41));
				tupianjiantou.setVisibility(View.INVISIBLE);
				shipinjiantou.setVisibility(View.VISIBLE);
				tvshipin.setTextColor(Color.rgb(1, 1, 1));
				shipinshangchuan.setVisibility(View.GONE);
			} else {
				lingridview.setVisibility(View.GONE);
				tvtupian.setTextColor(Color.rgb(1, 1, 1));
				tupianjiantou.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.feipinxiangqing_fr_tianjiashipin:
			// Mirror of the photo toggle: opening the video panel hides the photo grid and resets
			// its label, and a second tap collapses the video panel.
			if (shipinshangchuan.getVisibility() == View.GONE) {
				lingridview.setVisibility(View.GONE);
				tvtupian.setTextColor(Color.rgb(1, 1, 1));
				tupianjiantou.setVisibility(View.VISIBLE);
				shipinjiantou.setVisibility(View.INVISIBLE);
				tvshipin.setTextColor(Color.rgb(221, 98, 41));
				shipinshangchuan.setVisibility(View.VISIBLE);
			} else {
				shipinjiantou.setVisibility(View.VISIBLE);
				tvshipin.setTextColor(Color.rgb(1, 1, 1));
				shipinshangchuan.setVisibility(View.GONE);
			}
			break;
		case R.id.feipinxiangqing_im_shipinshangchuan:
			// Both branches need a non-null tag, which initView sets before any click can happen.
			if (imshipinshangchuan.getTag().equals("novideo")) {

				Intent intentvideo = new Intent(this,
						FFmpegRecorderActivity.class);

				startActivity(intentvideo);
			} else if (imshipinshangchuan.getTag().equals("havevideo")) {
				Intent intentbofang = new Intent(this,
						FFmpegPreviewActivity.class);
				intentbofang.putExtra("path", path);
				startActivity(intentbofang);
			}
			break;
		case R.id.feipinxiangqing_btn_xiayibu:
			 ////////////////////////////数据处理///////////// 
			shujuchuli();
			break;

		default:
			break;
		}
	}

	/**
	 * 数据处理
	 */
	private void shujuchuli() {
		//点击完成按钮的时候，将信息整合传递给下一个页面----知道价格
		Intent intent = null;
		intent = new Intent(this, ZhidaojiageActivity.class);
		intent.putExtra("zhonglei",zhonglei);
		intent.putExtra("pinpai",pinpai);
		intent.putExtra("guige",guige);
		intent.putExtra("nianxian",nianxian);
		intent.putExtra("isuse",isuse);

		// The next page always receives a path extra, either the real file path or the literal
		// "novideo" when no video was kept.
		if(path!=null&&path.length()!=0){
			intent.putExtra("path",path);
		}else{
			intent.putExtra("path","novideo");
		}
		// The description is the only required field, so the check aborts with a toast before
		// startActivity is reached.
		if(miaoshu!=null&&miaoshu.length()!=0){
			intent.putExtra("miaoshu",miaoshu);
		}else{
			Toast.show(this,"请将描述补全",0);
			return;
		}
		startActivity(intent);
	}

	/*
	 * 描述弹出框的焦点监听
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			v.getId();
		}
	};

	/*
	 * 描述信息时候的弹出框
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The text is read after dismissing the popup and trimmed, so input made only of
			// spaces becomes an empty string and shujuchuli will still reject it.
			menuWindow.dismiss(); // 窗口消失
			miaoshu = menuWindow.geteditEditText().getText().toString()
					.trim();
			if(miaoshu!=null){
				tvmiaoshu.setText(miaoshu);
			}
		}
	};
	/*
	 * 照相机和相册的弹出框
	 */
	private View.OnClickListener clickpaizhao = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			paizhaoWindow.dismiss();
			switch (v.getId()) {
			case R.id.pop_paizhao_tv_xiangce:
				// The album is launched with the same request code as the camera, so
				// onActivityResult handles both results in one branch.
				Intent intent = new Intent(FeipinxiangqinActivity.this, AlbumActivity.class);
				startActivityForResult(intent,TAKE_PICTURE);
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				break;

			case R.id.pop_paizhao_tv_paizhao:
				photo();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initData() {
		// Runs after initView has found gridviewtupian, since the adapter is attached to it here.
		adapter = new FeipinxiangqingAdapter(this);
		gridviewtupian.setAdapter(adapter);

	}

	@Override
	public boolean onItemLongClick(AdapterViewCompat<?> parent, View view,
			int position, long id) {
		return false;
	}

	/**
	 * With N selected photos the add cell sits at index N, so for example with 3 photos a tap on
	 * index 3 opens the camera/album popup. Taps on indexes 0 to 2 open GalleryActivity at that
	 * index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/*
		 * 点击gridview最后一个（添加）格子的时候，显示Popupwindow
		 * */
		if (position == Bimp.tempSelectBitmap.size()) {
			Log.i("ddddddd", "----------");
			paizhaoWindow = new PaiZhaoPopupWindow(
					FeipinxiangqinActivity.this, clickpaizhao);
			paizhaoWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -150);
		} else {
			Intent intent = new Intent(FeipinxiangqinActivity.this,
					GalleryActivity.class);
			intent.putExtra("position", "1");
			intent.putExtra("ID", position);
			startActivity(intent);
		}

	}

	public String  getString(String s) {
		String path = null;
		if (s == null)
			return "";

		for (int i =s.length()-1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}
	
	@Override
	protected void onRestart() {
		// Returning from the album, camera or gallery may have changed Bimp.tempSelectBitmap, so
		// the grid is refreshed before the screen is shown again.
		adapter.update();
		super.onRestart();
	}
	// 接收广播提供参数的值

	BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("广播被接受到了吗", "+++++++++++++++++++++++++");
			// KEEPVIDEO carries both a cover image path, which is decoded into the thumbnail, and
			// the video path kept for upload and preview.
			if (intent.getAction().equals("KEEPVIDEO")) {
				imagePath = intent.getStringExtra("imagePath");
				path = intent.getStringExtra("path");//视频地址
				imshipinshangchuan.setImageBitmap(BitmapFactory
						.decodeFile(imagePath));
				imshipinshangchuan.setTag("havevideo");
			} else if (intent.getAction().equals("CANCELVIDEO")) {
				imshipinshangchuan
						.setImageResource(R.drawable.feipinxiangqingtianjiatupian);
				imshipinshangchuan.setTag("novideo");
				path = null;
			}else if(intent.getAction().equals("closeactivity")){
				//结束自己的activity
				FeipinxiangqinActivity.this.finish();	
			}
		}
	};

	/*
	 * 逻辑 适配器
	 */
	public class FeipinxiangqingAdapter extends BaseAdapter {

		private LayoutInflater inflater; // 视图容器
		private boolean shape; // 可见消失

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public FeipinxiangqingAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// One cell per photo plus an add cell, capped at five cells. For example, 2 photos
			// give 3 cells, 4 photos give 5, and 5 photos give 5 with no add cell.
			return (Bimp.tempSelectBitmap.size() == 5) ? 5
					: (Bimp.tempSelectBitmap.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		private int selectedPosition = -1;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled cells reuse the ImageView stored in the tag, so only newly inflated cells
			// call findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The cell whose index equals the photo count is the add button; every lower index
			// shows the photo at that index in the shared list.
			if (position == Bimp.tempSelectBitmap.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				if (position == 5) {
					holder.image.setVisibility(View.GONE);
				}
			} else {

				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
				Log.e("size++++", Bimp.tempSelectBitmap.get(position)
						.getBitmap().getByteCount()
						+ "");
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created on the thread that builds the adapter, so the refreshes posted by loading's
		 * worker thread run notifyDataSetChanged there.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * A worker thread raises the static counter Bimp.max by one per step until it equals the
		 * list size. It posts a refresh message for each step and one more at the end, so the grid
		 * redraws once per newly added photo.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Request code shared by the camera intent and the album activity.
	 */
	private static final int TAKE_PICTURE = 0x000001;

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// Adds a photo only on RESULT_OK and while fewer than five are stored, which matches
			// the grid's five-cell cap.
			if (Bimp.tempSelectBitmap.size() < 5 && resultCode == RESULT_OK) {
				String fileName = String.valueOf(System.currentTimeMillis());
				// The camera returns its thumbnail bitmap in the "data" extra; it is saved under
				// the current time in milliseconds as the file name, and the returned path is
				// stored with the bitmap.
				Bitmap bm = (Bitmap) data.getExtras().get("data");

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(FileUtils.saveBitmap(bm, fileName));
				Bimp.tempSelectBitmap.add(takePhoto);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes every activity recorded in PublicWay.activityList rather than only this
		// one, and returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for (int i = 0; i < PublicWay.activityList.size(); i++) {
				if (null != PublicWay.activityList.get(i)) {
					PublicWay.activityList.get(i).finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Undoes the registerReceiver call made in initView.
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}
}
