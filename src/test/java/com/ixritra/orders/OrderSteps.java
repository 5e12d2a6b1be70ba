package com.ixritra.orders;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.AppTestBase;
import com.ixritra.activity.GivePayActivity;
import com.ixritra.activity.IndexActivity;
import com.ixritra.activity.R;
import com.ixritra.model.Goods;
import com.ixritra.ui.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the order tests share: the stand-in's order data and the lists the user sees. */
abstract class OrderSteps extends AppTestBase {
	static final String U1 = "13800000001", P1 = "123456", U2 = "13800000002", P2 = "654321";

	JSONObject find(String list, String key, String id) throws JSONException {
		JSONArray all = backend.db.getJSONObject("orders").getJSONArray(list);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString(key).equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	String status(String ddId) throws JSONException {
		return find("ddlb", "ddId", ddId).getString("ddStatus");
	}

	/** The newest message of that type in the user's box, or null. */
	JSONObject message(String userId, String type) throws JSONException {
		JSONArray all = backend.db.getJSONObject("orders").getJSONArray("messages");
		for (int i = all.length() - 1; i >= 0; i--) {
			JSONObject m = all.getJSONObject(i);
			if (m.getString("userId").equals(userId) && m.getString("xxlx").equals(type)) {
				return m;
			}
		}
		return null;
	}

	static Intent goods(String ddId) {
		return new Intent().putExtra("goods", new Goods("null", "null", "null", "null", "null", "null", "null", ddId));
	}

	/** Opens the bid screen with this intent, sends the amount and waits for the screen to close. */
	static GivePayActivity bid(Intent goods, String amount) {
		GivePayActivity pay = open(GivePayActivity.class, goods);
		((EditText) pay.findViewById(R.id.give_pay_et)).setText(amount);
		click(pay, R.id.give_pay_btn);
		await(pay::isFinishing);
		return pay;
	}

	static ListView list(android.app.Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Data rows shown (the load-more footer is not one). */
	static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	static void tap(AdapterView<?> lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Each row's text among the views with these ids that the row shows. */
	static List<String> labels(ListView lv, int... ids) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows(lv); i++) {
			View row = row(lv, i);
			for (int id : ids) {
				View v = row.findViewById(id);
				if (v.getVisibility() == View.VISIBLE) {
					out.add(((TextView) v).getText().toString());
				}
			}
		}
		return out;
	}

	static final int[] ORDER_LABELS = {R.id.dingdan_list_btn_fukuan, R.id.dingdan_list_btn_yijia,
			R.id.dingdan_list_btn_shouhuo, R.id.dingdan_list_btn_pinjia, R.id.dingdan_list_btn_quxiaozhong,
			R.id.dingdan_list_tv_yipingjia};

	/** The orders tab of a new IndexActivity, once its first page is shown. */
	static IndexActivity ordersTab() {
		IndexActivity index = open(IndexActivity.class, null);
		click(index, R.id.rb4);
		shown(list(index, R.id.dingdan_listview));
		return index;
	}

	/** Waits for a tab's list: it is settled once its adapter stays. */
	static void shown(ListView lv) {
		await(() -> rows(lv) > 0);
		Object adapter;
		do {
			adapter = lv.getAdapter();
			idle(300);
		} while (adapter != lv.getAdapter());
	}

	/** Touches the action button of the first order row with that label: the screen it opens. */
	static Intent tapOrder(String label) {
		IndexActivity index = ordersTab();
		ListView lv = list(index, R.id.dingdan_listview);
		touchShown(lv, labels(lv, ORDER_LABELS).indexOf(label), ORDER_LABELS);
		return nextStarted(index);
	}

	/** Touches, as a finger would, the view among these ids that the row at that position shows. */
	static void touchShown(ListView lv, int position, int... ids) {
		lv.setSelection(position);
		// the list is laid out, and a next page the scroll asked for lands and is laid out too
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			idle(300);
		}
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		for (int id : ids) {
			if (row.findViewById(id).getVisibility() == View.VISIBLE) {
				touch(row.findViewById(id));
			}
		}
	}

	static void touch(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Drags the list down from its top and lets go, as a finger pulls to refresh. */
	static void pullDown(PullToRefreshListView ptr) {
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 610, 0));
		idle(0);
	}

	/** Picks an entry of the order filter popup. */
	static void filter(IndexActivity index, int position) {
		click(index, R.id.dingdan_lin_zhuangtai);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tap((GridView) pop.findViewById(R.id.getgoods_gdv_zhonglei), position);
	}
}
