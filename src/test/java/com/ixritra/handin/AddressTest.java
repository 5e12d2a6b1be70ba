/*
 * Exercises the address list and the address form through their screens, and compares what is
 * shown with what backend.db holds. save drives one form: it picks province and city by position,
 * fills the fields and sets the default toggle only when it differs. It then hands the form's
 * result back to the list by hand, since Robolectric does not route results between activities.
 * The geocoder is shadowed so that it finds nothing, and one test swaps in a geocoder that answers
 * with null.
 */
package com.ixritra.handin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixritra.activity.JiaoyidizhiActivity;
import com.ixritra.activity.R;
import com.ixritra.activity.XiugaidizhiActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.device.NoGeocoder;

/** Geocoder finds nothing (no geocoding service here), at once. */
@Config(shadows = NoGeocoder.class)
public class AddressTest extends HandinTestBase {
	/** Fills the address form (province and city by position) and saves; its result goes back. */
	private static void save(JiaoyidizhiActivity dz, Intent form, String name, String dizhi, int sf, int cs, boolean moren) {
		XiugaidizhiActivity xg = open(XiugaidizhiActivity.class, form);
		Spinner shengfen = (Spinner) xg.findViewById(R.id.xiugaidizhi_sp_shengfenxuanze);
		Spinner chengshi = (Spinner) xg.findViewById(R.id.xiugaidizhi_sp_shiquxuanze);
		// The city spinner is filled by a request for the selected province, so at first it has no
		// adapter.
		await(() -> chengshi.getAdapter() != null && chengshi.getAdapter().getCount() == 2);
		if (shengfen.getSelectedItemPosition() != sf) {
			shengfen.setSelection(sf, true);
			// The provinces used here each list two cities, so the count alone cannot show that a
			// reload happened; waiting for a first city other than the first province's first city
			// does.
			await(() -> chengshi.getAdapter().getCount() == 2 && !chengshi.getAdapter().getItem(0).equals("广州市"));
		}
		chengshi.setSelection(cs, true);
		// Lets the posted selection callbacks run before the fields are filled.
		idle(0);
		((EditText) xg.findViewById(R.id.xiugaidizhi_et_name)).setText(name);
		((EditText) xg.findViewById(R.id.xiugaidizhi_et_shoujihao)).setText("13800000001");
		((EditText) xg.findViewById(R.id.xiugaidizhi_et_youbian)).setText("510000");
		((EditText) xg.findViewById(R.id.xiugaidizhi_et_dizhi)).setText(dizhi);
		// The toggle's tag records its state, "queding" when on and "no" when off, so it is
		// clicked only to change it.
		if (!xg.findViewById(R.id.xiugaidizhi_im_isuse).getTag().equals(moren ? "queding" : "no")) {
			click(xg, R.id.xiugaidizhi_im_isuse);
		}
		click(xg, R.id.xiugaidizhi_btn_queding);
		await(xg::isFinishing);
		// The list gets no result unless it is handed over here; passing the form's result code is
		// what makes the list show the saved address.
		shadowOf(dz).receiveResult(form, shadowOf(xg).getResultCode(), null);
	}

	/** The rows JiaoyidizhiActivity shows: name, address, "(默认)" on the default. */
	private static String shown(JiaoyidizhiActivity dz) {
		ListView lv = (ListView) dz.findViewById(R.id.jiaoyidizhi_list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			sb.append(((TextView) row.findViewById(R.id.jiaoyidizhi_list_tv_name)).getText()).append(" ")
					.append(((TextView) row.findViewById(R.id.jiaoyidizhi_list_tv_dizhi)).getText())
					.append(row.findViewById(R.id.jiaoyidizhi_list_tv_morendizhi).getVisibility() == View.VISIBLE ? "(默认)" : "")
					.append(";");
		}
		return sb.toString();
	}

