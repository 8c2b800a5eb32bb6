package tn.chkir.checkmehere.localisation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads stored fixes only; it never asks a provider for a new one.
 */
public class GPSTracker {

	private LocationManager locationManager;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The newest last known fix of any provider, enabled or not; null when there is none. */
	public Location getLocation() {
		Location location = null;
		// Disabled providers count too, since their last fix may still be the newest.
		for (String provider : locationManager.getAllProviders()) {
			Location last = locationManager.getLastKnownLocation(provider);
			// On equal times, the fix of the earlier provider in the list is kept.
			if (last != null && (location == null || last.getTime() > location.getTime())) {
				location = last;
			}
		}
		return location;
	}
}
