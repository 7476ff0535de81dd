/*
 * Raises local notifications when a given location falls inside a stored zone or near a stored
 * point of interest. On each call, checkLocation loads all places, zones and Timy records from the
 * database and groups places under their zone. It then tests the location against each zone's
 * polygon with Contains, and notifies for zones flagged for push. It also notifies when
 * GeoCalculations reports a close Timy. notifyUser relies on the context that checkLocation
 * stored, and it reads and updates the last-notification message and time kept by DatabaseUtils to
 * suppress repeats.
 */
package com.cylenia.siaapp.Helpers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;
import com.cylenia.siaapp.Android.Database.Places;
import com.cylenia.siaapp.Android.Database.Timy;
import com.cylenia.siaapp.Android.Database.Zone;
import com.cylenia.siaapp.R;
import com.cylenia.siaapp.Screens.MapGraphActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CurrentLocationService {

	private Context context;
	private static int counter = 0;
	/**
	 * Rebuilt from scratch on every checkLocation call; each list holds at least one place,
	 * because a list is created only when its first place is added.
	 */
	private HashMap<Zone, ArrayList<Places>> _regions;
	private ArrayList<Places> places;
	private ArrayList<Timy> timys;

	public void checkLocation(Context mcontext, LatLng locationCenter) {
		context = mcontext;
		try {
			if (DatabaseUtils.getNotification(context).equals("YES") && DatabaseUtils.getSigned(context).equals("YES")) {
				places = new ArrayList<>();
				places.addAll(DatabaseUtils.getInstance(context).getDaoSession().getPlacesDao().loadAll());

				ArrayList<Zone> zones = new ArrayList<>();
				zones.addAll(DatabaseUtils.getInstance(context).getDaoSession().getZoneDao().loadAll());

				timys = new ArrayList<>();
				timys.addAll(DatabaseUtils.getInstance(context).getDaoSession().getTimyDao().loadAll());

				_regions = new HashMap<>();

				// Each place goes to the first zone whose id equals its zone_id; places that match
				// no zone are dropped and never tested.
				for (Places p : places) {
					Zone zone = null;
					// -- group places as zones.
					for (int i = 0; i < zones.size(); i++) {
						if (zones.get(i).getId() == Long.valueOf(p.getZone_id())) {
							zone = zones.get(i);
							break;
						}
					}
					if (zone != null) {
						if (_regions.containsKey(zone))
							_regions.get(zone).add(p);
						else {
							ArrayList<Places> temp = new ArrayList<Places>();
							temp.add(p);
							_regions.put(zone, temp);
						}
					}
				}

				// ---check distance from zones.
				GeoCalculations gc = new GeoCalculations(context);
				// Every zone the location lies in triggers its own notification.
				for (Zone key : _regions.keySet())
					if (Contains(_regions.get(key), locationCenter))
						if (key.getSendpush()) {
							// ------- inside zone.
							notifyUser("You are in " + key.getMessage());
						}

				// ---check distance from timys.
				Timy closerTimy = gc.getcloserTimyDistance(timys);
				if (closerTimy != null) {
					// ------- close to a timy.
					notifyUser("You are closing to " + closerTimy.getTitle());
				}
			}
		} catch (Exception e) {
			// Any failure, such as a database or parsing error, ends the remaining checks for this
			// call without notifying.
			e.printStackTrace();
		}
	}

	/**
	 * Ray-casting point-in-polygon test: the places are the polygon's vertices in order, and the
	 * last vertex closes the ring. Each edge that spans the location's longitude toggles the
	 * result when it crosses above the location's latitude. Example: for the square with corners
	 * at latitude 0 and 10 and longitude 0 and 10, the point (5, 5) toggles once, on the top edge
	 * at latitude 10, so it is inside. The list must not be empty.
	 */
	public boolean Contains(ArrayList<Places> zonePlaces, LatLng location) {

		if (location == null)
			return false;

		LatLng lastPoint = new LatLng(Double.valueOf(zonePlaces.get(zonePlaces.size() - 1).getLatitude()),
				Double.valueOf(zonePlaces.get(zonePlaces.size() - 1).getLongitude()));

		boolean isInside = false;
		double x = location.longitude;

		for (Places point : zonePlaces) {
			double x1 = lastPoint.longitude;
			double x2 = Double.valueOf(point.getLongitude());
			double dx = x2 - x1;

			// Example: x1 = 179 and x2 = -179 with a positive x moves x2 to 181, so dx becomes 2
			// rather than -358.
			if (Math.abs(dx) > 180.0) {
				// we have, most likely, just jumped the dateline (could do
				// further validation to this effect if needed). normalise the
				// numbers.
				if (x > 0) {
					while (x1 < 0)
						x1 += 360;
					while (x2 < 0)
						x2 += 360;
				} else {
					while (x1 > 0)
						x1 -= 360;
					while (x2 > 0)
						x2 -= 360;
				}
				dx = x2 - x1;
			}

			// The half-open comparison counts a vertex lying exactly on x for only one of its two
			// edges.
			if ((x1 <= x && x2 > x) || (x1 >= x && x2 < x)) {
				double grad = (Double.valueOf(point.getLatitude()) - lastPoint.latitude) / dx;
				double intersectAtLat = lastPoint.latitude + ((x - x1) * grad);

				if (intersectAtLat > location.latitude) {
					if (isInside)
						isInside = false;
					else
						isInside = true;
				}
			}
			lastPoint = new LatLng(Double.valueOf(point.getLatitude()), Double.valueOf(point.getLongitude()));
		}

		return isInside;
	}

	private void notifyUser(String msg) {
		// A notification is sent when the message differs from the last one stored, or when it is
		// the same but more than 7200000 ms (two hours) have passed. An unset last time reads as
		// 0, so the first repeat always passes.
		if (!DatabaseUtils.getNotificationMessege(context).equals(msg)
				|| DatabaseUtils.getNotificationMessege(context).equals(msg)
				&& Calendar.getInstance().getTimeInMillis() - DatabaseUtils.getLastNotification(context) > 7200000)

			if (DatabaseUtils.getSigned(context).equals("YES") && DatabaseUtils.getNotification(context).equals("YES")) {
				Intent intent = new Intent(context, MapGraphActivity.class);
				Calendar calendar = Calendar.getInstance();
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setAutoCancel(true).setDefaults(android.app.Notification.DEFAULT_ALL)
						.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle("SWAN").setContentText(msg)
						.setDefaults(android.app.Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_LIGHTS)
						.setContentIntent(contentIntent)
						.setContentInfo(calendar.get(Calendar.HOUR) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE)));

				// Stored before posting, so the next call compares against this message and time.
				DatabaseUtils.setNotificationMessege(context, msg);
				DatabaseUtils.setLastNotification(context, Calendar.getInstance().getTimeInMillis());

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The fixed id 1 makes each new notification replace the previous one.
				notificationManager.notify(1, builder.build());

			}
	}

}
