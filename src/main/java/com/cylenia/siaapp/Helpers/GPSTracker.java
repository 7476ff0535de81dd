/*
 * Reads the device's last known position, trying the GPS provider and then the network provider.
 * It never requests a fresh fix. Each call also records in isLocationAvailable whether any
 * location was found.
 */
package com.cylenia.siaapp.Helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GPSTracker {

	private Context context;
	/**
	 * Reflects only the latest getLocation call.
	 */
	public boolean isLocationAvailable;

	public GPSTracker(Context context) {
		this.context = context;
	}

	public Location getLocation() {
		Location location = null;
		// Any exception, such as a missing location permission, is swallowed and leaves the result
		// null.
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null)
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
		}
		isLocationAvailable = location != null;
		return location;
	}
}
