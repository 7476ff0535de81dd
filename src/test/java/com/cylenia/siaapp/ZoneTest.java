/*
 * Tests zone and nearby-news notifications. tables() runs TablesService, and sync() waits until
 * both zones are stored. locate() sets a location, runs LocationService and returns the posted
 * text, while check() calls checkLocation directly at INSIDE. posted() returns the first
 * notification's text, or null if there is none, and then cancels all notifications, so every call
 * sees only what it caused. Contains is tested on a plain rectangle and on one that crosses the
 * date line.
 */
package com.cylenia.siaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import com.cylenia.siaapp.Android.Database.Places;
import com.cylenia.siaapp.Helpers.*;
import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Zone and nearby-news notifications in background (TablesService, then LocationService) and their rules. */
public class ZoneTest extends AppTest {
	/**
	 * The text expected at INSIDE: "You are in " followed by the zone's message.
	 */
	private static final String IN = "You are in You are entering a high risk area in central Beirut. Stay alert.";
	private static final LatLng INSIDE = new LatLng(33.915, 35.535);

	private long zones() {
		return DatabaseUtils.getInstance(app).getDaoSession().getZoneDao().count();
	}

	private void tables() {
		Robolectric.buildService(TablesService.class, new Intent(app, TablesService.class)).create().startCommand(0, 1);
	}

	private void sync() {
		tables();
		waitFor(() -> zones() == 2);
	}

	private String posted() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String text = shadowOf(nm).size() == 0 ? null
				: shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		// Cancelling here keeps each locate or check from seeing an earlier notification.
		nm.cancelAll();
		return text;
	}

	private String locate(double latitude, double longitude) {
		setLocation(latitude, longitude);
		Robolectric.buildService(LocationService.class, new Intent(app, LocationService.class)).create().startCommand(0, 1);
		return posted();
	}

	private String check() {
		new CurrentLocationService().checkLocation(app, INSIDE);
		return posted();
	}

	@Test
	public void locationServiceNotifiesZoneAndNearbyNews() {
		signedIn();
		sync();
		assertEquals(IN, locate(INSIDE.latitude, INSIDE.longitude));
		// This point lies near the "Coastal highway jam" news item.
		assertEquals("You are closing to Coastal highway jam", locate(33.9381, 35.5897));
	}

	@Test
	public void containsInsideOutsideAndAcrossTheDateLine() {
		CurrentLocationService s = new CurrentLocationService();
		// Corners are given as latitude and longitude pairs; places() passes the longitude to
		// Places first.
		ArrayList<Places> zone = places(33.85, 35.48, 33.85, 35.54, 33.92, 35.54, 33.92, 35.48);
		// This rectangle runs from longitude 170 across the date line to -170, so both 179 and
		// -179 are inside and latitude 20 is outside.
		ArrayList<Places> line = places(-10, 170, -10, -170, 10, -170, 10, 170);
		assertTrue(s.Contains(zone, new LatLng(33.88, 35.51)));
		assertFalse(s.Contains(zone, new LatLng(33.80, 35.51)));
		assertTrue(s.Contains(line, new LatLng(0, 179)));
		assertTrue(s.Contains(line, new LatLng(0, -179)));
		assertFalse(s.Contains(line, new LatLng(20, 179)));
	}

	private static ArrayList<Places> places(double... latLng) {
		ArrayList<Places> places = new ArrayList<>();
		for (int i = 0; i < latLng.length; i += 2)
			places.add(new Places(null, "" + latLng[i + 1], "" + latLng[i], "1"));
		return places;
	}

	@Test
	public void sameMessageWaitsTwoHours() {
		signedIn();
		sync();
		assertEquals(IN, check());
		// The same message is not repeated at once.
		assertNull(check());
		// Setting the last notification two hours and one minute back lets the same message
		// through again.
		DatabaseUtils.setLastNotification(app, System.currentTimeMillis() - 2 * 3600 * 1000 - 60000);
		assertEquals(IN, check());
	}

	@Test
	public void notificationsOffOrSignedOutSilence() throws Exception {
		signedIn();
		DatabaseUtils.setNotification(app, "NO");
		tables();
		// The latch is queued on the serial executor, so once it counts down, every task queued
		// there before it has finished.
		CountDownLatch queued = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
		queued.await();
		// With notifications off, the sync stores no zones.
		assertEquals(0, zones());
		DatabaseUtils.setNotification(app, "YES");
		sync();
		// Notifications off while signed in, then notifications on while signed out; each
		// combination silences both the service and the direct check.
		for (String[] off : new String[][] { { "NO", "YES" }, { "YES", "NO" } }) {
			DatabaseUtils.setNotification(app, off[0]);
			DatabaseUtils.setSigned(app, off[1]);
			assertNull(locate(INSIDE.latitude, INSIDE.longitude));
			assertNull(check());
		}
		DatabaseUtils.setSigned(app, "YES");
		assertEquals(IN, check());
	}
}
