/*
 * Tests the four background services by running each one directly against the test server and
 * checking the local database, posted notifications, the SMS texts recorded in Sms.sent and the
 * alarm set for the next run. event() inserts a server event whose start and end lie a given
 * number of minutes from now. listing() runs EventsServiceListing until the expected number of
 * events is stored locally, so the event services can then read them. rescheduled() checks that
 * the next alarm starts the given service the given number of minutes from now, to within five
 * seconds. run() creates and starts a service with flags 0 and start id 1.
 */
package com.cylenia.siaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.cylenia.siaapp.Android.Database.DaoSession;
import com.cylenia.siaapp.Android.Database.events;
import com.cylenia.siaapp.Helpers.DatabaseUtils;
import com.cylenia.siaapp.Helpers.EventService;
import com.cylenia.siaapp.Helpers.EventServiceWarning;
import com.cylenia.siaapp.Helpers.EventsServiceListing;
import com.cylenia.siaapp.Helpers.Messages;
import com.cylenia.siaapp.Helpers.TablesService;
import com.cylenia.siaapp.Screens.LatestNewsActivity;
import com.cylenia.siaapp.server.SoapServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The services: TablesService, EventService, EventServiceWarning and EventsServiceListing. */
public class ServicesTest extends AppTest {
	/**
	 * Two buddy phone numbers, passed to signedIn and expected as the SMS recipients.
	 */
	private static final String B1 = "0096171111111", B2 = "0096172222222";

	@Test
	public void tablesServiceSyncsNewsZonesPlacesAndCategories() {
		signedIn();
		run(TablesService.class);
		DaoSession db = db();
		// The sync is awaited on the category count; the other counts are then checked directly.
		waitFor(() -> db.getCategoryDao().count() == 3);
		assertEquals(List.of(7L, 2L, 8L), List.of(db.getTimyDao().count(), db.getZoneDao().count(), db.getPlacesDao().count()));
		// Item 1's is_red is stored as the string "true".
		assertEquals(List.of("Gunfire reported downtown", "Security", "true"), List.of(db.getTimyDao().load(1L).getTitle(),
				db.getTimyDao().load(1L).getCategory(), db.getTimyDao().load(1L).getIs_red()));
		assertEquals("Beirut Central", db.getZoneDao().load(1L).getZone());
		// Place 6 keeps its latitude, longitude and zone id as strings.
		assertEquals(List.of("34.40", "35.86", "2"), List.of(db.getPlacesDao().load(6L).getLatitude(),
				db.getPlacesDao().load(6L).getLongitude(), db.getPlacesDao().load(6L).getZone_id()));
		assertEquals("Demonstration", db.getCategoryDao().load(2L).getTitle());
		// offline, the next sync keeps what it has
		offline();
		PausedExecutorService tasks = pausedTasks();
		run(TablesService.class);
		tasks.runAll();
		assertEquals(List.of(7L, 2L, 8L, 3L), List.of(db.getTimyDao().count(), db.getZoneDao().count(), db.getPlacesDao().count(),
				db.getCategoryDao().count()));
	}

