/*
 * Drives the post list and a post's screen through the app's own views, against the in-memory
 * backend. It pages the list to its end, opens a post, pages its comments, and posts a comment and
 * a like, then checks both the screens and backend.db. The other two tests put an endpoint in
 * backend.down so that one request fails, then clear it and check that the same page is asked for
 * again rather than skipped.
 */
package com.ixritra.articles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixritra.activity.BbsDatilActivity;
import com.ixritra.activity.BbsEnprActivity;
import com.ixritra.activity.EnprActivity;
import com.ixritra.activity.R;
import com.ixritra.ui.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ForumTest extends ListsBase {
	@Test
	public void postsPageOpenCommentAndLike() throws Exception {
		loginAs("13800000001", "123456");
		EnprActivity enpr = open(EnprActivity.class, null);
		click(enpr, R.id.enpr_lin_luntan);
		BbsEnprActivity bbs = follow(enpr, BbsEnprActivity.class);
		ListView lv = ((PullToRefreshListView) bbs.findViewById(R.id.bbs_enpr_list)).getRefreshableView();
		// The list fills in pages of six. The first load gives 6 rows, each scroll to the end adds
		// a page, and the third page holds only 2, so the count goes 6, 12, 14 and the end toast
		// follows.
		await(() -> rows(lv) == 6);
		scrollToEnd(lv);
		await(() -> rows(lv) == 12);
		scrollToEnd(lv);
		await(() -> rows(lv) == 14);
		awaitToast("以加载到底");
		assertEquals("第一次发帖", rowText(lv, 13, R.id.bbs_list_tv_biaoti));
		assertEquals("小绿", rowText(lv, 13, R.id.bbs_list_tv_fabiaoren));
		assertEquals("2024-06-01", rowText(lv, 13, R.id.bbs_list_tv_shijian));

		// Position 0 is post 301, the id the stored comment carries below and the one the last
		// test opens directly.
		lv.performItemClick(null, 0, 0);
		BbsDatilActivity post = follow(bbs, BbsDatilActivity.class);
		ListView pl = (ListView) post.findViewById(R.id.bbs_datil_list_pinlun);
		await(() -> rows(pl) == 5);
		assertEquals("本周回收价格", text(post, R.id.bbs_datil_tv_biaoti));
		assertEquals("回收商老王", text(post, R.id.bbs_datil_tv_zuozhe));
		assertEquals("2024-06-14", text(post, R.id.bbs_datil_tv_shijian));
		assertEquals("废纸每公斤一元，塑料瓶每个五分。", text(post, R.id.bbs_datil_tv_neirong));
		idle(50);
		assertEquals("好的谢谢", rowText(pl, 0, R.id.bbs_datil_list_tv_pinlun));

		pullUp((PullToRefreshScrollView) post.findViewById(R.id.bbs_datil_scr));
		// Each pull asks for the next page of comments: 5 come on the first page and 2 more here.
		await(() -> rows(pl) == 7);
		idle(50);
		assertEquals("价格公道", rowText(pl, 6, R.id.bbs_datil_list_tv_pinlun));

		((EditText) post.findViewById(R.id.bbs_datil_et_pinglun)).setText("下周价格呢");
		click(post, R.id.bbs_datil_btn_pinlun);
		awaitToast("评论成功");
		JSONArray comments = backend.db.getJSONObject("articles").getJSONArray("tzpinglun");
		// Seven comments were held before, so the new one lands at index 7.
		JSONObject stored = comments.getJSONObject(7);
		assertEquals("下周价格呢 301 1", stored.getString("plnr") + " " + stored.getString("lttzId") + " " + stored.getString("userId"));
		// A fresh screen from the same intent reads the comments again from their first page,
		// where the new comment comes first.
		BbsDatilActivity again = open(BbsDatilActivity.class, post.getIntent());
		ListView pl2 = (ListView) again.findViewById(R.id.bbs_datil_list_pinlun);
		await(() -> rows(pl2) == 5);
		idle(50);
		assertEquals("下周价格呢", rowText(pl2, 0, R.id.bbs_datil_list_tv_pinlun));

		click(again, R.id.bbs_detail_btn_dianzan);
		awaitToast("点赞成功");
		ImageView dianzan = (ImageView) again.findViewById(R.id.bbs_detail_btn_dianzan);
		assertEquals(R.drawable.yidianzan, shadowOf(dianzan.getDrawable()).getCreatedFromResId());
		click(again, R.id.bbs_detail_btn_dianzan);
		awaitToast("您已经点过赞了");
		JSONArray posts = backend.db.getJSONObject("articles").getJSONArray("tiezi");
		// The second tap adds nothing, so user 1 appears only once in the post's like list.
		assertEquals("[\"1\"]", posts.getJSONObject(0).getJSONArray("zan").toString());

		assertEquals("1", rowText(pl2, 1, R.id.bbs_datil_list_tv_zan));
		pl2.getChildAt(1).findViewById(R.id.bbs_datil_list_tv_zantupian).performClick();
		await(() -> rowText(pl2, 1, R.id.bbs_datil_list_tv_zan).equals("2"));
		// Row 1 here is held at index 6. Liking it appends user 1 after the user already there,
		// and the count shown goes from 1 to 2.
		assertEquals("[\"2\",\"1\"]", comments.getJSONObject(6).getJSONArray("zan").toString());
	}

	@Test
	public void aLoadWaitsForItsReplyAndAFailedPageLoadsAgain() {
		BbsEnprActivity bbs = open(BbsEnprActivity.class, null);
		ListView lv = ((PullToRefreshListView) bbs.findViewById(R.id.bbs_enpr_list)).getRefreshableView();
		await(() -> rows(lv) == 6);
		// Laid out at its end at once, so the load starts and no reply is let in yet.
		lv.setSelection(5);
		lv.measure(MeasureSpec.makeMeasureSpec(lv.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lv.getHeight(), MeasureSpec.EXACTLY));
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
		// The footer shows the loading text while the page request is outstanding, and goes back
		// to the pull text once the 12 rows are in.
		assertEquals("正在加载...", footer(lv));
		await(() -> rows(lv) == 12);
		assertEquals("上拉加载更多", footer(lv));
		// Requests to this path now fail, so the next scroll to the end gives the connection-error
		// toast and adds no rows.
		backend.down.add("/greenangel/api/hbltlb");
		scrollToTop(lv);
		scrollToEnd(lv);
		awaitToast("无法连接服务器");
		backend.down.clear();
		scrollToTop(lv);
		scrollToEnd(lv);
		// The retry asks for the third page again and reaches 14 rows with the same last post as
		// the first test, so the failed attempt did not move the page on.
		await(() -> rows(lv) == 14);
		assertEquals("第一次发帖", rowText(lv, 13, R.id.bbs_list_tv_biaoti));
	}

	@Test
	public void aPullAfterAFailedFirstPageLoadsThePost() {
		backend.down.add("/greenangel/api/tznrlook");
		BbsDatilActivity post = open(BbsDatilActivity.class, new Intent().putExtra("id", "301"));
		awaitToast("无法连接服务器");
		backend.down.clear();
		PullToRefreshScrollView scr = (PullToRefreshScrollView) post.findViewById(R.id.bbs_datil_scr);
		ListView pl = (ListView) post.findViewById(R.id.bbs_datil_list_pinlun);
		// After the failed opening, the first pull loads the post's first page (title and 5
		// comments), not a second one; the next pull then adds 2.
		pullUp(scr);
		await(() -> rows(pl) == 5);
		assertEquals("本周回收价格", text(post, R.id.bbs_datil_tv_biaoti));
		pullUp(scr);
		await(() -> rows(pl) == 7);
	}
}
