/*
 * Binds a list of Xiaoxi message records to ListView rows, one row per record. getView inflates
 * the row layout only for a new row, caches its views in a ViewHolder stored as the row's tag, and
 * rebinds the record at that position on every call. Each bind sets the goods name, resets some
 * status views, then picks a visibility pattern and texts by the record's type code, sets the
 * detail text and loads the goods image through the ImageLoader singleton, which must already be
 * initialized. All image loads share one DisplayImageOptions field and a listener whose static
 * list of URIs decides which images fade in.
 */
package com.ixritra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixritra.activity.R;
import com.ixritra.model.Xiaoxi;
import com.ixritra.ui.MyButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class XiaoxiAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Kept by reference, not copied: every call reads the caller's list, so changes to it show
	 * only after notifyDataSetChanged, and a position must stay below its current size.
	 */
	private List<Xiaoxi> data;
	/**
	 * Built each time a row is inflated; a recycled row was inflated here first, so the field is
	 * already set by the time any row is bound, and every build has the same settings.
	 */
	private DisplayImageOptions options;
	public XiaoxiAdapter(Context context,List<Xiaoxi> data){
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
		// The position doubles as the id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs at error level on every bind: true means a new row is being inflated, false means a
		// recycled row is reused.
		Log.e("是不是空的", Boolean.toString(convertView==null));
		ViewHolder holder;
		if(convertView==null){
			// With a null parent, the layout root's own width and height attributes are not
			// applied; the ListView gives the row its default layout params.
			convertView=LayoutInflater.from(context).inflate(R.layout.xiaoxihezi_listview_item, null);
			//使用displayimageoption选项： 
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub) //加载时，加载图片
			.showImageForEmptyUri(R.drawable.ic_empty) //图片地址为空时的提示图片
			.showImageOnFail(R.drawable.ic_nochose) //加载失败时的提示图片
			.cacheInMemory(true) //加载完的图片是否加入缓存，默认false
			.cacheOnDisk(true) //加载完成的图片是否加入硬盘缓存
			.considerExifParams(true) //考虑图片的EXIF参数
			.build();
			// These lookups run once per inflated row; the holder saved as the tag lets recycled
			// rows skip them.
			holder = new ViewHolder();
			holder.yibeiqiangdan = (TextView) convertView.findViewById(R.id.listview_xiaoxi_yibeiqiangdan);
			holder.qiangdanchenggong = (TextView) convertView.findViewById(R.id.listview_xiaoxi_qiangdanchenggong);
			holder.yibeichujia = (TextView) convertView.findViewById(R.id.listview_xiaoxi_yibeichujia);
			holder.shenqingtuihuo = (TextView) convertView.findViewById(R.id.listview_xiaoxi_shenqingtuihuo);
			holder.tuihuochenggong = (TextView) convertView.findViewById(R.id.listview_xiaoxi_tuihuochenggong);
			holder.yiquerenshouhuo = (TextView) convertView.findViewById(R.id.listview_xiaoxi_querenshouhuo);
			holder.goumaiyituihuo = (TextView) convertView.findViewById(R.id.listview_xiaoxi_yituihuo_goumai);
			holder.xianxiajiaoyi = (TextView) convertView.findViewById(R.id.listview_xiaoxi_xianxia);
			holder.maijiayihui = (LinearLayout) convertView.findViewById(R.id.xiaoxi_Lin_maijiayihuifu);
			holder.qiangdan = (MyButton) convertView.findViewById(R.id.listview_xiaoxi_btn_qiangdan);
			holder.chushou = (MyButton) convertView.findViewById(R.id.listview_xiaoxi_btn_chushou);
			holder.yibeichujia_btn=(MyButton)convertView.findViewById(R.id.listview_xiaoxi_btn_yibeichujia);
			holder.zaixianzixun = (MyButton) convertView.findViewById(R.id.listview_xiaoxi_btn_zaixianzixun);
			holder.tuihuo = (MyButton) convertView.findViewById(R.id.listview_xiaoxi_btn_tuihuo);
			holder.yiquerenshouhuo_btn = (MyButton) convertView.findViewById(R.id.listview_xiaoxi_btn_querenshouhuo);
			holder.goumaiyituihuo_btn = (MyButton) convertView.findViewById(R.id.listview_xiaoxi_btn_yituihuo);
			holder.tuihuo_success=(MyButton)convertView.findViewById(R.id.listview_xiaoxi_btn_chushousuccess);
			holder.xianxiajiaoyi_btn = (MyButton) convertView.findViewById(R.id.listview_xiaoxi_btn_xianxia);
			holder.detail = (TextView) convertView.findViewById(R.id.listview_xiaoxi_qingkuang);
			holder.miaoshu = (TextView) convertView.findViewById(R.id.listview_tv_shangpinxiangqing);
			holder.tupian = (ImageView) convertView.findViewById(R.id.listview_xiaoxi_im);
			convertView.setTag(holder);
		}else{
			// A recycled row brings back the holder stored when it was inflated, along with every
			// text and visibility the previous record left on its views.
			holder=(ViewHolder) convertView.getTag();
		}
		// Each item needs a non-null type code, because equals is called on it. A recycled row may
		// still show another type's goods name and views, so every row gets its own goods name and
		// the views that only some types show are hidden; each branch then shows its type's views.
		if(data.get(position).getHuopinname()==null||data.get(position).getHuopinname().length()<=0||data.get(position).getHuopinname().equals("null")){
			// A null, empty or literal "null" name shows the fixed fallback label; for example, a
			// record whose name is the four-character string "null" gets the label, not that word.
			holder.miaoshu.setText("生活废物类");
		}else{
		holder.miaoshu.setText(data.get(position).getHuopinname());
		}
		// The nine views hidden here are the only status views that the type branches from 1171 on
		// show; the other eight status views are not in this list, so each branch sets their
		// visibility itself.
		for (View v : new View[] {holder.yiquerenshouhuo, holder.goumaiyituihuo, holder.yiquerenshouhuo_btn, holder.xianxiajiaoyi_btn,
				holder.xianxiajiaoyi, holder.shenqingtuihuo, holder.tuihuochenggong, holder.tuihuo, holder.tuihuo_success}) {
			v.setVisibility(View.GONE);
		}
		// Codes are compared as exact strings in this order. A code that matches no branch gets
		// only the name and the hiding above; the image, the detail text and the eight views the
		// branches set keep what the recycled row showed.
		if(data.get(position).getXiaoxileixin().equals("11312")){
			// Type 11312 shows the qiangdanchenggong label and the qiangdan button. A new listener
			// per call costs little, because the fade-in state it checks is static and shared by
			// all of them.
			ImageLoader.getInstance().displayImage(data.get(position).getHuopintupian(), holder.tupian,options,new AnimateFirstDisplayListener());
			if(data.get(position).getHuopinname()==null||data.get(position).getHuopinname().length()<=0||data.get(position).getHuopinname().equals("null")){
				holder.miaoshu.setText("生活废物类");
			}else{
			holder.miaoshu.setText(data.get(position).getHuopinname());
			}
			holder.yibeiqiangdan.setVisibility(View.GONE);
			holder.qiangdanchenggong.setVisibility(View.VISIBLE); 
			holder.maijiayihui.setVisibility(View.GONE); 
			holder.yibeichujia.setVisibility(View.GONE);
			holder.yibeichujia_btn.setVisibility(View.GONE);
			holder.qiangdan.setVisibility(View.VISIBLE);
			holder.chushou.setVisibility(View.GONE);
			holder.zaixianzixun.setVisibility(View.GONE);
			holder.detail.setText(data.get(position).getXiaoxineirong());
		}else if(data.get(position).getXiaoxileixin().equals("1121")){
			// Type 1121 shows the yibeichujia label with the yibeichujia_btn button; the goods
			// name stays as set before the branches.
			ImageLoader.getInstance().displayImage(data.get(position).getHuopintupian(), holder.tupian,options,new AnimateFirstDisplayListener());
			holder.yibeiqiangdan.setVisibility(View.GONE);
			holder.yibeichujia.setVisibility(View.VISIBLE);
			holder.qiangdanchenggong.setVisibility(View.GONE);
			holder.yibeichujia_btn.setVisibility(View.VISIBLE);
			holder.maijiayihui.setVisibility(View.GONE); 
			holder.qiangdan.setVisibility(View.GONE);
			holder.chushou.setVisibility(View.GONE);
			holder.zaixianzixun.setVisibility(View.GONE);
			holder.detail.setText(data.get(position).getXiaoxineirong());
		}else if(data.get(position).getXiaoxileixin().equals("1211")){
			// Type 1211 shows the yibeiqiangdan label and the chushou button; the name is also
			// left as set above.
			ImageLoader.getInstance().displayImage(data.get(position).getHuopintupian(), holder.tupian,options,new AnimateFirstDisplayListener());
			holder.yibeiqiangdan.setVisibility(View.VISIBLE);
			holder.qiangdanchenggong.setVisibility(View.GONE);
			holder.yibeichujia.setVisibility(View.GONE);
			holder.maijiayihui.setVisibility(View.GONE); 
			holder.yibeichujia_btn.setVisibility(View.GONE);
			holder.qiangdan.setVisibility(View.GONE);
			holder.chushou.setVisibility(View.VISIBLE);
			holder.zaixianzixun.setVisibility(View.GONE);
			holder.detail.setText(data.get(position).getXiaoxineirong());
			}else if(data.get(position).getXiaoxileixin().equals("1181")){
			// Type 1181 shows the maijiayihui layout and the zaixianzixun button.
			ImageLoader.getInstance().displayImage(data.get(position).getHuopintupian(), holder.tupian,options,new AnimateFirstDisplayListener());
			if(data.get(position).getHuopinname()==null||data.get(position).getHuopinname().length()<=0||data.get(position).getHuopinname().equals("null")){
				holder.miaoshu.setText("生活废物类");
			}else{
			holder.miaoshu.setText(data.get(position).getHuopinname());
			}
			holder.yibeiqiangdan.setVisibility(View.GONE);
			holder.qiangdanchenggong.setVisibility(View.GONE);
			holder.yibeichujia.setVisibility(View.GONE);
			holder.yibeichujia_btn.setVisibility(View.GONE);
			holder.maijiayihui.setVisibility(View.VISIBLE); 
			holder.qiangdan.setVisibility(View.GONE);
			holder.chushou.setVisibility(View.GONE);
			holder.zaixianzixun.setVisibility(View.VISIBLE); 
			holder.detail.setText(data.get(position).getXiaoxineirong());
		}
		else if(data.get(position).getXiaoxileixin().equals("1171")){
			// Type 1171 shows the shenqingtuihuo label and the tuihuo button; the other status
			// views it touches are hidden, most of them already hidden by the loop.
			ImageLoader.getInstance().displayImage(data.get(position).getHuopintupian(), holder.tupian,options,new AnimateFirstDisplayListener());
			if(data.get(position).getHuopinname()==null||data.get(position).getHuopinname().length()<=0||data.get(position).getHuopinname().equals("null")){
				holder.miaoshu.setText("生活废物类");
			}else{
			holder.miaoshu.setText(data.get(position).getHuopinname());
			}
			holder.yiquerenshouhuo.setVisibility(View.GONE);
			holder.goumaiyituihuo.setVisibility(View.GONE);
			holder.yiquerenshouhuo_btn.setVisibility(View.GONE);
			holder.xianxiajiaoyi_btn.setVisibility(View.GONE);
			holder.xianxiajiaoyi.setVisibility(View.GONE);
			holder.yiquerenshouhuo_btn.setVisibility(View.GONE);
			holder.shenqingtuihuo.setVisibility(View.VISIBLE); 
			holder.tuihuochenggong.setVisibility(View.GONE); 
			holder.yibeiqiangdan.setVisibility(View.GONE); 
			holder.qiangdanchenggong.setVisibility(View.GONE); 
			holder.yibeichujia.setVisibility(View.GONE); 
			holder.yibeichujia_btn.setVisibility(View.GONE); 
			holder.maijiayihui.setVisibility(View.GONE); 
			holder.qiangdan.setVisibility(View.GONE); 
			holder.chushou.setVisibility(View.GONE); 
			holder.zaixianzixun.setVisibility(View.GONE); 
			holder.detail.setText(data.get(position).getXiaoxineirong());
			holder.tuihuo.setVisibility(View.VISIBLE);
			holder.tuihuo_success.setVisibility(View.GONE);
		}
		else if(data.get(position).getXiaoxileixin().equals("1172")){
			// Type 1172 shows tuihuochenggong and tuihuo_success, each with fixed text set in this
			// branch.
			ImageLoader.getInstance().displayImage(data.get(position).getHuopintupian(), holder.tupian,options,new AnimateFirstDisplayListener());
			if(data.get(position).getHuopinname()==null||data.get(position).getHuopinname().length()<=0||data.get(position).getHuopinname().equals("null")){
				holder.miaoshu.setText("生活废物类");
			}else{
			holder.miaoshu.setText(data.get(position).getHuopinname());
			}
			holder.yiquerenshouhuo.setVisibility(View.GONE);
			holder.goumaiyituihuo.setVisibility(View.GONE); 
			holder.yiquerenshouhuo_btn.setVisibility(View.GONE); 
			holder.yiquerenshouhuo_btn.setVisibility(View.GONE); 
			holder.xianxiajiaoyi_btn.setVisibility(View.GONE);
			holder.xianxiajiaoyi.setVisibility(View.GONE); 
			holder.yibeiqiangdan.setVisibility(View.GONE);
			holder.shenqingtuihuo.setVisibility(View.GONE); 
			holder.tuihuochenggong.setVisibility(View.VISIBLE); 
			// Only this branch shows tuihuochenggong and tuihuo_success, and it sets their text on
			// every bind, so text left on a recycled row can only show again under this same type.
			holder.tuihuochenggong.setText("取消订单");
			holder.qiangdanchenggong.setVisibility(View.GONE);
			holder.yibeichujia.setVisibility(View.GONE);
			holder.yibeichujia_btn.setVisibility(View.GONE); 
			holder.maijiayihui.setVisibility(View.GONE); 
			holder.qiangdan.setVisibility(View.GONE);
			holder.chushou.setVisibility(View.GONE);
			holder.zaixianzixun.setVisibility(View.GONE); 
			holder.detail.setText(data.get(position).getXiaoxineirong());
			holder.tuihuo.setVisibility(View.GONE); 
			holder.tuihuo_success.setVisibility(View.VISIBLE); 
			holder.tuihuo_success.setText("已取消");
		}else if(data.get(position).getXiaoxileixin().equals("1142")){
			// Type 1142 shows yiquerenshouhuo and its button. It also hides goumaiyituihuo_btn,
			// which the loop does not touch and no branch shows.
			ImageLoader.getInstance().displayImage(data.get(position).getHuopintupian(), holder.tupian,options,new AnimateFirstDisplayListener());
			if(data.get(position).getHuopinname()==null||data.get(position).getHuopinname().length()<=0||data.get(position).getHuopinname().equals("null")){
				holder.miaoshu.setText("生活废物类");
			}else{
			holder.miaoshu.setText(data.get(position).getHuopinname());
			}
			holder.yiquerenshouhuo.setVisibility(View.VISIBLE);
			holder.goumaiyituihuo.setVisibility(View.GONE); 
			holder.yiquerenshouhuo_btn.setVisibility(View.VISIBLE); 
			// Branches 1142 and 1202 both show this button with different text, so each sets the
			// text on every bind; otherwise a row recycled from 1202 would keep that branch's text
			// here.
			holder.yiquerenshouhuo_btn.setText("已确认收货");
			holder.goumaiyituihuo_btn.setVisibility(View.GONE); 
			holder.yibeiqiangdan.setVisibility(View.GONE);
			holder.shenqingtuihuo.setVisibility(View.GONE); 
			holder.tuihuochenggong.setVisibility(View.GONE); 
			holder.qiangdanchenggong.setVisibility(View.GONE);
			holder.yibeichujia.setVisibility(View.GONE);
			holder.yibeichujia_btn.setVisibility(View.GONE); 
			holder.maijiayihui.setVisibility(View.GONE); 
			holder.qiangdan.setVisibility(View.GONE);
			holder.chushou.setVisibility(View.GONE);
			holder.zaixianzixun.setVisibility(View.GONE); 
			holder.detail.setText(data.get(position).getXiaoxineirong());
			holder.tuihuo.setVisibility(View.GONE); 
			holder.tuihuo_success.setVisibility(View.GONE); 
		}
		else if(data.get(position).getXiaoxileixin().equals("1202")){
			// Type 1202 shows goumaiyituihuo and yiquerenshouhuo_btn, both with fixed text set
			// here.
			ImageLoader.getInstance().displayImage(data.get(position).getHuopintupian(), holder.tupian,options,new AnimateFirstDisplayListener());
			if(data.get(position).getHuopinname()==null||data.get(position).getHuopinname().length()<=0||data.get(position).getHuopinname().equals("null")){
				holder.miaoshu.setText("生活废物类");
			}else{
			holder.miaoshu.setText(data.get(position).getHuopinname());
			}
			holder.yiquerenshouhuo.setVisibility(View.GONE);
			holder.goumaiyituihuo.setVisibility(View.VISIBLE);
			holder.goumaiyituihuo.setText("取消成功");
			holder.yiquerenshouhuo_btn.setVisibility(View.VISIBLE); 
			holder.yiquerenshouhuo_btn.setText("已取消");
			holder.xianxiajiaoyi_btn.setVisibility(View.GONE);
			holder.xianxiajiaoyi.setVisibility(View.GONE); 
			holder.yibeiqiangdan.setVisibility(View.GONE);
			holder.shenqingtuihuo.setVisibility(View.GONE); 
			holder.tuihuochenggong.setVisibility(View.GONE); 
			holder.qiangdanchenggong.setVisibility(View.GONE);
			holder.yibeichujia.setVisibility(View.GONE);
			holder.yibeichujia_btn.setVisibility(View.GONE); 
			holder.maijiayihui.setVisibility(View.GONE); 
			holder.qiangdan.setVisibility(View.GONE);
			holder.chushou.setVisibility(View.GONE);
			holder.zaixianzixun.setVisibility(View.GONE); 
			holder.detail.setText(data.get(position).getXiaoxineirong());
			holder.tuihuo.setVisibility(View.GONE); 
			holder.tuihuo_success.setVisibility(View.GONE); 
		}
		else if(data.get(position).getXiaoxileixin().equals("11322")){
			// Type 11322 shows xianxiajiaoyi and its button; no branch sets their text, so it
			// comes from the layout.
			ImageLoader.getInstance().displayImage(data.get(position).getHuopintupian(), holder.tupian,options,new AnimateFirstDisplayListener());
			if(data.get(position).getHuopinname()==null||data.get(position).getHuopinname().length()<=0||data.get(position).getHuopinname().equals("null")){
				holder.miaoshu.setText("生活废物类");
			}else{
			holder.miaoshu.setText(data.get(position).getHuopinname());
			}
			holder.yiquerenshouhuo.setVisibility(View.GONE);
			holder.xianxiajiaoyi_btn.setVisibility(View.VISIBLE); 
			holder.xianxiajiaoyi.setVisibility(View.VISIBLE); 
			holder.goumaiyituihuo.setVisibility(View.GONE); 
			holder.yiquerenshouhuo_btn.setVisibility(View.GONE); 
			holder.yiquerenshouhuo_btn.setVisibility(View.GONE); 
			holder.yibeiqiangdan.setVisibility(View.GONE);
			holder.shenqingtuihuo.setVisibility(View.GONE); 
			holder.tuihuochenggong.setVisibility(View.GONE); 
			holder.qiangdanchenggong.setVisibility(View.GONE);
			holder.yibeichujia.setVisibility(View.GONE);
			holder.yibeichujia_btn.setVisibility(View.GONE); 
			holder.maijiayihui.setVisibility(View.GONE); 
			holder.qiangdan.setVisibility(View.GONE);
			holder.chushou.setVisibility(View.GONE);
			holder.zaixianzixun.setVisibility(View.GONE); 
			holder.detail.setText(data.get(position).getXiaoxineirong());
			holder.tuihuo.setVisibility(View.GONE); 
			holder.tuihuo_success.setVisibility(View.GONE); 
		}
		// The same view object comes back whether it was new or recycled; the ListView places it
		// at the position.
		return convertView;
	}
	/**
	 * Holds the row's views found once per inflated row. getView reads and writes these fields on
	 * every bind, so a field added here needs its own findViewById in the inflate branch, or it
	 * stays null when used.
	 */
	static class ViewHolder{
		ImageView imageView;
		ImageView tupian;
		TextView shuoming;
		TextView miaoshu;
		TextView detail;//消息详情
		TextView yiquerenshouhuo;//已确认收货  
		MyButton yiquerenshouhuo_btn;//已确认收货  
		MyButton zaixianzixun;//在线咨询
		TextView qiangdanchenggong;//抢单成功
		TextView tuihuochenggong;//退货成功
		TextView yibeiqiangdan;//已被抢单
		TextView goumaiyituihuo;//购买已退货
		MyButton goumaiyituihuo_btn;//购买已退货
		TextView shenqingtuihuo;//申请退货
		MyButton tuihuo_success;//已取消
		TextView xianxiajiaoyi;//线下交易
		LinearLayout maijiayihui;//卖家已回复
		TextView yibeichujia;//已被出价 
		MyButton yibeichujia_btn;//已被出价 
		MyButton tuihuo;//申请退货
		MyButton xianxiajiaoyi_btn;//线下交易
		MyButton qiangdan;//我要抢单
		MyButton chushou;//我要接单
	}
	/**
	 * Fades an image in only the first time its URI finishes loading; later completions of the
	 * same URI, such as a row scrolled back into view, show the image at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static, so it is shared by the new listener made for each displayImage call; entries are
		 * only added, one per distinct URI that loaded.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
			// A null bitmap is not recorded, so a later successful load of the same URI still
			// fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For example, when URI "a" completes for the first time, contains is false, so
				// the image fades over 500 ms and "a" is added; the next completion finds it and
				// skips the animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
	}
 }
}
