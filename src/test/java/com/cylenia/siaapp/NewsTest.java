/*
 * Tests for the security-news screen: the update list with its order and text colours, the
 * calendar filter, the map opened for a tapped item, and the warning shown for a running event.
 * news() signs in, starts LatestNewsActivity and waits until the list has an adapter. warning()
 * signs in, inserts an event on the server, runs EventsServiceListing until the event is stored
 * locally, then opens the news screen with that event as its WARNING extra and checks the dialog's
 * question. The warning tests then press a dialog button and read the server's events row to see
 * whether stopstop changed.
 */
package com.cylenia.siaapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylenia.siaapp.Android.Database.Timy;
import com.cylenia.siaapp.Helpers.EventsServiceListing;
import com.cylenia.siaapp.Screens.LatestNewsActivity;
import com.cylenia.siaapp.Screens.LatestNewsAdapter;
import com.cylenia.siaapp.Screens.MapGraphActivity;
import com.cylenia.siaapp.server.SoapServer;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Security updates (list, colours, calendar filter, item on the map) and the event warning. */
public class NewsTest extends AppTest {

	@Test
	public void newsNewestFirstRedInRedAndTappedItemOnTheMap() {
		LatestNewsActivity news = news();
		ListView lv = news.findViewById(R.id.lv_news);
		// All seven titles in this exact order, read from the list through titles().
		assertEquals(List.of("Checkpoint in Achrafieh", "Airport road slowed", "Sit-in in Hamra", "Gunfire reported downtown",
				"March near the Grand Serail", "Coastal highway jam", "Power cut in Furn el Chebbak"), titles(lv));
		// Each row is built fresh with a null convertView; only position 3, "Gunfire reported
		// downtown", must have red text and every other row black.
		for (int i = 0; i < lv.getCount(); i++)
			assertEquals(i == 3 ? Color.RED : Color.BLACK,
					((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txt_timy_text)).getCurrentTextColor());
		// a row recycled for an item with no date shows none
		LatestNewsAdapter adapter = new LatestNewsAdapter(news, R.layout.layout_timy_item, List.of((Timy) lv.getItemAtPosition(0), new Timy()));
		// The row built for item 0, which has a date, is passed back as the convertView for item
		// 1, so the recycled path must clear the old day text to "".
		View row = adapter.getView(1, adapter.getView(0, null, lv), lv);
		assertEquals("", ((TextView) row.findViewById(R.id.txt_timy_day)).getText().toString());

		// Position 3 and id 3 select the red "Gunfire reported downtown" item.
		lv.performItemClick(null, 3, 3);
		Intent next = shadowOf(news).getNextStartedActivity();
		assertEquals(MapGraphActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Gunfire reported downtown", ((Timy) next.getSerializableExtra(MapGraphActivity.SELECTED)).getTitle());
		// The map is started with the very intent the list sent, so the SELECTED extra reaches it.
		MapGraphActivity map = start(MapGraphActivity.class, next);
		List<MarkerOptions> markers = ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getMap().getMarkers();
		// Only the selected item is placed on the map, at the expected coordinates to within 1e-9
		// degrees.
		assertEquals(1, markers.size());
		assertEquals("Gunfire reported downtown", markers.get(0).getTitle());
		assertEquals(33.8938, markers.get(0).getPosition().latitude, 1e-9);
		assertEquals(35.5018, markers.get(0).getPosition().longitude, 1e-9);
	}

	@Test
	public void calendarShowsOnlyTheChosenDaysActiveNews() {
		LatestNewsActivity news = news();
		ListView lv = news.findViewById(R.id.lv_news);
		// The adapter reference is kept because picking a date installs a new adapter; the wait
		// below ends only once it has been replaced.
		Object before = lv.getAdapter();
		pickYesterday(news.findViewById(R.id.calendar));
		waitFor(() -> lv.getAdapter() != before);
		// Of the seven items, only this one is expected for yesterday.
		assertEquals(List.of("March near the Grand Serail"), titles(lv));
	}

	@Test
	public void warningYesStopsTheEventOnTheServer() {
		warning();
		yes(ShadowAlertDialog.getLatestAlertDialog());
		// The stop reaches the server asynchronously, so this polls; row 0 is the only event
		// warning() inserted.
		waitFor(() -> "true".equals(SoapServer.rows("events").get(0).get("stopstop")));
	}

	@Test
	public void warningNoLeavesTheEventAndShowsTheNews() {
		LatestNewsActivity news = warning();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ListView lv = news.findViewById(R.id.lv_news);
		// After "No" the news list loads as usual, with the same seven items as the unfiltered
		// list.
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(7, lv.getCount());
		assertEquals("SIGN OUT", ((TextView) news.getActionBar().getCustomView().findViewById(R.id.txt_sign_in)).getText().toString());
		// The event stays active on the server.
		assertEquals("false", SoapServer.rows("events").get(0).get("stopstop"));
	}

	private LatestNewsActivity warning() {
		String member = signedIn();
		call("insert_events", "membership_id", member, "title", "Trip to Tyre", "date_start", "2030-01-01T10:00:00",
				"date_end", "2030-01-01T12:00:00", "stopstop", "false");
		// startCommand is called with flags 0 and start id 1.
		Robolectric.buildService(EventsServiceListing.class).create().startCommand(0, 1);
		waitFor(() -> db().getEventsDao().count() == 1);
		// The stored event, not the server row, is passed as the WARNING extra.
		LatestNewsActivity news = start(LatestNewsActivity.class, new Intent(app, LatestNewsActivity.class)
				.putExtra(LatestNewsActivity.WARNING, db().getEventsDao().loadAll().get(0)));
		assertEquals("Do you want to deactivate Trip to Tyre event?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return news;
	}

	private LatestNewsActivity news() {
		signedIn();
		LatestNewsActivity news = start(LatestNewsActivity.class);
		ListView lv = news.findViewById(R.id.lv_news);
		waitFor(() -> lv.getAdapter() != null);
		return news;
	}

	/**
	 * Reads each list item through the adapter as a Timy; an empty list gives an empty list.
	 */
	private static List<String> titles(ListView lv) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++)
			titles.add(((Timy) lv.getItemAtPosition(i)).getTitle());
		return titles;
	}
}
