// Stand-in for Google Play services' GoogleMap, written for this app: draws nothing, keeps what was
// added (readable through getMarkers/getPolygons) until clear().
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	private final List<MarkerOptions> markers = new ArrayList<>();
	private final List<PolygonOptions> polygons = new ArrayList<>();

	public void setMapType(int type) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void moveCamera(CameraUpdate update) {
	}

	public void animateCamera(CameraUpdate update) {
	}

	public void clear() {
		markers.clear();
		polygons.clear();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void addPolygon(PolygonOptions options) {
		polygons.add(options);
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public List<PolygonOptions> getPolygons() {
		return polygons;
	}
}
