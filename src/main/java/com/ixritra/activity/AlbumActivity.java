/*
 * Lets the user pick photos from the device's image store and, on confirm, decodes each pick into
 * a downscaled bitmap and appends it to the shared Bimp.tempSelectBitmap list. initData loads
 * image paths newest first, drops paths whose files are gone, and hands them to the grid adapter.
 * Taps toggle paths in xuanzhong, and a new pick is refused once items already held plus new picks
 * reach PublicWay.num. The adapter reads data and xuanzhong directly, so each change to xuanzhong
 * is followed by notifyDataSetChanged and a refresh of the confirm button's counter. Back closes
 * without touching the shared list.
 */
package com.ixritra.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixritra.utils.Bimp;
import com.ixritra.utils.ImageItem;
import com.ixritra.utils.PublicWay;
import com.ixritra.utils.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：从手机的图片里选择，连同已选的最多PublicWay.num张，完成时加入Bimp.tempSelectBitmap。
 * 不返回RESULT_OK（上个页面把请求码1的RESULT_OK当作拍照结果），上个页面在onRestart里刷新图片
 */
public class AlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private LinearLayout btnback;
	private Button btnwancheng;
	private TextView tvmeiyou;
	private GridView gridView;
	private AlbumAdapter adapter;
	/**
	 * 手机里所有图片的文件路径，新的在前
	 */
	private List<String> data = new ArrayList<String>();
	/**
	 * 选中的图片路径，按选中的先后
	 */
	private List<String> xuanzhong = new ArrayList<String>();

	@Override
	public void initView() {
		setContentView(R.layout.activity_album);
		btnback = (LinearLayout) findViewById(R.id.album_btn_fanhui);
		btnwancheng = (Button) findViewById(R.id.album_btn_wancheng);
		tvmeiyou = (TextView) findViewById(R.id.album_tv_meiyou);
		gridView = (GridView) findViewById(R.id.album_gridview);
		btnback.setOnClickListener(this);
		btnwancheng.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// 查询手机里的图片
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves data empty, which makes the empty-state label below visible.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Media store rows can outlive deleted files, so paths that no longer exist are
				// skipped rather than shown as entries that cannot decode.
				if (path != null && new File(path).exists()) {
					data.add(path);
				}
			}
			cursor.close();
		}
		if (data.size() == 0) {
			tvmeiyou.setVisibility(View.VISIBLE);
		}
		// The adapter is attached only after data is filled. shuaxin then shows the starting
		// count, which includes images chosen on earlier visits.
		adapter = new AlbumAdapter(this);
		gridView.setAdapter(adapter);
		shuaxin();
	}

	/**
	 * 完成按钮显示已选张数
	 */
	private void shuaxin() {
		// Counts both previously confirmed images and this screen's picks. For example, 3 held and
		// 2 picked with num 9 gives 完成(5/9).
		btnwancheng.setText("完成(" + (Bimp.tempSelectBitmap.size() + xuanzhong.size()) + "/" + PublicWay.num + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = data.get(position);
		// A path that is already picked is unpicked even at the limit, so the user can always free
		// a slot.
		if (xuanzhong.contains(path)) {
			xuanzhong.remove(path);
		} else if (Bimp.tempSelectBitmap.size() + xuanzhong.size() >= PublicWay.num) {
			// The limit counts the shared list too. With num 9 and 7 held, only 2 new picks are
			// allowed, and a third tap shows this toast and returns before any grid refresh.
			Toast.show(this, "最多选择" + PublicWay.num + "张图片", 0);
			return;
		} else {
			xuanzhong.add(path);
		}
		adapter.notifyDataSetChanged();
		shuaxin();
	}

	@Override
	public void baseOnClick(View v) {
		switch (v.getId()) {
		case R.id.album_btn_fanhui:
			finish();
			break;
		case R.id.album_btn_wancheng:
			// Full decoding, at a 400 px target, happens only here on confirm. Paths that decode
			// to null are dropped silently, so the shared list can grow by fewer than
			// xuanzhong.size().
			for (int i = 0; i < xuanzhong.size(); i++) {
				Bitmap bm = jiema(xuanzhong.get(i), 400);
				if (bm != null) {
					ImageItem item = new ImageItem();
					item.setImagePath(xuanzhong.get(i));
					item.setBitmap(bm);
					Bimp.tempSelectBitmap.add(item);
				}
			}
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 按需要的边长缩小读取图片，省内存
	 */
	private static Bitmap jiema(String path, int bianchang) {
		// The first pass only reads outWidth/outHeight without allocating pixels. The loop then
		// doubles inSampleSize while both halved sides still reach bianchang. For 4000x3000 with
		// 400: at 2, 2000 and 1500 pass; at 4, 1000 and 750 pass; at 8, 375 fails, so the image
		// loads at 1/4, about 1000x750.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= bianchang
				&& options.outHeight / (inSampleSize * 2) >= bianchang) {
			inSampleSize *= 2;
		}
		// A fresh Options object clears inJustDecodeBounds so the second call decodes real pixels
		// at the chosen sample size.
		options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 相册网格的适配器，选中的图片带边框
	 */
	public class AlbumAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public AlbumAdapter(Context context) {
			inflater = LayoutInflater.from(context);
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
			ImageView image;
			// Rows are recycled: a new row caches its ImageView as the view tag, and the padding
			// is set once so the background colour shows around the image as a frame.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				// 4 dp converted to pixels, e.g. density 2.0 gives 8 px of padding on each side.
				int bian = (int) (4 * getResources().getDisplayMetrics().density);
				image.setPadding(bian, bian, bian, bian);
				convertView.setTag(image);
			} else {
				image = (ImageView) convertView.getTag();
			}
			// Thumbnails are decoded on every bind, at a 100 px target, with no caching between
			// binds.
			image.setImageBitmap(jiema(data.get(position), 100));
			// Selected paths get the highlight colour behind the padded image. All others are set
			// to transparent, so a recycled row does not keep an old frame.
			image.setBackgroundColor(xuanzhong.contains(data.get(position)) ? Color.rgb(221, 98, 41) : Color.TRANSPARENT);
			return convertView;
		}
	}
}
