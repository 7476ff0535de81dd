/*
 * Tests MapGraphActivity on the stub server's data: today's news markers, the two zone polygons,
 * the category drawer and its filters, and the date picker. It also covers the zone notification
 * on a location update and setup with every location provider off. open() signs in, opens the map
 * from the news menu and waits until both zones are drawn; markers() returns the titles of the
 * markers on the map.
 */
package com.cylenia.siaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.cylenia.siaapp.Screens.LatestNewsActivity;
import com.cylenia.siaapp.Screens.MapGraphActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The interactive map, and its zone notifications: CurrentLocationService on a location update. */
public class MapTest extends AppTest {
	private ActivityController<MapGraphActivity> screen;
	private MapGraphActivity map;
	private GoogleMap m;

	private void open() {
		signedIn();
		LatestNewsActivity news = start(LatestNewsActivity.class);
		shadowOf(news).clickMenuItem(1);
		screen = Robolectric.buildActivity(MapGraphActivity.class, shadowOf(news).getNextStartedActivity()).setup();
		map = screen.get();
		m = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// Zones arrive asynchronously, so two polygons on the map mean it is ready.
		waitFor(() -> m.getPolygons().size() == 2);
	}

	private Set<String> markers() {
		return m.getMarkers().stream().map(o -> o.getTitle()).collect(Collectors.toSet());
	}

	@Test
	public void drawerZonesTodaysNewsCategoryAndDateFilters() {
		open();
		Set<String> today = Set.of("Gunfire reported downtown", "Sit-in in Hamra", "Airport road slowed", "Checkpoint in Achrafieh");
		assertEquals(today, markers());
		// Each corner is rounded to hundredths; for example, a latitude of 33.85 reads as 3385.
		assertEquals(Set.of("[3385/3548, 3385/3554, 3392/3554, 3392/3548]", "[3440/3580, 3440/3586, 3446/3586, 3446/3580]"),
				m.getPolygons().stream().map(p -> p.getPoints().stream().map(l -> Math.round(l.latitude * 100) + "/"
						+ Math.round(l.longitude * 100)).collect(Collectors.toList()).toString()).collect(Collectors.toSet()));
		ListView list = map.findViewById(R.id.drawer_list);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_category)).getText().toString());
		assertEquals(List.of("Security", "Demonstration", "Traffic"), titles);
		// Child 1 of the drawer layout is the drawer panel.
		View drawer = ((ViewGroup) map.findViewById(R.id.drawer_layout)).getChildAt(1);
		assertEquals(View.GONE, drawer.getVisibility());
		map.findViewById(R.id.iv_open_categories).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		map.findViewById(R.id.iv_close_categories).performClick();
		assertEquals(View.GONE, drawer.getVisibility());

		View first = list.getAdapter().getView(0, null, list);
		((CheckBox) first.findViewById(R.id.ckbx_category)).setChecked(false);
		// Unticking the first category, Security, removes its two markers and keeps the other two.
		assertTrue(markers().containsAll(Set.of("Sit-in in Hamra", "Airport road slowed")));
		assertFalse(markers().contains("Gunfire reported downtown") || markers().contains("Checkpoint in Achrafieh"));
		// its row reused for the next category leaves the first one unticked
		list.getAdapter().getView(1, first, list);
		// Rebinding the reused row to category 1 must not carry its box state back to category 0.
		assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.ckbx_category)).isChecked());
		CheckBox all = map.findViewById(R.id.chkbx_select_all);
		all.setChecked(false);
		assertEquals(Set.of(), markers());
		// Filters hide only markers; both zones stay on the map.
		assertEquals(2, m.getPolygons().size());
		all.setChecked(true);
		assertTrue(markers().containsAll(today));

		pickYesterday(map.findViewById(R.id.calendar));
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		// Yesterday has a single news item, and the zones are unchanged.
		assertEquals(Set.of("March near the Grand Serail"), markers());
		assertEquals(2, m.getPolygons().size());
	}

	@Test
	public void locationUpdateInZoneNotifies() {
		open();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		// Multiplied by 100 these give 3391.5 and 3553.5, which lie inside the first square
		// (3385–3392 by 3548–3554).
		l.setLatitude(33.915);
		l.setLongitude(35.535);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The notification reads "You are in " followed by the zone's description.
		assertEquals("You are in You are entering a high risk area in central Beirut. Stay alert.",
				posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The map receives location updates only while it is alive; destroying it unregisters it.
		assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(map));
		screen.destroy();
		assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(map));
	}

	@Test
	public void withNoLocationProviderTheMapIsSetUpAllTheSame() {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locations.getAllProviders())
			shadowOf(locations).setProviderEnabled(provider, false);
		open();
		// With no provider enabled, setup still completes all the way to the action bar, which
		// shows the signed-in state.
		assertEquals("SIGN OUT", ((TextView) map.getActionBar().getCustomView().findViewById(R.id.txt_sign_in)).getText().toString());
	}
}
