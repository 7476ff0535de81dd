// Stand-in for Google Play services' BitmapDescriptorFactory, written for this app.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromPath(String absolutePath) {
		return new BitmapDescriptor();
	}
}
