// Stand-in for Google Play services' MarkerOptions, written for this app.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private String title;
	private LatLng position;

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	/**
	 * The icon is dropped, unlike the Maps MarkerOptions.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}
}
