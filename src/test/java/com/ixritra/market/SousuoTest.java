package com.ixritra.market;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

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
		View list = a.findViewById(R.id.sousuo_list);
		EditText et = (EditText) a.findViewById(R.id.sousuo_search_et);
		assertEquals(View.VISIBLE, remen.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		et.setText("冰箱");
		assertEquals(View.GONE, remen.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		et.setText("");
		assertEquals(View.VISIBLE, remen.getVisibility());
		assertEquals(View.GONE, list.getVisibility());
	}
}
