package com.ixritra.articles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixritra.AppTestBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;

/** Reading and moving the lists of this area's screens as a user would. */
abstract class ListsBase extends AppTestBase {
	/** Opens the screen this one started, checking it is of that type. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = nextStarted(from);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	/** Data rows shown (footers aside). */
	static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getFooterViewsCount();
	}

	/** A text of the row at this position (as the adapter draws it when it is off screen). */
	static String rowText(ListView lv, int position, int id) {
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		row = row != null ? row : lv.getAdapter().getView(position, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The side (Gravity.LEFT or RIGHT) a shown chat line sits on. */
	static int side(ListView lines, int position) {
		return ((LinearLayout) lines.getChildAt(position - lines.getFirstVisiblePosition())).getGravity()
				& Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	/** A chat line as the stand-in holds it: consultation i of the seed, line j. */
	JSONObject chatLine(int i, int j) throws JSONException {
		return backend.db.getJSONObject("articles").getJSONArray("zixun").getJSONObject(i).getJSONArray("liaotian").getJSONObject(j);
	}

	/** Scrolls the list to its last data row (the footer takes no selection). */
	static void scrollToEnd(ListView lv) {
		lv.setSelection(rows(lv) - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Scrolls the list back to its first row. */
	static void scrollToTop(ListView lv) {
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The list's footer text (what its loading state says). */
	static String footer(ListView lv) {
		return ((TextView) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getText().toString();
	}

	/** Scrolls to the end of the pull-to-refresh scroll view and drags its content up. */
	static void pullUp(PullToRefreshScrollView ptr) {
		ScrollView sv = ptr.getRefreshableView();
		sv.scrollTo(0, sv.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() - 10f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
		idle(0);
	}
}
