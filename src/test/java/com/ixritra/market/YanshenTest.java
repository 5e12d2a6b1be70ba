/*
 * Steps through 延伸服务: the category list, one category's provider list paging from 9 to 11 items, a
 * provider's detail fields, and a page request that fails and is asked for again. The provider
 * list sits inside a PullToRefreshListView and gets scrolled, so row lookups subtract the first
 * visible position. The second test adds the provider path to backend.down while the list pages,
 * then clears it.
 */
package com.ixritra.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.AppTestBase;
import com.ixritra.activity.FuWudatilActivity;
import com.ixritra.activity.FuwuliebiaoActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.YanshenActivity;
import com.ixritra.ui.PullToRefreshListView;

import org.junit.Test;

import java.time.Duration;

/** 延伸服务: categories, a category's providers, a provider's detail. */
public class YanshenTest extends AppTestBase {

	private static String row(ListView lv, int i, int id) {
		// getChildAt indexes only laid-out children, so adapter position i becomes child i minus
		// the first visible position; if the list shows from position 5, position 9 is child 4.
		return ((TextView) lv.getChildAt(i - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	@Test
	public void categoryProvidersOverTwoPagesThenDetail() {
		YanshenActivity a = open(YanshenActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.yanshen_listview);
		// Three children are the categories; row 0 is the one tapped below.
		await(() -> lv.getChildCount() == 3);
		assertEquals("搬家服务", row(lv, 1, R.id.yanshen_list_tv_biaoti));
		assertEquals("冰箱、洗衣机、空调上门维修", row(lv, 0, R.id.yanshen_list_tv_neirong));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent intent = nextStarted(a);
		assertEquals(FuwuliebiaoActivity.class.getName(), intent.getComponent().getClassName());

		FuwuliebiaoActivity f = open(FuwuliebiaoActivity.class, intent);
		ListView fl = ((PullToRefreshListView) f.findViewById(R.id.fuwu_listview)).getRefreshableView();
		// The wait checks that an adapter exists before counting, then needs the 9 items of the
		// first reply.
		await(() -> fl.getAdapter() != null && fl.getCount() == 9);
		assertEquals("张师傅", row(fl, 0, R.id.fuwu_list_tv_name));
		// Position 7 reaches the end of the first page and asks for more; 100 ms of looper time
		// lets the scroll callback run before the wait for 11.
		fl.setSelection(7);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		await(() -> fl.getCount() == 11);
		// Scrolling position 9 into view makes its child exist before it is read and tapped.
		fl.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("冯师傅", row(fl, 9, R.id.fuwu_list_tv_name));
		// The clicked view must be the laid-out child for position 9, found the same way row()
		// finds it.
		fl.performItemClick(fl.getChildAt(9 - fl.getFirstVisiblePosition()), 9, 9);
		intent = nextStarted(f);
		assertEquals(FuWudatilActivity.class.getName(), intent.getComponent().getClassName());

		FuWudatilActivity d = open(FuWudatilActivity.class, intent);
		await(() -> text(d, R.id.fuwu_datil_tv_name).length() > 0);
		assertEquals("冯师傅", text(d, R.id.fuwu_datil_tv_name));
		assertEquals("好评率：99%", text(d, R.id.fuwu_datil_tv_haopinlv));
		assertEquals("服务时间：7:30-17:30", text(d, R.id.fuwu_datil_tv_gongzuoshijian));
		assertEquals("联系电话：13900000210", text(d, R.id.fuwu_datil_tv_dianhua));
		assertEquals("联系地址：北京市东城区崇文门外大街3号", text(d, R.id.fuwu_datil_tv_dizhi));
		assertEquals("冰柜维修", text(d, R.id.fuwu_datil_tv_pingjia));
	}

	@Test
	public void aFailedPageOfProvidersLoadsAgain() {
		// Opening with id 1 skips the category screen, since the provider list needs only that
		// extra.
		FuwuliebiaoActivity f = open(FuwuliebiaoActivity.class, new Intent().putExtra("id", "1"));
		ListView fl = ((PullToRefreshListView) f.findViewById(R.id.fuwu_listview)).getRefreshableView();
		await(() -> fl.getAdapter() != null && fl.getCount() == 9);
		// From here the provider path fails, so the page the scroll to 7 asks for is lost.
		backend.down.add("/greenangel/api/ysfwlbxq");
		select(fl, 7);
		awaitToast("无法连接服务器");
		backend.down.clear();
		// Going to 0 and back to 7 gives a new end-of-list event once the path works again; the
		// lost page then loads and the count reaches 11.
		select(fl, 0);
		select(fl, 7);
		await(() -> fl.getCount() == 11);
		select(fl, 9);
		assertEquals("冯师傅", row(fl, 9, R.id.fuwu_list_tv_name));
	}

	/**
	 * Scrolls to a position and runs 100 ms of main-looper time, so scroll callbacks and any page
	 * request they start can run.
	 */
	private static void select(ListView lv, int position) {
		lv.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
