/*
 * Tests GameActivity's list of five games and its download button under different network states,
 * set through Robolectric's ShadowConnectivityManager. info builds a NetworkInfo whose detailed
 * state follows the given state, download finds a row's button, and games opens the screen and
 * waits for five laid-out rows. A good download writes game_download.apk to external storage,
 * starts the package installer on it and marks the row 已下载. With no active network nothing starts,
 * and after a failed download the button can be used again.
 */
package com.ixritra.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.AppTestBase;
import com.ixritra.activity.GameActivity;
import com.ixritra.activity.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** 环保游戏: the five games, a download on Wi-Fi, none without a network. */
@Config(qualifiers = "h800dp")
public class GameTest extends AppTestBase {
	/**
	 * The file that the installer intent and the byte comparison are checked against.
	 */
	private final File apk = new File(Environment.getExternalStorageDirectory(), "game_download.apk");

	private static ShadowConnectivityManager network() {
		return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private static NetworkInfo info(int type, NetworkInfo.State state) {
		// CONNECTED maps to DetailedState.CONNECTED and any other state to DISCONNECTED; subtype
		// is 0 and the network is marked available.
		return ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
	}

	private static Button download(ListView lv, int row) {
		return (Button) lv.getChildAt(row).findViewById(R.id.xiaoyouxidownload);
	}

	private static ListView games() {
		GameActivity a = open(GameActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.xiaoyouxi_listview);
		// getChildCount counts only rows on screen, so the h800dp height in the config is there to
		// fit all five.
		await(() -> lv.getChildCount() == 5);
		return lv;
	}

	@Test
	public void downloadOnWifiOnlyDeviceFetchesFileAndStartsInstaller() throws Exception {
		NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		network().setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// A null mobile network models a Wi-Fi-only device, and the download must still go ahead
		// there.
		network().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // a Wi-Fi-only device: no mobile network
		network().setActiveNetworkInfo(wifi);
		ListView lv = games();
		for (int i = 0; i < 5; i++) {
			TextView name = (TextView) lv.getChildAt(i).findViewById(R.id.xiaoyouxi_list_tv_name);
			assertEquals("石漠化小游戏" + i, name.getText().toString());
			assertEquals("下载", download(lv, i).getText().toString());
		}
		GameActivity a = (GameActivity) lv.getContext();
		download(lv, 0).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent installer = nextStarted(a);
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getPath(), installer.getData().getPath());
		// The saved file must match, byte for byte, what the backend serves at that path.
		try (InputStream served = new URL(backend.url("/uploads/soft/201504/mmzdwyc.apk")).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
		// The list is rebuilt asynchronously, so the test waits for the row to show 已下载 rather
		// than checking it at once.
		await(() -> lv.getChildCount() == 5 && download(lv, 0).getText().toString().equals("已下载"));
	}

	@Test
	public void noNetworkSaysUnavailableAndStartsNothing() {
		network().setActiveNetworkInfo(null);
		ListView lv = games();
		GameActivity a = (GameActivity) lv.getContext();
		download(lv, 1).performClick();
		// With no active network the click only shows a toast: no installer starts, no file is
		// written and the button keeps 下载.
		awaitToast("当前网络不可用");
		idle(300);
		assertNull(nextStarted(a));
		assertFalse(apk.exists());
		assertEquals("下载", download(lv, 1).getText().toString());
	}

	@Test
	public void refusedDownloadCanBeTriedAgain() {
		NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		network().setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		network().setActiveNetworkInfo(wifi);
		String file = "/uploads/soft/201504/mmzdwyc.apk";
		// Marking the file's path down makes the first download fail, and the button must return
		// to 下载.
		backend.down.add(file);
		ListView lv = games();
		GameActivity a = (GameActivity) lv.getContext();
		download(lv, 0).performClick();
		idle(0);
		await(() -> lv.getChildCount() == 5 && download(lv, 0).getText().toString().equals("下载"));
		backend.down.clear();
		download(lv, 0).performClick();
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		// Once the path is served again, the second try starts the installer, and the busy toast
		// must not appear, so the failed task no longer blocks new downloads.
		assertFalse(ShadowToast.showedToast("请等待当前任务下载完"));
	}
}
