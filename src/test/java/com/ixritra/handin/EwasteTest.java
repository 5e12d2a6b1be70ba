/*
 * Runs the hand-in flow for one item from end to end: choosing a kind and then one entry in each
 * of the three grids that follow. The item is then described with text, album and camera photos
 * and, when asked, a video, which leads to the guide price. From there it is either saved to the
 * pending list or ordered for collection at once. Photos come from files made by photo, so the
 * bytes backend.stored received, and their order, can be compared with the originals. After a save
 * or an order, a fresh describe screen shows only the add cell. The other tests cover the
 * five-photo limit and the gallery's delete, a failed upload, the keys on the describe screen and
 * the need for every choice.
 */
package com.ixritra.handin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.activity.AlbumActivity;
import com.ixritra.activity.DaijiaofeiActivity;
import com.ixritra.activity.FeijiudianziActivity;
import com.ixritra.activity.FeipinxiangqinActivity;
import com.ixritra.activity.GalleryActivity;
import com.ixritra.activity.JiaofeiZLActivity;
import com.ixritra.activity.JiaoyidizhiActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.ZhidaojiageActivity;
import com.qd.recorder.FFmpegPreviewActivity;
import com.qd.recorder.FFmpegRecorderActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class EwasteTest extends HandinTestBase {
	/**
	 * From the category chooser to the guide price: 电视机 海尔 55寸 3年, described, with photos;
	 * video: null for none, "kept" recorded, "deleted" recorded and deleted in the preview.
	 */
	private ZhidaojiageActivity describe(String video) throws Exception {
		DaijiaofeiActivity chooser = open(DaijiaofeiActivity.class, null);
		click(chooser, R.id.zhonglei_re_feijiudianzi);
		FeijiudianziActivity fj = open(FeijiudianziActivity.class, nextStarted(chooser));
		// Six kinds are listed. Choosing one fills the three grids below with 2, 2 and 3 entries.
		await(() -> count(fj, R.id.feijiudianzi_gridView_zhonglei) == 6);
		tapItem(fj, R.id.feijiudianzi_gridView_zhonglei, 0);
		await(() -> count(fj, R.id.feijiudianzi_gridView_pinpai) == 2 && count(fj, R.id.feijiudianzi_gridView_guige) == 2
				&& count(fj, R.id.feijiudianzi_gridView_nianxian) == 3);
		tapItem(fj, R.id.feijiudianzi_gridView_pinpai, 0);
		tapItem(fj, R.id.feijiudianzi_gridView_guige, 1);
		tapItem(fj, R.id.feijiudianzi_gridView_nianxian, 1);
		click(fj, R.id.feijiudianzi_btn_xiayibu);
		FeipinxiangqinActivity xq = open(FeipinxiangqinActivity.class, nextStarted(fj));

		click(xq, R.id.feipinxiangqing_fr_tianjiamiaoshu);
		((EditText) popup().getContentView().findViewById(R.id.pop_text_et)).setText("屏幕完好，能开机");
		clickIn(popup().getContentView(), R.id.pop_text_btn_wancheng);

		click(xq, R.id.feipinxiangqing_fr_tianjiatupian);
		// While no photo is chosen, cell 0 is the add cell; tapping it opens a popup offering the
		// album or the camera.
		tapItem(xq, R.id.feipinxiangqing_gridview_tupian, 0);
		clickIn(popup().getContentView(), R.id.pop_paizhao_tv_xiangce);
		AlbumActivity album = open(AlbumActivity.class, nextStarted(xq));
		tapItem(album, R.id.album_gridview, 0);
		tapItem(album, R.id.album_gridview, 1);
		// The album's choice reaches the describe screen without any activity result being
		// delivered.
		click(album, R.id.album_btn_wancheng);
		// and one taken with the camera, which hands back its picture as the "data" extra
		tapItem(xq, R.id.feipinxiangqing_gridview_tupian, 2);
		clickIn(popup().getContentView(), R.id.pop_paizhao_tv_paizhao);
		// After two album photos the add cell sits at position 2, and the camera's answer is fed
		// back by hand.
		shadowOf(xq).receiveResult(nextStarted(xq), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		if (video != null) {
			click(xq, R.id.feipinxiangqing_fr_tianjiashipin);
			click(xq, R.id.feipinxiangqing_im_shipinshangchuan);
			FFmpegRecorderActivity recorder = open(FFmpegRecorderActivity.class, nextStarted(xq));
			click(recorder, android.R.id.button1);
			// The upload button's tag tells whether a video is attached: havevideo after
			// recording, and novideo after it is deleted in the preview.
			await(() -> "havevideo".equals(xq.findViewById(R.id.feipinxiangqing_im_shipinshangchuan).getTag()));
		}
		if ("deleted".equals(video)) {
			click(xq, R.id.feipinxiangqing_im_shipinshangchuan);
			click(open(FFmpegPreviewActivity.class, nextStarted(xq)), android.R.id.button2);
			await(() -> "novideo".equals(xq.findViewById(R.id.feipinxiangqing_im_shipinshangchuan).getTag()));
		}

		click(xq, R.id.feipinxiangqing_btn_xiayibu);
		ZhidaojiageActivity zd = open(ZhidaojiageActivity.class, nextStarted(xq));
		// 210.00元 is the guide price for the choices made above; it shows once its request is
		// answered.
		await(() -> text(zd, R.id.zhidaojiage_tv_jiage).equals("210.00元"));
		return zd;
	}

	@Test
	public void savedGoesToThePendingList() throws Exception {
		File older = photo("a", 20, 10);
		File newer = photo("b", 40, 30);
		ZhidaojiageActivity zd = describe("deleted");
		assertEquals("海尔 55寸 3年", text(zd, R.id.zhidaojiage_tv_xinxi));

		click(zd, R.id.zhidaojiage_btn_baocun);
		// The negative button of the dialog shown after uploading starts the pending list rather
		// than finishing the price screen.
		uploaded().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		Intent list = nextStarted(zd);
		assertEquals(JiaofeiZLActivity.class.getName(), list.getComponent().getClassName());
		// the next item starts with no photos (only the add cell)
		assertEquals(1, count(open(FeipinxiangqinActivity.class, null), R.id.feipinxiangqing_gridview_tupian));

		JSONObject entry = handin().getJSONArray("daijiaofei").getJSONObject(0);
		JSONArray files = entry.getJSONArray("tupianlt");
		assertEquals(3, files.length());
		// The video was deleted in the preview, so the entry has no video key.
		assertFalse(entry.has("video"));
		// The album lists the newest first; the camera's picture comes after, saved as a JPEG.
		assertArrayEquals(Files.readAllBytes(newer.toPath()), backend.stored.get(files.getString(0)));
		assertArrayEquals(Files.readAllBytes(older.toPath()), backend.stored.get(files.getString(1)));
		// The camera's bitmap is stored re-encoded, so it is checked by its size, 64x48, not by
		// its bytes.
		BufferedImage taken = ImageIO.read(new ByteArrayInputStream(backend.stored.get(files.getString(2))));
		assertEquals("64x48", taken.getWidth() + "x" + taken.getHeight());

		JiaofeiZLActivity zl = open(JiaofeiZLActivity.class, list);
		await(() -> count(zl, R.id.daijiaofei_list) == 3);
		ListView lv = (ListView) zl.findViewById(R.id.daijiaofei_list);
		android.view.View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("海尔", ((TextView) row.findViewById(R.id.daijiaofei_list_tv_pinpai)).getText().toString());
		assertEquals("55寸", ((TextView) row.findViewById(R.id.daijiaofei_list_tv_xinghao)).getText().toString());
		assertEquals("屏幕完好，能开机", ((TextView) row.findViewById(R.id.daijiaofei_list_tv_miaoshu)).getText().toString());
		ImageView im = (ImageView) row.findViewById(R.id.daijiaofei_list_im);
		// The row's picture loads later from the first stored file, the newer 40x30 photo, hence
		// the wait on its width.
		await(() -> im.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) im.getDrawable()).getBitmap().getWidth() == 40);
	}

	@Test
	public void orderedAtOnce() throws Exception {
		File older = photo("a", 20, 10);
		File newer = photo("b", 40, 30);
		dizhi("张三", "天河路1号", true);
		// Two addresses are made with the first as default. The second one's id is kept to show
		// that the order uses the row tapped, not the default.
		String chosen = dizhi("李四", "体育西路2号", false);
		ZhidaojiageActivity zd = describe("kept");

		click(zd, R.id.zhidaojiage_btn_xiadan);
		JiaoyidizhiActivity dz = open(JiaoyidizhiActivity.class, nextStarted(zd));
		await(() -> count(dz, R.id.jiaoyidizhi_list) == 2);
		tapItem(dz, R.id.jiaoyidizhi_list, 1);
		// The second time slot, read back below as 12:00-15:00 after the date shown on the screen.
		click(dz, R.id.jiaoyidizhi_tv_shijian2);
		click(dz, R.id.jiaoyidizhi_btn_tijiao);
		// The positive button ends the flow: the price screen finishes and the chosen photos are
		// cleared.
		uploaded().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(zd.isFinishing());
		assertEquals(1, count(open(FeipinxiangqinActivity.class, null), R.id.feipinxiangqing_gridview_tupian));

		JSONObject record = lastRecord();
		assertEquals(chosen, record.getString("jiaofeidzId"));
		assertEquals(text(dz, R.id.jiaoyidizhi_tv_riqi) + " 12:00-15:00", record.getString("yjfsj"));
		assertEquals("废旧电子类", record.getString("leibie"));
		// The price is stored without the 元 suffix the screen shows.
		assertEquals("210.00", record.getString("jiage"));
		JSONObject item = record.getJSONArray("ldxlt").getJSONObject(0);
		assertEquals("海尔", item.getString("pinpaiName"));
		JSONArray files = item.getJSONArray("tupianlt");
		assertArrayEquals(Files.readAllBytes(newer.toPath()), backend.stored.get(files.getString(0)));
		assertArrayEquals(Files.readAllBytes(older.toPath()), backend.stored.get(files.getString(1)));
		// The item's picture address is the URL of its first stored file.
		assertEquals(backend.url(files.getString(0)), item.getString("lsjftupiandz"));
		// The kept video was uploaded: its stored bytes begin with "recorded ".
		assertTrue(new String(backend.stored.get(item.getString("video")), "UTF-8").startsWith("recorded "));
		// Ordering at once leaves the pending list empty.
		assertEquals(0, handin().getJSONArray("daijiaofei").length());
	}

	@Test
	public void uploadWithAPhotoGoneFails() throws Exception {
		File older = photo("a", 20, 10);
		photo("b", 40, 30);
		dizhi("张三", "天河路1号", true);
		// Counted beforehand to show that the failed order adds no record.
		int records = backend.db.getJSONObject("orders").getJSONArray("records").length();
		ZhidaojiageActivity zd = describe(null);
		// a picked photo is removed from the device before the upload reads it
		assertTrue(older.delete());
		// Saving fails when it reads the missing file, and the dialog it showed is closed.
		click(zd, R.id.zhidaojiage_btn_baocun);
		awaitToast("上传失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		click(zd, R.id.zhidaojiage_btn_xiadan);
		JiaoyidizhiActivity dz = open(JiaoyidizhiActivity.class, nextStarted(zd));
		await(() -> count(dz, R.id.jiaoyidizhi_list) == 1);
		// The save already showed this same toast, so it is cleared here; otherwise the check
		// after submit could pass on the old one.
		ShadowToast.reset();
		click(dz, R.id.jiaoyidizhi_btn_tijiao);
		awaitToast("上传失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Neither failure leaves anything behind: there is no pending entry and no new record.
		assertEquals(0, handin().getJSONArray("daijiaofei").length());
		assertEquals(records, backend.db.getJSONObject("orders").getJSONArray("records").length());
	}

	@Test
	public void keysOnTheDescribeScreen() throws Exception {
		FeipinxiangqinActivity xq = open(FeipinxiangqinActivity.class, null);
		// volume is left to the system; back closes this screen (and the app goes on)
		assertFalse(xq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		xq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(xq.isFinishing());
	}

	/** The photo grid's cells as their pictures' sizes (96x96: the add icon). */
	private static String grid(FeipinxiangqinActivity xq) {
		GridView g = (GridView) xq.findViewById(R.id.feipinxiangqing_gridview_tupian);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			Bitmap bm = ((BitmapDrawable) ((ImageView) g.getAdapter().getView(i, null, g)
					.findViewById(R.id.item_grida_image)).getDrawable()).getBitmap();
			sb.append(bm.getWidth()).append("x").append(bm.getHeight()).append(" ");
		}
		return sb.toString().trim();
	}

	@Test
	public void albumTakesFiveAndGalleryDeletes() throws Exception {
		// Makes six files with widths 20 to 25. The album lists them newest first, so p5, 25 wide,
		// is at cell 0.
		for (int i = 0; i < 6; i++) {
			photo("p" + i, 20 + i, 10);
		}
		FeipinxiangqinActivity xq = open(FeipinxiangqinActivity.class, null);
		tapItem(xq, R.id.feipinxiangqing_gridview_tupian, 0);
		clickIn(popup().getContentView(), R.id.pop_paizhao_tv_xiangce);
		AlbumActivity album = open(AlbumActivity.class, nextStarted(xq));
		for (int i = 0; i < 6; i++) {
			tapItem(album, R.id.album_gridview, i);
		}
		// The sixth tap, on the oldest photo, is refused because five are already chosen.
		assertEquals("最多选择5张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(5/5)", text(album, R.id.album_btn_wancheng));
		click(album, R.id.album_btn_wancheng);
		// The photos keep the order they were chosen in, and with five chosen the add cell is
		// gone.
		assertEquals("25x10 24x10 23x10 22x10 21x10", grid(xq));

		tapItem(xq, R.id.feipinxiangqing_gridview_tupian, 1);
		GalleryActivity gallery = open(GalleryActivity.class, nextStarted(xq));
		// Cell 1 shows as 2 of 5. Deleting it keeps position 2 of the four left, and the grid
		// drops the 24-wide photo and gets its add cell back.
		assertEquals("2/5", text(gallery, R.id.gallery_tv_biaoti));
		click(gallery, R.id.gallery_btn_shanchu);
		assertEquals("2/4", text(gallery, R.id.gallery_tv_biaoti));
		assertEquals("25x10 23x10 22x10 21x10 96x96", grid(xq));
	}

	@Test
	public void nextNeedsEveryChoice() throws Exception {
		FeijiudianziActivity fj = open(FeijiudianziActivity.class, null);
		await(() -> count(fj, R.id.feijiudianzi_gridView_zhonglei) == 6);
		click(fj, R.id.feijiudianzi_btn_xiayibu);
		assertEquals("请将信息填写完毕", ShadowToast.getTextOfLatestToast());
		// With nothing chosen, the toast shows and no screen is started.
		assertEquals(null, nextStarted(fj));

		// 电视机 长虹 55寸 5年, then the kind changed to 手机: brand, spec and years are asked again
		tapItem(fj, R.id.feijiudianzi_gridView_zhonglei, 0);
		await(() -> count(fj, R.id.feijiudianzi_gridView_pinpai) == 2 && count(fj, R.id.feijiudianzi_gridView_guige) == 2
				&& count(fj, R.id.feijiudianzi_gridView_nianxian) == 3);
		tapItem(fj, R.id.feijiudianzi_gridView_pinpai, 1);
		tapItem(fj, R.id.feijiudianzi_gridView_guige, 1);
		tapItem(fj, R.id.feijiudianzi_gridView_nianxian, 2);
		// Changing the kind to position 5 clears the three texts shown for the other grids, so the
		// earlier picks no longer count.
		tapItem(fj, R.id.feijiudianzi_gridView_zhonglei, 5);
		assertEquals("", text(fj, R.id.feijiudianzi_tv_pinpaixianshi) + text(fj, R.id.feijiudianzi_tv_guigexianshi)
				+ text(fj, R.id.feijiudianzi_tv_nianxianxianshi));
		ShadowToast.reset();
		click(fj, R.id.feijiudianzi_btn_xiayibu);
		assertEquals("请将信息填写完毕", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted(fj));
		// A refused next stores no pending entry.
		assertTrue(handin().getJSONArray("daijiaofei").length() == 0);
	}
}
