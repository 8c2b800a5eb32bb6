package tn.chkir.checkmehere.localisation;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class MyLocation extends Service implements LocationListener {

	private Location location;

	public MyLocation(Context context) {
		
		// The Context passed in supplies the system service; this Service is created directly, not
		// started through the framework.
		LocationManager locationManager = (LocationManager)context.getSystemService(LOCATION_SERVICE);

		// getting GPS status
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// getting network status
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// First get location from GPS Provider
			if (isGPSEnabled && location==null) {
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER,
						0,
						0, this);
				
				Log.d("GPS Enabled MyLocation", "GPS Enabled");
				if (locationManager != null) {
					location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
			}
			// if no GPS location, get lat/long using Network Provider
			if (isNetworkEnabled && location==null) {

				locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							0,
							0, this);
				Log.d("Network MyLocation", "Network");
				if (locationManager != null) {
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			}
			// Falls back to GPSTracker only when neither enabled provider yielded a last known
			// fix; location may still be null after this.
			if(location==null){
				Log.d("GPSTracker MyLocation", "GPSTracker");
				GPSTracker gps = new GPSTracker(context);
				location=gps.getLocation();
			}
			// Only the fix found here is used, so the updates asked for above are stopped.
			locationManager.removeUpdates(this);

	}


	/**
	 * Not bindable; always returns null.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}


	/**
	 * Updates are stopped in the constructor, so location keeps the value found there unless
	 * setLocation is called.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}


	@Override
	public void onProviderDisabled(String provider) {
	}


	@Override
	public void onProviderEnabled(String provider) {
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}


	public Location getLocation() {
		return location;
	}


	public void setLocation(Location location) {
		this.location = location;
	}

	
	

}
