// Stand-in for Google Play services' CameraUpdate, written for this app: the stand-in map has no camera to move.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
