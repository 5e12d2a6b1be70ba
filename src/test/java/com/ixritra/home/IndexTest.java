/*
 * Tests the home screen IndexActivity: the launcher entry, the five bottom tabs and what each
 * shows, the home tab's backend data, tiles, search and call dialog, how often each tab requests
 * data, the banner's timed paging and its stop when the screen is destroyed, a cancelled login
 * from the mine tab, and the ZhidaoviewpageAdapter pager. TABS, ON and KEY are read by the same
 * tab index. home() opens the screen and waits until the banner pager has its adapter, which is
 * only set after the home data arrives.
 */
package com.ixritra.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixritra.AppTestBase;
import com.ixritra.activity.DaijiaofeiActivity;
import com.ixritra.activity.GameActivity;
import com.ixritra.activity.IndexActivity;
import com.ixritra.activity.LoginActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.SousuoActivity;
import com.ixritra.adapter.ZhidaoviewpageAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class IndexTest extends AppTestBase {
	/**
	 * These three arrays are parallel: entry i of each is the tab button, its highlight image and
	 * a view only that tab shows.
	 */
	private static final int[] TABS = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5};
	private static final int[] ON = {R.id.rb1_im_on, R.id.rb2_im_on, R.id.rb3_im_on, R.id.rb4_im_on, R.id.rb5_im_on};
	private static final int[] KEY = {R.id.gridView, R.id.xiaoxi_list, R.id.daijiaofei_lin_tianjia, R.id.dingdan_lin_zhuangtai, R.id.wodebtn};

	private IndexActivity home() {
		IndexActivity index = open(IndexActivity.class, null);
		await(() -> ((ViewPager) index.findViewById(R.id.img)).getAdapter() != null);
		return index;
	}

	@Test
	public void launcherOpensOnHomeAndEachTabShowsItself() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixritra.activity");
		assertEquals(IndexActivity.class.getName(), launch.getComponent().getClassName());
		IndexActivity index = home();
		assertTrue(index.findViewById(R.id.gridView).isShown());
		// Going from the last tab to the first makes the final click return to home, so every tab,
		// home included, is reached by switching from another one.
		for (int tab = TABS.length - 1; tab >= 0; tab--) {
			click(index, TABS[tab]);
			idle(200);
			for (int other = 0; other < TABS.length; other++) {
				View key = index.findViewById(KEY[other]);
				// A tab's key view may not exist yet, and null counts as not shown.
				assertEquals("tab " + tab + " key of " + other, other == tab, key != null && key.isShown());
				assertEquals(other == tab, index.findViewById(ON[other]).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void homeShowsBackendDataAndTilesOpenTheirScreens() throws Exception {
		IndexActivity index = home();
		JSONObject shouye = backend.db.getJSONObject("shouye");
		assertEquals(shouye.getString("kqzl"), text(index, R.id.shoye_tv_wumai));
		assertEquals(shouye.getString("wzbt"), text(index, R.id.shouye_tv_huanbao_deatil));
		int banners = shouye.getJSONArray("banners").length();
		// The banner pager and its dot indicator both have one entry per backend banner.
		assertEquals(banners, ((ViewPager) index.findViewById(R.id.img)).getAdapter().getCount());
		assertEquals(banners, ((ViewGroup) index.findViewById(R.id.point_group)).getChildCount());
		GridView tiles = (GridView) index.findViewById(R.id.gridView);
		String[] labels = {"上门回收", "旧市场", "积分商城", "附近回收", "环保科普", "公益推广", "环保游戏", "延伸服务"};
		assertEquals(labels.length, tiles.getAdapter().getCount());
		for (int i = 0; i < labels.length; i++) {
			View tile = tiles.getAdapter().getView(i, null, tiles);
			assertTrue(labels[i], hasText(tile, labels[i]));
		}
		// getChildAt needs the grid laid out. Tile 0 opens DaijiaofeiActivity and tile 6 opens
		// GameActivity.
		tiles.performItemClick(tiles.getChildAt(0), 0, 0);
		assertEquals(DaijiaofeiActivity.class.getName(), nextStarted(index).getComponent().getClassName());
		tiles.performItemClick(tiles.getChildAt(6), 6, 6);
		assertEquals(GameActivity.class.getName(), nextStarted(index).getComponent().getClassName());
		click(index, R.id.search_et);
		assertEquals(SousuoActivity.class.getName(), nextStarted(index).getComponent().getClassName());

		click(index, R.id.im_btn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否播出电话至：10086", shadowOf(dialog).getMessage().toString());
		// Showing the dialog starts nothing; only its positive button starts an ACTION_CALL to
		// tel:10086.
		assertEquals(null, nextStarted(index));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent call = nextStarted(index);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:10086"), call.getData());
	}

	@Test
	public void eachVisitLoadsItsTabOnceAndTheBannerMovesOnePageAtATime() {
		loginAs("13800000001", "123456");
		IndexActivity index = home();
		click(index, R.id.rb3);
		click(index, R.id.rb4);
		idle(300);
		// Each tab visited once has requested its endpoint exactly once.
		assertEquals(1, backend.served("/greenangel/api/shouye"));
		assertEquals(1, backend.served("/greenangel/api/daijiaofei"));
		assertEquals(1, backend.served("/greenangel/api/ddlb"));
		click(index, R.id.rb1);
		// Going back to the home tab requests its data again, so the count reaches 2.
		await(() -> backend.served("/greenangel/api/shouye") == 2);
		idle(300);
		ViewPager pager = (ViewPager) index.findViewById(R.id.img);
		for (int page : new int[] {1, 2, 0}) {
			// Each 8-second idle should advance the banner one page, giving pages 1, 2 and then
			// back to 0.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
			assertEquals(page, pager.getCurrentItem());
		}
	}

	@Test
	public void theBannerStopsWithItsScreen() {
		ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
		await(() -> ((ViewPager) c.get().findViewById(R.id.img)).getAdapter() != null);
		ViewPager pager = (ViewPager) c.get().findViewById(R.id.img);
		c.pause().stop().destroy();
		// 16 s would be two 8-second turns, so page 0 after destroy shows that the timer no longer
		// moves the pager.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void loginClosedWithoutAResultLeavesTheMineTabLoggedOut() {
		IndexActivity index = home();
		click(index, R.id.rb5);
		click(index, R.id.wodebtn);
		ShadowActivity.IntentForResult toLogin = shadowOf(index).getNextStartedActivityForResult();
		LoginActivity login = open(LoginActivity.class, toLogin.intent);
		login.onBackPressed();
		// The test passes the login screen's result to the index screen by hand. Without a result,
		// the mine tab still shows wodebtn and ZHUANGTAI stays 0.
		shadowOf(index).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(View.VISIBLE, index.findViewById(R.id.wodebtn).getVisibility());
		assertEquals(0, IndexActivity.ZHUANGTAI);
	}

	@Test
	public void pagerOfThreeImagesSwipesToTheEndAndBack() {
		Activity screen = open(Activity.class, null);
		List<ImageView> pages = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			pages.add(new ImageView(screen));
		}
		ViewPager pager = new ViewPager(screen);
		pager.setAdapter(new ZhidaoviewpageAdapter(screen, pages));
		screen.setContentView(pager);
		// With a second between changes, the pager goes to the last page and back. Afterwards the
		// first page's view must still be attached to the pager.
		for (int page : new int[] {1, 2, 1, 0}) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			pager.setCurrentItem(page);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, pager.getCurrentItem());
		assertEquals(pager, pages.get(0).getParent());
	}

	private static boolean hasText(View v, String text) {
		// Searches the view tree depth first, and a TextView matches only on its whole text.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().equals(text);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
