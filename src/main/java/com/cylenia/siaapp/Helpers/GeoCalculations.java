/*
 * Location helpers built on GPSTracker's last known position. One turns the position into a Places
 * object, and the other picks the nearest Timy that lies within 1000 metres. Both return null when
 * no position is known.
 */
package com.cylenia.siaapp.Helpers;

import android.content.Context;
import android.location.Location;

import com.cylenia.siaapp.Android.Database.Places;
import com.cylenia.siaapp.Android.Database.Timy;

import java.util.ArrayList;

public class GeoCalculations {

	private GPSTracker gpsTracker;

	public GeoCalculations(Context context) {
		gpsTracker = new GPSTracker(context);
	}

	public Places getCurrentLoaction() {
		Location location = gpsTracker.getLocation();
		if (location == null)
			return null;
		// Longitude is passed before latitude, each as a decimal String.
		return new Places(null, String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()), null);
	}

	// the news item nearest to the current position, when it lies within 1 km of it
	public Timy getcloserTimyDistance(ArrayList<Timy> timys) {
		Location location = gpsTracker.getLocation();
		if (location == null)
			return null;
		Timy closerTimy = null;
		// Starting the bound at 1000 m means an item only wins if it is within 1000 m. With
		// distances of 1200, 800 and 300 m the 300 m item is returned; if all are over 1000 m, or
		// the list is empty, the result is null.
		float closerDistance = 1000;
		for (Timy timy : timys) {
			try {
				float[] distance = new float[1];
				Location.distanceBetween(location.getLatitude(), location.getLongitude(),
						Double.valueOf(timy.getLatitude()), Double.valueOf(timy.getLongitude()), distance);
				// Using <= means that on equal distances the later item in the list wins.
				if (distance[0] <= closerDistance) {
					closerDistance = distance[0];
					closerTimy = timy;
				}
			} catch (Exception e) {
			}
		}
		return closerTimy;
	}
}
