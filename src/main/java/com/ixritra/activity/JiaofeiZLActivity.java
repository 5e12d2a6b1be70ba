/*
 * Shows the user's pending waste-submission entries from the server. The user can tick entries to
 * see a running total, slide a row open to delete it, or send the ticked entries' ids to the next
 * screen. huoqushuju requests page 1 and hands the reply to jiexishuju, which rebuilds the shared
 * data list and a new adapter; pull-up loading runs genxinshuju, which asks for page count and
 * appends through jiazaigenduo. The activity and its inner adapter share data, zongjia, adapter
 * and mLastSlideViewWithStatusOn. Item taps and delayed deletes both rebuild the total by summing
 * the prices of chosen entries into zongjia, then reset it to "0".
 */
package com.ixritra.activity;

import com.ixritra.bean.MyUrl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixritra.model.Daijiaofei;
import com.ixritra.ui.MyImageView;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.ixritra.xllistview.SlideListView;
import com.ixritra.xllistview.SlideView;
import com.ixritra.xllistview.XSlideListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaofeiZLActivity extends BaseActivity{
	/**
	 * Null until the first successful parse. A reload replaces it, load-more appends to it, and
	 * the adapter reads it directly.
	 */
	private List<Daijiaofei> data;
	private LinearLayout fanhui;
	private LinearLayout linetianjia;
	private LinearLayout linerdibu;
	private LinearLayout meiyou;
	private TextView xuanzeshouhuo;
	private TextView heji;
	private XSlideListView listsw;
	private Intent intent;
	/**
	 * Page number of the most recent request: huoqushuju sets it to 1 and genxinshuju raises it
	 * before asking for the next page.
	 */
	private int count;
	private Button tianjiafeiwu;
	/**
	 * Scratch accumulator for the total; it holds "0" between recomputations so each sum starts
	 * from zero.
	 */
	private String zongjia="0";
	private DaijiaofeiAdapter adapter;
	/**
	 * The row currently slid open to show its delete part, or null if none has been opened.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	@Override
	public void initView() {
		setContentView(R.layout.activity_jiaofeizl);
		intent=getIntent();
		fanhui=(LinearLayout) findViewById(R.id.daijiaofei_btn_fanhui);
		linetianjia=(LinearLayout) findViewById(R.id.daijiaofei_lin_tianjia);
		linerdibu=(LinearLayout) findViewById(R.id.daijiaofei_lin_dibu);
		meiyou=(LinearLayout) findViewById(R.id.daijiaofei_lin_meiyou);
		xuanzeshouhuo=(TextView) findViewById(R.id.daijiaofei_tv_xuanzeshouhuo);
		heji=(TextView) findViewById(R.id.daijiaofei_tv_zongji);
		listsw=(XSlideListView) findViewById(R.id.daijiaofei_list);
		tianjiafeiwu=(Button) findViewById(R.id.daijiaofei_btn_tianjiafeipin);
		fanhui.setOnClickListener(this);
		xuanzeshouhuo.setOnClickListener(this);
		linetianjia.setOnClickListener(this);
		tianjiafeiwu.setOnClickListener(this);
		//获取待交费数据
		huoqushuju();
		listsw.setMyOnItemOnClickListener(new SlideListView.MyOnItemOnClickListener() {
			
			@Override
			public void onMyItemClick(View v, int p) {
				// The position received here is treated as one past the data index, so p=1 selects
				// data.get(0).
				if(data.get(p-1).isIschose()){
					Log.e("这个position究竟是多少", p+"");
					data.get(p-1).setIschose(false);
					// Re-sums every still-chosen entry rather than subtracting the one just
					// cleared; with chosen prices "1.5" and "2.25" the total goes 1.5, then 3.75.
					for(int i=0;i<data.size();i++){
						if(data.get(i).isIschose()){
							zongjia=gethefaString(String.valueOf(Double.valueOf(data.get(i).getZongjijiage())+Double.valueOf(zongjia)));
						}
					}
					heji.setText("总计"+zongjia+"元");
					// Reset after display so the next tap or delete starts summing from zero
					// again.
					zongjia="0";
					adapter.notifyDataSetChanged();
				}else{
					Log.e("这个position究竟是多少", p+"");
					data.get(p-1).setIschose(true);
					for(int i=0;i<data.size();i++){
						if(data.get(i).isIschose()){
							Log.e("i是多少啊", i+"+++++++++++++++++");
							// Double.valueOf throws on an empty string, so a price is added only
							// while zongjia holds text.
							if(zongjia!=null&&zongjia.length()>0){
								zongjia=gethefaString(String.valueOf(Double.valueOf(data.get(i).getZongjijiage())+Double.valueOf(zongjia)));
								Log.e("总价是多少啊", zongjia+"+++++++++++++++++");
							}
							
						}
					}
					heji.setText("总计"+zongjia+"元");
					zongjia="0";
					adapter.notifyDataSetChanged();
				}
				
			}
		});
		listsw.setPullRefreshEnable(true);
		listsw.setPullLoadEnable(true);
		listsw.setCanSlide(true);
		listsw.setXListViewListener(new XSlideListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Waits two seconds with no tick work, then closes the refresh header and reloads
				// page 1, which also clears every tick.
				CountDownTimer time=new CountDownTimer(2000, 1000) {
					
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
				// Same two-second wait, then closes the footer and requests the next page to
				// append.
				CountDownTimer time=new CountDownTimer(2000, 1000) {
					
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
	/***
	 * 保留两位小数
	 */
	private String gethefaString(String str){
		// BigDecimal parses the decimal text exactly, so "2.005" rounds half-up to 2.01; going
		// back through double drops trailing zeros, so "3.10" comes out as "3.1". A non-numeric
		// string throws NumberFormatException.
		BigDecimal b = new BigDecimal(str);  
		return String.valueOf(b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue()); 
	}
	/***
	 * 从服务器获取待交费数据
	 */
	private void huoqushuju(){
		// Resets paging so the next load-more asks for page 2.
		RequestParams params=new RequestParams();
		params.put("currentPage", 1);
		count=1;
		HttpUtils.post(MyUrl.URL_API_DAIJIAOFEI, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On failure only a toast is shown; the current list and total stay as they were.
				Toast.show(JiaofeiZLActivity.this, "无法连接服务器", 1);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				System.out.println(response.toString());
				try {
					// The reply is an array whose first object carries resultinfo and resultcode.
					// The info is always toasted, and the list is parsed only when the code is
					// "0".
					JSONObject obj=response.getJSONObject(0);
					String resultinfo=obj.getString("resultinfo");
					String resultcode=obj.getString("resultcode");
					Toast.show(JiaofeiZLActivity.this, resultinfo,1);
					if(resultcode.equals("0")){
						jiexishuju(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/***
	 * 解析数据
	 */
	private void jiexishuju(JSONObject obj) {
		try {
			// A fresh list replaces the old one, so earlier pages and ticks are discarded.
			data=new ArrayList<Daijiaofei>();
			JSONArray arr=obj.getJSONArray("jfllist");
			// Visibility is switched only for a non-empty array; an empty one leaves the panels as
			// they were.
			if(arr.length()!=0){
				meiyou.setVisibility(View.GONE);
				listsw.setVisibility(View.VISIBLE);
				heji.setVisibility(View.VISIBLE);
				linerdibu.setVisibility(View.VISIBLE);
			}
			for(int i=0;i<arr.length();i++){
				// Only these two category labels are turned into entries; an element with any
				// other leibieName is skipped.
				if(arr.getJSONObject(i).getString("leibieName").equals("生活废物类")){
					String wupinname=null;
					String pinpainame=null;
					String guigename=null;
					// For this category there is no image, name, brand or spec; the description
					// joins every wupinName in jflist with no separator, so "A" and "B" give "AB".
					String miaoshu="";
					String liebiename="生活废物类";
					String jiaofeilieid=arr.getJSONObject(i).getString("jiaofeilieId");;
					String zongjijiage=arr.getJSONObject(i).getString("zonghejiage");
					// The index within this page's array, so an appended page's entries restart at
					// "0".
					String weizhi=String.valueOf(i);
					boolean ischose=false;
					String jiaofeitupian=null;
					JSONArray arr2=arr.getJSONObject(i).getJSONArray("jflist");
					for(int a=0;a<arr2.length();a++){
						miaoshu=miaoshu+arr2.getJSONObject(a).getString("wupinName");
					}
					Daijiaofei djf=new Daijiaofei(wupinname, pinpainame, guigename, miaoshu, liebiename, jiaofeilieid, zongjijiage, jiaofeitupian, ischose,weizhi);
					data.add(djf);
				}else if(arr.getJSONObject(i).getString("leibieName").equals("废旧电子类")){
					// Only the first jflist element is read for this category; an empty jflist
					// throws JSONException and ends the parse.
					String wupinname=arr.getJSONObject(i).getJSONArray("jflist").getJSONObject(0).getString("wupinName");
					String pinpainame=arr.getJSONObject(i).getJSONArray("jflist").getJSONObject(0).getString("pinpaiName");
					String guigename=arr.getJSONObject(i).getJSONArray("jflist").getJSONObject(0).getString("guigeName");
					String liebiename="废旧电子类";
					String jiaofeilieid=arr.getJSONObject(i).getString("jiaofeilieId");
					String zongjijiage=arr.getJSONObject(i).getString("zonghejiage");
					String weizhi=String.valueOf(i);
					boolean ischose=false;
					String jiaofeitupian;
					// An empty image path is stored as null so the adapter shows its placeholder
					// instead of loading a URL.
					if(arr.getJSONObject(i).getJSONArray("jflist").getJSONObject(0).getString("tupian").length()==0){
						jiaofeitupian=null;
					}else {
						jiaofeitupian=arr.getJSONObject(i).getJSONArray("jflist").getJSONObject(0).getString("tupian");
					}
					String miaoshu=arr.getJSONObject(i).getJSONArray("jflist").getJSONObject(0).getString("miaoshu");
					Daijiaofei djf=new Daijiaofei(wupinname, pinpainame, guigename, miaoshu, liebiename, jiaofeilieid, zongjijiage, jiaofeitupian, ischose,weizhi);
					data.add(djf);
				}
			}
			Log.e("循环执行结束了吗", "+++++++++++++++++++");
			// A new adapter is set on each reload. The total shows 0 because every parsed entry
			// starts unchosen.
			adapter =new DaijiaofeiAdapter(JiaofeiZLActivity.this);				
			listsw.setAdapter(adapter);
			zongjia="0";
			heji.setText("合计：0元");
			
		} catch (JSONException e) {
			e.printStackTrace();
			// data was replaced above; the adapter already set must learn of it
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * 加载更多
	 */
	private void jiazaigenduo(JSONObject obj) {
		try {
			// Appends to the list and adapter made by an earlier jiexishuju, so that call must
			// have succeeded first.
			JSONArray arr=obj.getJSONArray("jfllist");
			for(int i=0;i<arr.length();i++){
				if(arr.getJSONObject(i).getString("leibieName").equals("生活废物类")){
					String wupinname=null;
					String pinpainame=null;
					String guigename=null;
					String miaoshu="";
					String liebiename="生活废物类";
					String jiaofeilieid=arr.getJSONObject(i).getString("jiaofeilieId");;
					String zongjijiage=arr.getJSONObject(i).getString("zonghejiage");
					String weizhi=String.valueOf(i);
					boolean ischose=false;
					String jiaofeitupian=null;
					JSONArray arr2=arr.getJSONObject(i).getJSONArray("jflist");
					for(int a=0;a<arr2.length();a++){
						miaoshu=miaoshu+arr2.getJSONObject(a).getString("wupinName");
					}
					Daijiaofei djf=new Daijiaofei(wupinname, pinpainame, guigename, miaoshu, liebiename, jiaofeilieid, zongjijiage, jiaofeitupian, ischose,weizhi);
					data.add(djf);
				}else if(arr.getJSONObject(i).getString("leibieName").equals("废旧电子类")){
					String wupinname=arr.getJSONObject(i).getJSONArray("jflist").getJSONObject(0).getString("wupinName");
					String pinpainame=arr.getJSONObject(i).getJSONArray("jflist").getJSONObject(0).getString("pinpaiName");
					String guigename=arr.getJSONObject(i).getJSONArray("jflist").getJSONObject(0).getString("guigeName");
					String liebiename="废旧电子类";
					String jiaofeilieid=arr.getJSONObject(i).getString("jiaofeilieId");
					String zongjijiage=arr.getJSONObject(i).getString("zonghejiage");
					String weizhi=String.valueOf(i);
					boolean ischose=false;
					String jiaofeitupian;
					if(arr.getJSONObject(i).getJSONArray("jflist").getJSONObject(0).getString("tupian").length()==0){
						jiaofeitupian=null;
					}else {
						jiaofeitupian=arr.getJSONObject(i).getJSONArray("jflist").getJSONObject(0).getString("tupian");
					}
					String miaoshu=arr.getJSONObject(i).getJSONArray("jflist").getJSONObject(0).getString("miaoshu");
					Daijiaofei djf=new Daijiaofei(wupinname, pinpainame, guigename, miaoshu, liebiename, jiaofeilieid, zongjijiage, jiaofeitupian, ischose,weizhi);
					data.add(djf);
				}
				
			}
			// The existing adapter is told of the appended rows, so ticks on earlier pages
			// survive.
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/***
	 * 更新数据
	 */
	private void genxinshuju(){
		// count advances before the request is sent, and steps back if the request fails.
		count++;
		RequestParams params=new RequestParams();
		params.put("currentPage", count);
		HttpUtils.post(MyUrl.URL_API_DAIJIAOFEI, params, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				count--;
				Toast.show(JiaofeiZLActivity.this, "无法连接服务器", 1);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// The JSON-body failure is routed to the string overload, so count is also stepped
				// back when failure arrives this way.
				onFailure(statusCode, headers, (String) null, throwable);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
				System.out.println(response.toString());
				try {
					JSONObject obj=response.getJSONObject(0);
					String resultinfo=obj.getString("resultinfo");
					String resultcode=obj.getString("resultcode");
					Toast.show(JiaofeiZLActivity.this, resultinfo,1);
					if(resultcode.equals("0")){
						// A non-"0" resultcode appends nothing, and count keeps its raised value.
						jiazaigenduo(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.daijiaofei_btn_fanhui:
			finish();
			break;
		case R.id.daijiaofei_lin_tianjia:
		{
			// This screen closes after launching the add screen, so returning does not come back
			// here.
			Intent intent2=new Intent(this,DaijiaofeiActivity.class);
			startActivity(intent2);
			finish();
			break;
		}
		case R.id.daijiaofei_tv_xuanzeshouhuo:
		{
			// Builds a comma-separated id list of chosen entries: ids 7 and 9 give "7,9," and the
			// next step trims it to "7,9".
			String id="";
			for(int i=0;data!=null&&i<data.size();i++){
				if(data.get(i).isIschose()){
					id=id+data.get(i).getJiaofeilieid()+",";
				}
			}
			if(!id.equals("")){
				id=id.substring(0, id.length()-1);
				Intent intent3=new Intent(this,JiaoyidizhiActivity.class);
				intent3.putExtra("index", 3);
				id=id.substring(0, id.length());
				intent3.putExtra("jiaofeilieid",id);
				// Request code 2000 is matched in onActivityResult to decide whether to reload or
				// close.
				startActivityForResult(intent3, 2000);
			}else{
				Toast.show(JiaofeiZLActivity.this, "请选择交废内容！", 0);
			}
			break;
		}
		case R.id.daijiaofei_btn_tianjiafeipin:
		{
			Intent intent3=new Intent(this,DaijiaofeiActivity.class);
			startActivity(intent3);
			finish();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void initData() {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2000:		
			// Result 100 reloads page 1 (clearing ticks), 200 closes this screen, and any other
			// code leaves the list as it is.
			if(resultCode==100){
				huoqushuju();
			}else if(resultCode==200){
				finish();
			}
			break;
		}
	}
	/**
	 * 待交费ListView适配器
	 */

	public class DaijiaofeiAdapter extends BaseAdapter  implements SlideView.OnSlideListener{
		private Context context;
		private LayoutInflater mInflater;
		private MyApplication myApplication;
		private int[] listwodeim;
		private DisplayImageOptions options;
		public DaijiaofeiAdapter(Context context){
			this.context=context;
			// Uses the activity's inflater; the context is kept for building SlideViews and for
			// toasts.
			mInflater=getLayoutInflater();
		}
		@Override
		public int getCount() {
			// Reads the shared data list, so that list must be non-null whenever the adapter is
			// attached.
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
		/**
		 * 缓存类，缓存Item中的一些views
		 */
		public class ViewHolder{
			ImageView imtupian;
			TextView tvmiaoshu;
			TextView tvleixing;
			TextView tvxinghao;

			TextView tvpinpai;
			MyImageView xuanzedown;
			MyImageView xuanzeon;
			LinearLayout llRightPart;
			TextView delete;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are SlideViews made by this method, so the cast holds for anything the
			// list hands back.
			SlideView slideview = (SlideView) convertView;
			ViewHolder holder;
			Log.e("是不是空的", (convertView==null)+"");
			if(slideview==null){
				
				View itemView = mInflater.inflate(R.layout.daijiaofei_list, null);
				
				// The inflated item becomes the main content of a SlideView built from the merge
				// layout, which supplies the right-hand delete part.
				slideview = new SlideView(context, R.layout.slide_view_merge,
						R.id.view_content);
				// 将ItemView放进slideView
				slideview.setMainContentView(itemView);
				holder = new ViewHolder();
				holder.imtupian = (ImageView) slideview
						.findViewById(R.id.daijiaofei_list_im);
				holder.tvmiaoshu = (TextView) slideview
						.findViewById(R.id.daijiaofei_list_tv_miaoshu);
				holder.tvleixing=(TextView) slideview
						.findViewById(R.id.daijiaofei_list_tv_leixing);
				holder.tvxinghao=(TextView) slideview
						.findViewById(R.id.daijiaofei_list_tv_xinghao);
				holder.tvpinpai=(TextView) slideview
						.findViewById(R.id.daijiaofei_list_tv_pinpai);
			
				holder.xuanzedown=(MyImageView) slideview
						.findViewById(R.id.daijiaofei_list_im_xuanzedown);
				holder.xuanzeon=(MyImageView) slideview
						.findViewById(R.id.daijiaofei_list_im_xuanzeon);
				holder.delete = (TextView) slideview.findViewById(R.id.delete);
				holder.llRightPart = (LinearLayout) slideview
						.findViewById(R.id.llRightPart);
				// Gives the row the list's right-part width so the slide distance matches the
				// delete area.
				slideview.setmHolderWidth(listsw.getRightViewWidth(), holder.llRightPart);
				slideview.setOnSlideListener(this);
				slideview.setTag(holder);
			}else{
				holder = (ViewHolder) slideview.getTag();
		
			}
			// Records the row on its entry and collapses it, so a recycled row that was slid open
			// for another entry appears closed.
			data.get(position).slideView = slideview;
			data.get(position).slideView.shrink();
			holder.xuanzedown.setIndex(position);
			holder.xuanzeon.setIndex(position);
			holder.imtupian.setTag(position);
			// Two icons show the tick state, and exactly one is visible for each row.
			if(data.get(position).isIschose()){
				holder.xuanzedown.setVisibility(View.GONE);
				holder.xuanzeon.setVisibility(View.VISIBLE);
			}else{
				holder.xuanzedown.setVisibility(View.VISIBLE);
				holder.xuanzeon.setVisibility(View.GONE);
			}
			if(data.get(position).getJiaofeitupian()==null){
				holder.imtupian.setImageResource(R.drawable.ic_nochose);
				
			}else{
				// Options show a loading stub, an empty-URI image or the placeholder on failure.
				// Loaded images are cached in memory and on disk.
				options=new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)//URL为空显示的图片
				.showImageOnFail(R.drawable.ic_nochose)//加载失败显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
				// The stored path is relative and is appended to the API host to form the image
				// URL.
				ImageLoader.getInstance().displayImage(MyUrl.URL_API_HOST+data.get(position).getJiaofeitupian(), holder.imtupian, options, new AnimateFirstDisplayListener());
				
			}
			if(data.get(position).getLiebiename().equals("生活废物类")){
				holder.tvmiaoshu.setText(data.get(position).getMiaoshu());
				// Full-width spaces overwrite text a recycled electronic-category row may have
				// left in these fields.
				holder.tvleixing.setText("　　");

				holder.tvpinpai.setText("　　");;

				holder.tvxinghao.setText("　　");

			}else if(data.get(position).getLiebiename().equals("废旧电子类")){
				holder.tvmiaoshu.setText(data.get(position).getMiaoshu());
				holder.tvleixing.setText(data.get(position).getWupinname());
				holder.tvpinpai.setText(data.get(position).getPinpainame());
				holder.tvxinghao.setText(data.get(position).getGuigename());

			}
			
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Any open row is closed first. Removal then waits 300 ms on the handler,
					// using the position captured when the row was bound; a tap while one waits
					// adds none.
					if (mLastSlideViewWithStatusOn != null) {
						mLastSlideViewWithStatusOn.smoothScrollTo(0, 0);
						listsw.setViewStatus(SLIDE_STATUS_OFF);
					}

					if (delayToRemoveHandler != null && !delayToRemoveHandler.hasMessages(0)) {
						Message msg = delayToRemoveHandler.obtainMessage();
						// The position is copied into the message, and the handler removes that
						// index once the delay runs out.
						msg.arg1 = position;
						delayToRemoveHandler.sendMessageDelayed(msg, 300);// 300毫秒后执行Handler
					}
				}
			});
		return slideview;
		}
		/**
		 * 图片首次显示时淡入
		 *
		 */
		private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
			
			/**
			 * Synchronized because loading callbacks may arrive from several images. It records
			 * URIs already faded in on this listener.
			 */
			final List <String>  displayedImages=Collections.synchronizedList(new LinkedList <String>());
			@Override
			public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage)
			{
				// A null bitmap gets no animation; the failure image from the options is shown
				// instead.
				if (loadedImage!=null)
				{
					ImageView imageView=(ImageView)view;
					//是否第一次显示
					boolean isFirstDisplay= !displayedImages.contains(imageUri);
					if (isFirstDisplay)
					{
						//  图片淡入效果
						FadeInBitmapDisplayer.animate(imageView, 500);
						//将图片的URI 放入到displayedImages中
						displayedImages.add(imageUri);
					}
				}
			}
		}
		@Override
		public void onSlide(View view, int status) {
			// Only one row stays slid open: opening another collapses the previous one, and
			// SLIDE_STATUS_ON marks the open row.
			if (mLastSlideViewWithStatusOn != null
					&& mLastSlideViewWithStatusOn != view) {
				mLastSlideViewWithStatusOn.shrink();
			}
			if (status == SLIDE_STATUS_ON) {
				mLastSlideViewWithStatusOn = (SlideView) view;
			}
			
			// Passes the new slide state to the list so it can treat touches according to whether
			// a row is open.
			listsw.setViewStatus(status);
		}
		/**
		 * Created without a Looper argument, so it runs on the looper of the thread that builds
		 * the adapter.
		 */
		public Handler delayToRemoveHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The server delete is sent before the local removal because shanchu reads the id
				// from data at this index. Removal does not wait for the server's reply.
				shanchu(msg.arg1);
				data.remove(msg.arg1);
				// The total is rebuilt over the chosen entries left, as a tap does.
				for(int i=0;i<data.size();i++){
					if(data.get(i).isIschose()){
						zongjia=gethefaString(String.valueOf(Double.valueOf(data.get(i).getZongjijiage())+Double.valueOf(zongjia)));
					}
				}
				heji.setText("总计"+zongjia+"元");
				// Reset so the next recomputation starts from zero.
				zongjia="0";
				adapter.notifyDataSetChanged();
			}
		};
		/***
		 * 从服务器上删除交废品
		 */
		private void shanchu(int position){
			RequestParams params=new RequestParams();
			// The entry is identified to the server by its jiaofeilieId; the local list is not
			// touched here.
			params.put("jiaofeilieId",data.get(position).getJiaofeilieid());
			HttpUtils.post(MyUrl.URL_API_SHANCHUDAIJIAOFEI, params, new JsonHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// Failure only shows a toast; the entry has already been removed from the
					// list.
					Toast.show(context, "无法连接服务器", 1);
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONArray response) {
					System.out.println(response.toString());
					try {
						JSONObject obj=response.getJSONObject(0);
						String resultinfo=obj.getString("resultinfo");
						String resultcode=obj.getString("resultcode");
						Toast.show(context, resultinfo,1);
						// resultinfo is toasted in every case, and a code of "0" adds a second
						// success toast.
						if(resultcode.equals("0")){
							Toast.show(context, "删除成功", 1);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
