/*
 * Opens the launcher activity against the test backend and waits until the image pager has an
 * adapter. It then prints the home tab's air-quality text, the headline, the carousel page count
 * and the grid tiles' labels. Each label is the first TextView found in a tile's view.
 */
package com.ixritra;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.ixritra.activity.IndexActivity;
import com.ixritra.activity.R;

import org.junit.Test;

/**
 * The start command (README): Robolectric builds the launcher activity against the backend
 * stand-in and this prints what the home tab shows. Not part of the test suite.
 */
public class Start extends AppTestBase {
	@Test
	public void start() {
		IndexActivity index = open(IndexActivity.class, null);
		await(() -> ((ViewPager) index.findViewById(R.id.img)).getAdapter() != null);
		System.out.println("==== 首页 (backend " + backend.host() + ") ====");
		System.out.println("空气质量: " + text(index, R.id.shoye_tv_wumai));
		System.out.println("头条: " + text(index, R.id.shouye_tv_huanbao_deatil));
		System.out.println("轮播图: " + ((ViewPager) index.findViewById(R.id.img)).getAdapter().getCount());
		GridView tiles = (GridView) index.findViewById(R.id.gridView);
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			// Each tile view is built fresh from the adapter with the grid as its parent; a tile
			// with no TextView prints "?".
			TextView label = findText(tiles.getAdapter().getView(i, null, tiles));
			// Only the first label has no leading separator, so three tiles print as "a | b | c".
			labels.append(i == 0 ? "" : " | ").append(label == null ? "?" : label.getText());
		}
		System.out.println("功能: " + labels);
	}

	/**
	 * Searches depth-first, children in index order, and returns the first TextView it meets, or
	 * null if the subtree has none.
	 */
	private static TextView findText(android.view.View v) {
		if (v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
