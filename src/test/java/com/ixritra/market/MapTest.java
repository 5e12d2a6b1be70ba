/*
 * Puts the device at a fixed GPS fix through the shadow LocationManager, opens the nearby screen,
 * and checks which points it lists and how it shows distance. Three rows appear in the asserted
 * order. After another 200 ms the adapter still holds 3, so the count does not grow once the list
 * is settled.
 */
package com.ixritra.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixritra.AppTestBase;
import com.ixritra.activity.MapActivity;
import com.ixritra.activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 附近回收: the stand-in's points within the radius of the user's location. */
public class MapTest extends AppTestBase {

	@Test
	public void showsPointsWithinRadiusOnly() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.404);
		here.setLatitude(39.915);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The fix is set as last known before the activity opens, so it is already there for the
		// screen's first location lookup.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MapActivity a = open(MapActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.map_listview);
		await(() -> lv.getChildCount() == 3);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			names.add(((TextView) lv.getChildAt(i).findViewById(R.id.map_list_tv_name)).getText().toString());
		}
		assertEquals(Arrays.asList("东城回收站", "王府井回收点", "前门回收点"), names);
		// Idling another 200 ms and recounting the adapter checks that the list stays at 3 points.
		idle(200);
		assertEquals(3, lv.getAdapter().getCount());
		String juli = ((TextView) lv.getChildAt(0).findViewById(R.id.map_list_tv_juli)).getText().toString();
		// The distance text is three digits followed by 米, so the nearest point lies between 100
		// and 999 metres.
		assertEquals(true, juli.matches("\\d{3}米"));
	}
}
