// Stand-in for Google Play services' BitmapDescriptor, written for this app: an opaque marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
