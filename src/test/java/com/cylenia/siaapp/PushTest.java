/*
 * Tests Parse push handling by broadcasting the push intents to the app's own package and reading
 * what the notification manager then holds. push() builds an intent whose action is
 * "com.parse.push.intent." plus RECEIVE or OPEN, with an alert in the JSON data, then idles the
 * main looper so the receiver runs before the notifications are listed. A RECEIVE while signed in
 * posts the alert text, and an OPEN starts the news screen; while signed out or with notifications
 * set to "NO", nothing is posted.
 */
package com.cylenia.siaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cylenia.siaapp.Helpers.DatabaseUtils;
import com.cylenia.siaapp.Screens.LatestNewsActivity;

import java.util.List;

import org.junit.Test;

/** A Parse push through the manifest's Receiver. */
public class PushTest extends AppTest {

	@Test
	public void pushIsShownWhenSignedInAndOpeningItOpensTheNews() {
		signedIn();
		List<Notification> shown = push("RECEIVE");
		assertEquals(1, shown.size());
		assertEquals("Curfew tonight", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		push("OPEN");
		assertEquals(LatestNewsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushIsHiddenWhenSignedOutOrNotificationsOff() {
		// Before signedIn() runs, the push must post nothing.
		assertEquals(List.of(), push("RECEIVE"));
		signedIn();
		DatabaseUtils.setNotification(app, "NO");
		assertEquals(List.of(), push("RECEIVE"));
	}

	private List<Notification> push(String action) {
		// setPackage limits delivery to this app's own receivers.
		app.sendBroadcast(new Intent("com.parse.push.intent." + action).setPackage(app.getPackageName())
				.putExtra("com.parse.Data", "{\"alert\":\"Curfew tonight\"}"));
		// Idling lets the queued broadcast reach the receiver before the notifications are read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}
}
