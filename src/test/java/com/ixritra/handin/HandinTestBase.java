package com.ixritra.handin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.ixritra.AppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.device.Media;

/** Logged in as user 1, with a device image store (MediaStore) the album reads. */
public abstract class HandinTestBase extends AppTestBase {
	@Before
	public void login() {
		Media.paths.clear();
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		loginAs("13800000001", "123456");
	}

	/** A JPEG of that size in the device's pictures, registered in MediaStore; its file. */
	protected static File photo(String name, int w, int h) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), name + ".jpg");
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		return f;
	}

	/** Taps item i of a grid or list (position as the view counts it). */
	protected static void tapItem(Activity a, int id, int i) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		v.performItemClick(v.getAdapter().getView(i, null, v), i, i);
		idle(0);
	}

	protected static int count(Activity a, int id) {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
		return v.getAdapter() == null ? -1 : v.getAdapter().getCount();
	}

	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	protected static void clickIn(View root, int id) {
		root.findViewById(id).performClick();
		idle(0);
	}

	/** Waits for the "上传成功！" dialog of a save or submit. */
	protected static AlertDialog uploaded() {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "上传成功！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** An address of user 1 in 广东省 广州市, kept by the stand-in; its id. */
	protected String dizhi(String lianxiren, String xxdizhi, boolean moren) throws Exception {
		String id = backend.newId();
		handin().getJSONArray("dizhi").put(new JSONObject().put("jiaofeidzId", id).put("userId", "1")
				.put("lianxiren", lianxiren).put("xxdizhi", xxdizhi).put("shoujihao", "13800000001")
				.put("email", "510000").put("shengfenId", "44").put("chengshiId", "4401").put("sfmr", moren ? "1" : "2"));
		return id;
	}

	protected JSONObject handin() throws Exception {
		return backend.db.getJSONObject("handin");
	}

	/** The order record submitted last. */
	protected JSONObject lastRecord() throws Exception {
		JSONArray records = backend.db.getJSONObject("orders").getJSONArray("records");
		return records.getJSONObject(records.length() - 1);
	}
}