	@Test
	public void eventServiceWarnsOfAnEventEndingWithin15Minutes() {
		// The event started 30 minutes ago and ends in 10, inside the 15-minute window.
		event(signedIn(), "Hike", -30, 10, false);
		listing(1);
		ServiceController<EventService> service = run(EventService.class);
		List<Notification> shown = shadowOf(notifications()).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Event Warning", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Opening the notification starts the news screen with the event as its WARNING extra.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(LatestNewsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Hike", ((events) open.getSerializableExtra(LatestNewsActivity.WARNING)).getTitle());
		service.destroy();
		// Once destroyed, the service sets an alarm to run again in 10 minutes.
		rescheduled(EventService.class, 10);
	}

	@Test
	public void eventServiceWarningTextsEveryBuddyWhenAnEventEndedUnstopped() {
		// The set location appears in the SMS, longitude before latitude.
		setLocation(33.9, 35.5);
		// The event ended 5 minutes ago without being stopped.
		event(signedIn(B1, B2), "Hike", -60, -5, false);
		listing(1);
		events e = db().getEventsDao().loadAll().get(0);
		ServiceController<EventServiceWarning> service = run(EventServiceWarning.class);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String sms = String.format(Messages.WARNING, "Jane Doe", "Hike", f.format(e.getDate_start()), f.format(e.getEnd_date()),
				"Longitude: 35.5\nLatitude: 33.9\n");
		// Both buddies get the same text, and no other number gets any.
		assertEquals(Map.of(B1, sms, B2, sms), Sms.sent);
		service.destroy();
		rescheduled(EventServiceWarning.class, 10);
	}

	@Test
	public void eventServiceWarningTellsOnceOfEachEndSinceTheLastCheck() {
		// The event ended 12 minutes ago, after the last check made 15 minutes ago, so the first
		// run texts B1 and the second finds no new end.
		event(signedIn(B1), "Hike", -60, -12, false);
		listing(1);
		// the last check was 15 minutes ago
		DatabaseUtils.setLastWarning(app, System.currentTimeMillis() - 15 * 60000L);
		run(EventServiceWarning.class);
		assertTrue(Sms.sent.get(B1).contains("Hike"));
		Sms.sent.clear();
		run(EventServiceWarning.class);
		assertEquals(Map.of(), Sms.sent);
	}

	@Test
	public void eventsOutsideTheWindowsWarnNobody() {
		// None of these five events starts a warning: one ends beyond 15 minutes, one ended 20
		// minutes ago, one has not started, and two are already stopped.
		String id = signedIn(B1);
		event(id, "ends in 30 minutes", -10, 30, false);
		event(id, "ended 20 minutes ago", -60, -20, false);
		event(id, "not started", 5, 10, false);
		event(id, "stopped, ends in 10", -10, 10, true);
		event(id, "stopped, ended 5 minutes ago", -60, -5, true);
		listing(5);
		run(EventService.class);
		run(EventServiceWarning.class);
		assertEquals(List.of(), shadowOf(notifications()).getAllNotifications());
		assertEquals(Map.of(), Sms.sent);
	}

	@Test
	public void eventsServiceListingBringsServerEventsAndReschedulesWhileSignedIn() {
		event(signedIn(B1), "Hike", 60, 120, false);
		listing(1).destroy();
		events e = db().getEventsDao().loadAll().get(0);
		// The local copy keeps the server id as t_id, and its start and end are 60 and 120 minutes
		// from now, so 3600 seconds apart.
		assertEquals(List.of(SoapServer.rows("events").get(0).get("id"), "Hike", false, 3600L),
				List.of(e.getT_id(), e.getTitle(), e.getStopstop(), (e.getEnd_date().getTime() - e.getDate_start().getTime()) / 1000));
		// While signed in, the listing runs again in 4 minutes.
		rescheduled(EventsServiceListing.class, 4);
		// offline, the next listing keeps the buddies and events
		offline();
		PausedExecutorService tasks = pausedTasks();
		run(EventsServiceListing.class);
		tasks.runAll();
		// The offline run keeps the one buddy and the one event.
		assertEquals(List.of(1L, 1L), List.of(db().getContactDao().count(), db().getEventsDao().count()));
		DatabaseUtils.setSigned(app, "NO");
		listing(1).destroy();
		// Signed out, the listing sets no alarm; the wait in listing passes at once because the
		// old event is still stored.
		assertNull(alarms().peekNextScheduledAlarm());
	}

	private void event(String member, String title, int fromMinutes, int toMinutes, boolean stopped) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		// The L suffix makes the minute offset a long product.
		call("insert_events", "membership_id", member, "title", title, "date_start", f.format(new Date(System.currentTimeMillis() + fromMinutes * 60000L)),
				"date_end", f.format(new Date(System.currentTimeMillis() + toMinutes * 60000L)), "stopstop", "" + stopped);
	}

	private ServiceController<EventsServiceListing> listing(int events) {
		ServiceController<EventsServiceListing> service = run(EventsServiceListing.class);
		waitFor(() -> db().getEventsDao().count() == events);
		return service;
	}

	private static <T extends Service> ServiceController<T> run(Class<T> type) {
		return Robolectric.buildService(type).create().startCommand(0, 1);
	}

	private void rescheduled(Class<?> service, int minutes) {
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(service.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// The alarm time may differ from now plus the minutes by up to 5000 ms.
		assertEquals(System.currentTimeMillis() + minutes * 60000L, alarm.triggerAtTime, 5000);
	}

	private org.robolectric.shadows.ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
