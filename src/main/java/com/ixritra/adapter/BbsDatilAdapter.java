/*
 * Binds Pinlun comments to list rows showing author, time, text, like count and an avatar, and
 * sends a like request when a row's like icon is tapped. getView reuses rows through ViewHolder
 * tags and loads avatars with Universal Image Loader, fading each URL in only the first time it is
 * shown. leixing picks the like endpoint: 1 posts hbtzplId to URL_API_PINLUNDIANZAN, and 2 posts
 * hbwzplId to URL_API_KEPUWENPINLUNDIANZAN. On result code "0" the item's zan is incremented in
 * place in the caller's list and the list is redrawn.
 */
package com.ixritra.adapter;

import com.ixritra.bean.MyUrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixritra.activity.R;
import com.ixritra.model.Pinlun;
import com.ixritra.utils.HttpUtils;
import com.ixritra.utils.Toast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BbsDatilAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The caller's list, held by reference; like counts are written back into its items.
	 */
	private List<Pinlun> data;
	/**
	 * Reassigned each time getView inflates a new row, and used for every avatar load.
	 */
	private DisplayImageOptions options;
	/**
	 * Chooses the like endpoint and id key. Only 1 and 2 are handled; any other value makes the
	 * like icon do nothing.
	 */
	private int leixing;
	
	public BbsDatilAdapter(Context context,List<Pinlun> data, int leixing){
		this.context = context;
		this.data = data;
		this.leixing = leixing;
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Log.e("是不是空的",Boolean.toString(convertView==null));
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.bbs_datil_listview, null);
				holder = new ViewHolder();
				holder.pinlunren = (TextView) convertView.findViewById(R.id.bbs_datil_list_tv_pinlunren);
				holder.shijian = (TextView) convertView.findViewById(R.id.bbs_datil_list_tv_shijian);
				holder.neirong = (TextView) convertView.findViewById(R.id.bbs_datil_list_tv_pinlun);
				holder.zan = (TextView) convertView.findViewById(R.id.bbs_datil_list_tv_zan);
				holder.im = (ImageView) convertView.findViewById(R.id.bbs_datil_list_im);
				holder.imdianzan = (ImageView) convertView.findViewById(R.id.bbs_datil_list_tv_zantupian);
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_nochose).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
				// The holder is stored on the row's tag so recycled rows skip findViewById.
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Log.e("data",data.size()+"");
			holder.pinlunren.setText(data.get(position).getPinlunren());
			holder.shijian.setText(data.get(position).getShijian());
			holder.neirong.setText(data.get(position).getNeirong());
			holder.zan.setText(data.get(position).getZan());
			// A fresh listener is set on every bind, so a recycled row's icon captures the current
			// position rather than the one it last showed.
			holder.imdianzan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(leixing ==1){
					jinxingdianzan(position);
					}
					else if(leixing==2){
						jinxingdianzan2(position);
					}
				}
			});
			
			
			// Shows ic_stub while loading, ic_empty for an empty URI and ic_nochose on failure,
			// with memory and disk caching on.
			ImageLoader.getInstance().displayImage(data.get(position).getTouxiang(),holder.im, options, new AnimateFirstDisplayListener());
						
			return convertView;
	}

	//评论点赞（leixing为2时）
	private void jinxingdianzan2(final int position) {
		RequestParams params = new RequestParams();
		params.put("hbwzplId",data.get(position).getId());
		HttpUtils.post(MyUrl.URL_API_KEPUWENPINLUNDIANZAN,params,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString,
					Throwable throwable) {
				Toast.show(context, "无法连接服务器", 1);
			}
		
		@Override
		public void onSuccess(int statusCode,Header[] headers,JSONArray response){
			System.out.println(response.toString());
			JSONObject obj;
			String resultinfo;
			String resultcode;
			try {
				obj = response.getJSONObject(0);
				resultinfo = obj.getString("resultinfo");
				resultcode = obj.getString("resultcode");
				if (resultcode.equals("0")) {
					Toast.show(context, resultinfo,
							1);
					// The count is updated locally rather than refetched; zan is parsed as a
					// decimal integer, so "12" becomes "13".
					int i = Integer.parseInt(data.get(position).getZan())+1;
					data.get(position).setZan(String.valueOf(i));
					notifyDataSetChanged();
				} else if (resultcode.equals("4")) {
					Toast.show(context, resultinfo,
							1);
				} else {
					Toast.show(context, resultinfo,
							1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		};
	});

	}
	
	//评论点赞（leixing为1时）
	private void jinxingdianzan(final int position) {
		RequestParams params = new RequestParams();
		// Same as jinxingdianzan2 except that the id is sent as hbtzplId to URL_API_PINLUNDIANZAN.
		params.put("hbtzplId",data.get(position).getId());
		HttpUtils.post(MyUrl.URL_API_PINLUNDIANZAN,params,new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString,
					Throwable throwable) {
				Toast.show(context, "无法连接服务器", 1);
			}
		
		@Override
		public void onSuccess(int statusCode,Header[] headers,JSONArray response){
			System.out.println(response.toString());
			JSONObject obj;
			String resultinfo;
			String resultcode;
			try {
				obj = response.getJSONObject(0);
				resultinfo = obj.getString("resultinfo");
				resultcode = obj.getString("resultcode");
				if (resultcode.equals("0")) {
					Toast.show(context, resultinfo,
							1);
					int i = Integer.parseInt(data.get(position).getZan())+1;
					data.get(position).setZan(String.valueOf(i));
					notifyDataSetChanged();
				} else if (resultcode.equals("4")) {
					Toast.show(context, resultinfo,
							1);
				} else {
					Toast.show(context, resultinfo,
							1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		};
	});
		
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter instance and kept for the life of the process.
		 * It gains one entry per distinct URL displayed and is wrapped for synchronized access.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first completed load of a URL fades in over 500 ms. Later loads of the same
				// URL, such as scrolling back to a row, appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Caches a row's six child views so they are looked up once per inflated row.
	 */
	static class ViewHolder{
		TextView pinlunren;
		TextView shijian;
		TextView neirong;
		TextView zan;
		ImageView im;
		ImageView imdianzan;
	}
	
}
