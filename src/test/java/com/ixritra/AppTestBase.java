package com.ixritra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixritra.activity.IndexActivity;
import com.ixritra.bean.MyUrl;
import com.ixritra.utils.Bimp;
import com.ixritra.utils.HttpUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Backend;

/** Runs each test against a fresh backend stand-in, logged out, with no picked photos. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		IndexActivity.ZHUANGTAI = 0;
		((DefaultHttpClient) HttpUtils.getHttpClient()).getCookieStore().clear();
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
	}

	private static final List<ActivityController<?>> opened = new ArrayList<>();

	/**
	 * Lets replies still on their way reach the app before Robolectric tears it down, then
	 * destroys the screens, so a code countdown's thread that goes on lays out no window of theirs
	 * while the next test starts.
	 */
	@After
	public void drainReplies() {
		idle(250);
		for (ActivityController<?> c : opened) {
			try {
				c.destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		opened.clear();
	}

	/**
	 * Logs in through the app's shared HTTP client (its session cookie), as LoginActivity does,
	 * for tests whose job is not the login itself.
	 */
	protected static void loginAs(String phone, String password) {
		RequestParams params = new RequestParams();
		params.put("iphone", phone);
		params.put("password", password);
		params.put("shebei", "1");
		final boolean[] done = {false};
		HttpUtils.post(MyUrl.URL_API_DENGLU, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				IndexActivity.ZHUANGTAI = response.optString("resultcode").equals("0") ? 1 : 0;
				done[0] = true;
			}
		});
		await(() -> done[0]);
	}

	/** Runs the main looper until the condition holds (replies from the stand-in arrive). */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle(10);
		}
	}

	/** Runs the main looper for a while, for steps that must not reach the stand-in. */
	protected static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (System.currentTimeMillis() < end);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
		opened.add(c);
		return c.setup().get();
	}

	/** Waits for a toast with this text. */
	protected static void awaitToast(String text) {
		await(() -> ShadowToast.showedToast(text));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		idle(0);
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
