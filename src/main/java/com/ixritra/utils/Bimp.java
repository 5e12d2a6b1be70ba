package com.ixritra.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的公共存放处（最多5张），相册、拍照、预览和上传共用
 */
public class Bimp {
	/**
	 * 已经在网格里刷新过的图片张数；只能增长到tempSelectBitmap.size()，删除图片的一方要同时减小它
	 */
	public static int max = 0;

	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
