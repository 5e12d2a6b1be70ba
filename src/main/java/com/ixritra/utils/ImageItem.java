package com.ixritra.utils;

import android.graphics.Bitmap;

/**
 * 选中的一张图片：显示用的位图和上传用的文件路径
 */
public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public ImageItem() {
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
