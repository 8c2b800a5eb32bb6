/*
 * Holds a latitude and longitude in degrees, and measures metres between two positions with
 * Location.distanceBetween.
 */
package tn.chkir.checkmehere.localisation;

import android.location.Location;

public class PositionGPS {

	private double latitude;
	private double longitude;

	public PositionGPS(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Keeps only the fix's coordinates; its time, accuracy and altitude are dropped.
	 */
	public PositionGPS(Location location) {
		this(location.getLatitude(), location.getLongitude());
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** Distance in metres between the two positions. */
	public float DistanceBetweenTwoPosition(PositionGPS position1, PositionGPS position2) {
		// distanceBetween writes the distance into results[0].
		float[] results = new float[1];
		Location.distanceBetween(position1.getLatitude(), position1.getLongitude(),
				position2.getLatitude(), position2.getLongitude(), results);
		return results[0];
	}
}
