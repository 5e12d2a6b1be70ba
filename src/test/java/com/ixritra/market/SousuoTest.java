package com.ixritra.market;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.AppTestBase;
import com.ixritra.activity.R;
import com.ixritra.activity.SousuoActivity;

import org.junit.Test;

/** 搜索: typing swaps the hot categories for the result list, clearing swaps back. */
public class SousuoTest extends AppTestBase {

	@Test
	public void typingShowsResultsAndClearingShowsHotCategories() {
		SousuoActivity a = open(SousuoActivity.class, null);
		View remen = a.findViewById(R.id.sousuo_lin_remen);
		ListView list = (ListView) a.findViewById(R.id.sousuo_list);
		EditText et = (EditText) a.findViewById(R.id.sousuo_search_et);
		assertEquals(View.VISIBLE, remen.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		et.setText("冰箱");
		assertEquals(View.GONE, remen.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		// the screen builds its result rows in code, the same four whatever is typed
		await(() -> list.getChildCount() == 4);
		for (int i = 0; i < 4; i++) {
			assertEquals("1", ((TextView) list.getChildAt(i).findViewById(R.id.mygridview_item_tv)).getText().toString());
		}
		et.setText("");
		assertEquals(View.VISIBLE, remen.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}
}
