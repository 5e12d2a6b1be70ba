/*
 * Tests the article list, article detail, comments and likes against the articles data in the
 * backend, and how these screens recover after failed loads. A failure is made by adding a request
 * path to backend.down and ended by clearing that set. Results are checked both on screen and in
 * the stored arrays read through data. Rows are read only after a short idle, so the list has laid
 * out its children.
 */
package com.ixritra.articles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixritra.activity.AboutActivity;
import com.ixritra.activity.ArtDatilActivity;
import com.ixritra.activity.EnprActivity;
import com.ixritra.activity.EnprArtActivity;
import com.ixritra.activity.R;
import com.ixritra.ui.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ArticlesTest extends ListsBase {
	@Test
	public void listOpenCommentAndLike() throws Exception {
		loginAs("13800000001", "123456");
		EnprActivity enpr = open(EnprActivity.class, null);
		click(enpr, R.id.enpr_lin_kepuwen);
		EnprArtActivity list = follow(enpr, EnprArtActivity.class);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.enpr_art_list)).getRefreshableView();
		// The first page holds 8 rows; scrolling to the end loads the next page, 10 rows in all.
		await(() -> rows(lv) == 8);
		// getChildAt only sees rows that have been laid out, so the looper runs a little before
		// rows are read.
		idle(50);
		assertEquals("旧电池为什么不能随手扔", rowText(lv, 0, R.id.enpr_art_list_tv_biaoti));
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.enpr_art_list_tv_fabiaoren).getVisibility());
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.enpr_art_list_tv_fabiaoren).getVisibility());
		scrollToEnd(lv);
		await(() -> rows(lv) == 10);
		assertEquals("雾霾天的出行建议", rowText(lv, 9, R.id.enpr_art_list_tv_biaoti));

		lv.performItemClick(null, 0, 0);
		ArtDatilActivity art = follow(list, ArtDatilActivity.class);
		await(() -> text(art, R.id.art_datil_tv_biaoti).equals("旧电池为什么不能随手扔"));
		assertEquals("一节旧电池里的重金属会污染土壤和水，请投放到有害垃圾桶。", text(art, R.id.art_datil_tv_neirong));
		ListView pl = (ListView) art.findViewById(R.id.art_datil_list_pinlun);
		await(() -> rows(pl) == 2);
		idle(50);
		assertEquals("我们回收站常年收旧电池", rowText(pl, 1, R.id.bbs_datil_list_tv_pinlun));
		assertEquals("回收商老王", rowText(pl, 1, R.id.bbs_datil_list_tv_pinlunren));

		((EditText) art.findViewById(R.id.art_datil_et_pinglun)).setText(" 我也去交旧电池 ");
		click(art, R.id.art_datil_btn_pinlun);
		awaitToast("评论成功");
		JSONObject stored = data("wzpinglun").getJSONObject(2);
		assertEquals("我也去交旧电池 1", stored.getString("plnr") + " " + stored.getString("userId"));
		// Reopens the article with the same Intent so the comments load again; the new comment is
		// now row 0, ahead of the two older ones.
		ArtDatilActivity again = open(ArtDatilActivity.class, art.getIntent());
		ListView pl2 = (ListView) again.findViewById(R.id.art_datil_list_pinlun);
		await(() -> rows(pl2) == 3);
		idle(50);
		assertEquals("我也去交旧电池", rowText(pl2, 0, R.id.bbs_datil_list_tv_pinlun));
		assertEquals("小绿", rowText(pl2, 0, R.id.bbs_datil_list_tv_pinlunren));

		click(again, R.id.art_datil_btn_dianzan);
		awaitToast("点赞成功");
		ImageView dianzan = (ImageView) again.findViewById(R.id.art_datil_btn_dianzan);
		assertEquals(R.drawable.yidianzan, shadowOf(dianzan.getDrawable()).getCreatedFromResId());
		click(again, R.id.art_datil_btn_dianzan);
		awaitToast("您已经点过赞了");
		// The second tap is refused, and the article's zan array holds user 1 only once.
		assertEquals("[\"1\"]", data("wenzhang").getJSONObject(0).getJSONArray("zan").toString());

		assertEquals("1", rowText(pl2, 2, R.id.bbs_datil_list_tv_zan));
		// Rows show stored comments newest first. Row 2 is stored comment 0: its count goes from 1
		// to 2, and user 1 is added after user 2 in its zan array.
		pl2.getChildAt(2).findViewById(R.id.bbs_datil_list_tv_zantupian).performClick();
		await(() -> rowText(pl2, 2, R.id.bbs_datil_list_tv_zan).equals("2"));
		assertEquals("[\"2\",\"1\"]", data("wzpinglun").getJSONObject(0).getJSONArray("zan").toString());
	}

	@Test
	public void failedLoadsSaySoAndAFailedPageLoadsAgain() throws Exception {
		backend.down.add("/greenangel/api/hbwzlb");
		open(EnprArtActivity.class, null);
		awaitToast("无法连接服务器");
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		backend.down.clear();
		EnprArtActivity list = open(EnprArtActivity.class, null);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.enpr_art_list)).getRefreshableView();
		await(() -> rows(lv) == 8);
		// Clears the earlier failure toast, so the next wait only passes on the second page's
		// failure.
		ShadowToast.reset();
		backend.down.add("/greenangel/api/hbwzlb");
		scrollToEnd(lv);
		awaitToast("无法连接服务器");
		backend.down.clear();
		// Scrolling back up and down again retries the failed page, and row 8 is the first row of
		// page two.
		scrollToTop(lv);
		scrollToEnd(lv);
		await(() -> rows(lv) == 10);
		assertEquals("旧家电以旧换新", rowText(lv, 8, R.id.enpr_art_list_tv_biaoti));
	}

	@Test
	public void aPullAfterAFailedFirstPageLoadsTheArticle() throws Exception {
		backend.down.add("/greenangel/api/wznrlook");
		ArtDatilActivity art = open(ArtDatilActivity.class, new Intent().putExtra("id", "101"));
		awaitToast("无法连接服务器");
		backend.down.clear();
		PullToRefreshScrollView scr = (PullToRefreshScrollView) art.findViewById(R.id.art_datil_scr);
		// A pull after the failed first load fetches the article and its two comments; a second
		// pull then finds nothing more to load.
		pullUp(scr);
		await(() -> text(art, R.id.art_datil_tv_biaoti).equals("旧电池为什么不能随手扔"));
		await(() -> rows((ListView) art.findViewById(R.id.art_datil_list_pinlun)) == 2);
		pullUp(scr);
		awaitToast("已经加载完毕");
	}

	@Test
	public void emptyCommentIsNotSent() throws Exception {
		loginAs("13800000001", "123456");
		ArtDatilActivity art = open(ArtDatilActivity.class, new Intent().putExtra("id", "101"));
		((EditText) art.findViewById(R.id.art_datil_et_pinglun)).setText("  ");
		click(art, R.id.art_datil_btn_pinlun);
		awaitToast("请填写评论");
		idle(300);
		// The stored comments stay at two, so the blank comment was never sent.
		assertEquals(2, data("wzpinglun").length());
	}

	@Test
	public void aboutOpensAndGoesBack() {
		EnprActivity enpr = open(EnprActivity.class, null);
		click(enpr, R.id.enpr_lin_guanyu);
		AboutActivity about = follow(enpr, AboutActivity.class);
		click(about, R.id.about_btn_back);
		// The back button finishes the screen at once, with no request.
		assertEquals(true, about.isFinishing());
	}

	private JSONArray data(String list) throws Exception {
		// Reads one array of the backend's stored articles data, so assertions see what the server
		// kept.
		return backend.db.getJSONObject("articles").getJSONArray(list);
	}
}
