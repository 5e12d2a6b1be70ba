package com.ixritra.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的保存
 */
public class FileUtils {

	private static final String DIRNAME = "Photo_ixritra";

	/**
	 * 把位图存成JPEG文件 fileName.jpg
	 * 
	 * @return 保存好的文件的绝对路径，保存失败返回null
	 */
	public static String saveBitmap(Bitmap bm, String fileName) {
		File dir = getDir();
		if (!dir.exists() && !dir.mkdirs()) {
			Log.e("FileUtils", "无法创建目录 " + dir);
			return null;
		}
		File f = new File(dir, fileName + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return f.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 应用自己的图片目录（外部存储优先，不可用时用内部files目录）；没有调用过Res.init时用外部存储根目录
	 */
	private static File getDir() {
		Context context = Res.getContext();
		if (context == null) {
			return new File(Environment.getExternalStorageDirectory(), DIRNAME);
		}
		File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (base == null) {
			base = context.getFilesDir();
		}
		return new File(base, DIRNAME);
	}

}
