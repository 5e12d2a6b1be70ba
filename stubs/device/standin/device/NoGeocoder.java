/*
 * Stand-in for the device's geocoding service (what Geocoder asks to turn a place name into
 * coordinates): a Robolectric shadow of Geocoder for tests that finds nothing, at once, as a
 * device without a geocoding service does. Robolectric has no shadow for
 * getFromLocationName(String, int), which on SDK 35 ends in the form with bounds and a listener
 * that this shadow answers. Use it with @Config(shadows = NoGeocoder.class).
 */
package standin.device;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;

/** Geocoder finds nothing (no geocoding service here), at once. */
@Implements(Geocoder.class)
public class NoGeocoder {
	@Implementation
	protected void getFromLocationName(String name, int max, double a, double b, double c, double d,
			Geocoder.GeocodeListener listener) {
		listener.onGeocode(new ArrayList<Address>());
	}
}
