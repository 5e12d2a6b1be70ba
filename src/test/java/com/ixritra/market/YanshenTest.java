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
		return ((TextView) lv.getChildAt(i - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesAreListed() {
		YanshenActivity a = open(YanshenActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.yanshen_listview);
		await(() -> lv.getChildCount() == 3);
		assertEquals("家电维修", row(lv, 0, R.id.yanshen_list_tv_biaoti));
		assertEquals("同城搬家，旧家具清运", row(lv, 1, R.id.yanshen_list_tv_neirong));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent intent = nextStarted(a);
		assertEquals(FuwuliebiaoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("id"));
	}

	@Test
	public void providersComeOverTwoPages() {
		FuwuliebiaoActivity a = open(FuwuliebiaoActivity.class, new Intent().putExtra("id", "1"));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.fuwu_listview)).getRefreshableView();
		await(() -> lv.getAdapter() != null && lv.getCount() == 9);
		assertEquals("张师傅", row(lv, 0, R.id.fuwu_list_tv_name));
		lv.setSelection(7);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		await(() -> lv.getCount() == 11);
		lv.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("冯师傅", row(lv, 9, R.id.fuwu_list_tv_name));
		assertEquals("好评率：99%", row(lv, 9, R.id.fuwu_list_tv_haopinlv));
		lv.performItemClick(lv.getChildAt(9 - lv.getFirstVisiblePosition()), 9, 9);
		assertEquals("210", nextStarted(a).getStringExtra("fuwuid"));
	}

	@Test
	public void providerDetailShowsAllFields() {
		FuWudatilActivity a = open(FuWudatilActivity.class, new Intent().putExtra("fuwuid", "201"));
		await(() -> text(a, R.id.fuwu_datil_tv_name).length() > 0);
		assertEquals("张师傅", text(a, R.id.fuwu_datil_tv_name));
		assertEquals("好评率：99%", text(a, R.id.fuwu_datil_tv_haopinlv));
		assertEquals("服务时间：8:00-18:00", text(a, R.id.fuwu_datil_tv_gongzuoshijian));
		assertEquals("联系电话：13900000201", text(a, R.id.fuwu_datil_tv_dianhua));
		assertEquals("联系地址：北京市东城区东四北大街10号", text(a, R.id.fuwu_datil_tv_dizhi));
		assertEquals("十年家电维修经验，冰箱空调都能修", text(a, R.id.fuwu_datil_tv_pingjia));
	}
}