	/** What the stand-in holds, in the same form (with province and city ids). */
	private String held() throws Exception {
		JSONArray all = handin().getJSONArray("dizhi");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < all.length(); i++) {
			JSONObject d = all.getJSONObject(i);
			sb.append(d.getString("lianxiren")).append(" ").append(d.getString("xxdizhi"))
					.append(d.getString("sfmr").equals("1") ? "(默认)" : "").append(" ")
					.append(d.getString("shengfenId")).append("/").append(d.getString("chengshiId")).append(";");
		}
		return sb.toString();
	}

	/** A geocoder that hands back no list at all. */
	@Implements(Geocoder.class)
	public static class NullGeocoder {
		@Implementation
		protected void getFromLocationName(String name, int max, double a, double b, double c, double d,
				Geocoder.GeocodeListener listener) {
			// Calls back at once with a null list rather than an empty one.
			listener.onGeocode(null);
		}
	}

	@Test
	@Config(shadows = NullGeocoder.class)
	public void confirmNeedsACityAndTakesNoGeocode() throws Exception {
		// Adds a third province, at spinner position 2, with an empty city list.
		handin().getJSONArray("shengfen").put(new JSONObject().put("shengFenId", "81").put("sfName", "香港")
				.put("chengshi", new JSONArray()));
		XiugaidizhiActivity xg = open(XiugaidizhiActivity.class, new Intent().putExtra("index", 1));
		Spinner shengfen = (Spinner) xg.findViewById(R.id.xiugaidizhi_sp_shengfenxuanze);
		Spinner chengshi = (Spinner) xg.findViewById(R.id.xiugaidizhi_sp_shiquxuanze);
		await(() -> chengshi.getAdapter() != null && chengshi.getAdapter().getCount() == 2);
		((EditText) xg.findViewById(R.id.xiugaidizhi_et_name)).setText("王五");
		((EditText) xg.findViewById(R.id.xiugaidizhi_et_shoujihao)).setText("13800000001");
		((EditText) xg.findViewById(R.id.xiugaidizhi_et_youbian)).setText("510000");
		((EditText) xg.findViewById(R.id.xiugaidizhi_et_dizhi)).setText("人民路3号");
		// a province with no cities listed: no city to save with
		idle(300);
		// Taken after a pause so that earlier city requests have settled, leaving the await below
		// to wait for the one request the new province causes.
		int asked = backend.served("/greenangel/api/huoquchengshi");
		shengfen.setSelection(2, true);
		await(() -> backend.served("/greenangel/api/huoquchengshi") == asked + 1);
		idle(200);
		// With no city to choose, saving is refused and the form stays open.
		click(xg, R.id.xiugaidizhi_btn_queding);
		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		assertFalse(xg.isFinishing());

		shengfen.setSelection(0, true);
		await(() -> chengshi.getAdapter().getCount() == 2);
		click(xg, R.id.xiugaidizhi_btn_queding);
		await(xg::isFinishing);
		// The saving went through although the geocoder answered null. startsWith leaves the city
		// id open, so any id beginning with 44, such as 4401, matches.
		assertTrue(held().startsWith("王五 人民路3号(默认) 44/44"));
	}

	@Test
	public void addEditDelete() throws Exception {
		JiaoyidizhiActivity dz = open(JiaoyidizhiActivity.class, null);
		await(() -> dz.findViewById(R.id.jiaoyidizhi_lin_meiyou).getVisibility() == View.VISIBLE);
		click(dz, R.id.jiaoyidizhi_btn_tianjiadizhi);
		save(dz, nextStarted(dz), "张三", "天河路1号", 0, 1, true);
		await(() -> count(dz, R.id.jiaoyidizhi_list) == 1);
		click(dz, R.id.jiaoyidizhi_btn_tianjiadizhi1);
		save(dz, nextStarted(dz), "李四", "西湖路2号", 1, 0, false);
		await(() -> count(dz, R.id.jiaoyidizhi_list) == 2);
		// Positions map to ids: province 0 with city 1 gives 44/4403, and province 1 with city 0
		// gives 33/3301. Only the first address is the default.
		assertEquals("张三 天河路1号(默认) 44/4403;李四 西湖路2号 33/3301;", held());
		assertEquals("张三 天河路1号(默认);李四 西湖路2号;", shown(dz));

		ListView lv = (ListView) dz.findViewById(R.id.jiaoyidizhi_list);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.jiaoyidizhi_list_lin_xiugai).performClick();
		save(dz, nextStarted(dz), "李四", "西湖路3号", 1, 1, true);
		await(() -> shown(dz).contains("西湖路3号"));
		// Making the edited address the default clears the flag on the other one, both in the held
		// data and on screen.
		assertEquals("张三 天河路1号 44/4403;李四 西湖路3号(默认) 33/3302;", held());
		assertEquals("张三 天河路1号;李四 西湖路3号(默认);", shown(dz));

		// Rows are drawn straight from the adapter so their controls can be clicked without a
		// layout pass; the delete asks for confirmation first.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.jiaoyidizhi_list_lin_shanchu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("删除成功");
		assertEquals("李四 西湖路3号(默认) 33/3302;", held());
		assertEquals("李四 西湖路3号(默认);", shown(dz));
	}
}
