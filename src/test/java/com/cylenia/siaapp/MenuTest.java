/*
 * Tests the actions shared by the screens' menus and action bar. These are the hot line tabs with
 * their view and call buttons, SOS sent from each screen (online, offline and before any position
 * is known), the notification setting and sign-out. SOS needs the buddies in the local database,
 * so EventsServiceListing runs first to copy them from the server. The helpers sos() and tab()
 * hold the detailed checks, reading server rows from SoapServer and texts from Sms.sent.
 */
package com.cylenia.siaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylenia.siaapp.Helpers.DatabaseUtils;
import com.cylenia.siaapp.Helpers.EventsServiceListing;
import com.cylenia.siaapp.Screens.BuddyBuddyActivity;
import com.cylenia.siaapp.Screens.HotLineActivity;
import com.cylenia.siaapp.Screens.LatestNewsActivity;
import com.cylenia.siaapp.Screens.MapGraphActivity;
import com.cylenia.siaapp.server.SoapServer;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Hot lines, SOS from each screen's menu, notifications on/off and sign out. */
public class MenuTest extends AppTest {

	@Test
	public void hotLinesTabsViewAndCall() {
		LatestNewsActivity news = news();
		shadowOf(news).clickMenuItem(3);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(HotLineActivity.class.getName(), open.getComponent().getClassName());
		HotLineActivity hl = start(HotLineActivity.class, open);
		ListView lv = hl.findViewById(R.id.lv_hotlines);
		// Each tab replaces the list's adapter; the titles are checked in their listed order.
		tab(hl, R.id.txt_embassies, "Embassy of France", "Embassy of the United Kingdom");
		tab(hl, R.id.txt_others, "SWAN travellers desk", "Travel advice");
		tab(hl, R.id.txt_hotlines, "Internal Security Forces", "Civil Defense", "Lebanese Red Cross");

		row(lv, 2, R.id.txt_view).performClick();
		Intent view = shadowOf(hl).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.redcross.org.lb", view.getDataString());
		// A row with no web address hides its view button.
		assertEquals(View.GONE, row(lv, 0, R.id.txt_view).getVisibility());

		row(lv, 0, R.id.txt_call).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Proceed Call", shadowOf(dialog).getMessage().toString());
		// The call is placed only after the confirmation is accepted.
		yes(dialog);
		Intent call = shadowOf(hl).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:112", call.getDataString());
	}

	@Test
	public void sosFromEachScreenReachesServerAndEveryBuddy() {
		String member = signedIn("+96170111111", "+96170222222");
		// Starting the listing service once copies the two buddies into the local database, which
		// is where SOS takes its numbers from.
		Robolectric.buildService(EventsServiceListing.class).create().startCommand(0, 1);
		waitFor(() -> DatabaseUtils.getInstance(app).getDaoSession().getContactDao().count() == 2);
		TimeZone zone = TimeZone.getDefault();
		// Switching to a zone with a nonzero offset means a local time labelled Z would fail the
		// check in sos(); the previous zone is restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Beirut"));
		try {
			// the screens open before the position is known
			LatestNewsActivity news = start(LatestNewsActivity.class);
			HotLineActivity hotLines = start(HotLineActivity.class);
			BuddyBuddyActivity buddy = start(BuddyBuddyActivity.class);
			ListView lv = news.findViewById(R.id.lv_news);
			waitFor(() -> lv.getAdapter() != null);
			lv.performItemClick(null, 0, 0);
			MapGraphActivity map = start(MapGraphActivity.class, shadowOf(news).getNextStartedActivity());
			// No position is known yet, so the first row stores empty coordinates.
			sos(map, 1, member, "", "");
			setLocation(33.8938, 35.5018);
			sos(news, 2, member, "33.8938", "35.5018");
			sos(hotLines, 3, member, "33.8938", "35.5018");
			sos(buddy, 4, member, "33.8938", "35.5018");
			// The map is checked again now that a position is known.
			sos(map, 5, member, "33.8938", "35.5018");
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void sosOfflineStillTextsEveryBuddyAndSaysTheServerMissedIt() {
		signedIn("+96170111111", "+96170222222");
		Robolectric.buildService(EventsServiceListing.class).create().startCommand(0, 1);
		waitFor(() -> db().getContactDao().count() == 2);
		// From here every connection is refused, but the SMS still go out.
		offline();
		for (Class<? extends Activity> screen : List.of(LatestNewsActivity.class, HotLineActivity.class, BuddyBuddyActivity.class,
				MapGraphActivity.class)) {
			Activity a = start(screen);
			Sms.sent.clear();
			// Reset so that baguette() reads this screen's toast and not an earlier one.
			ShadowToast.reset();
			shadowOf(a).clickMenuItem(6);
			waitFor(() -> Sms.sent.size() == 2);
			assertEquals(screen.getSimpleName(), "SOS could not reach the server", baguette());
		}
	}

	@Test
	public void notificationsOffAndOnAgain() {
		LatestNewsActivity news = news();
		// Each accepted dialog toggles the setting: first to NO, then back to YES.
		for (String expected : new String[] { "NO", "YES" }) {
			shadowOf(news).clickMenuItem(4);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Notification Settings", shadowOf(dialog).getTitle().toString());
			yes(dialog);
			assertEquals(expected, DatabaseUtils.getNotification(app));
		}
	}

	@Test
	public void signOutFromTheActionBar() {
		LatestNewsActivity news = news();
		TextView signOut = news.getActionBar().getCustomView().findViewById(R.id.txt_sign_in);
		assertEquals("SIGN OUT", signOut.getText().toString());
		signOut.performClick();
		assertEquals("NO", DatabaseUtils.getSigned(app));
		// Sign-out finishes the screen with result 500 after clearing the signed flag.
		assertEquals(500, shadowOf(news).getResultCode());
		assertTrue(news.isFinishing());
	}

	private LatestNewsActivity news() {
		signedIn();
		return start(LatestNewsActivity.class);
	}

	private void tab(HotLineActivity hl, int id, String... titles) {
		ListView lv = hl.findViewById(R.id.lv_hotlines);
		waitFor(() -> lv.getAdapter() != null);
		Object before = lv.getAdapter();
		hl.findViewById(id).performClick();
		// The tab loads asynchronously; a new adapter object shows its data has arrived.
		waitFor(() -> lv.getAdapter() != before);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++)
			shown.add(((HashMap<?, ?>) lv.getItemAtPosition(i)).get("title").toString());
		assertEquals(List.of(titles), shown);
	}

	private static View row(ListView lv, int position, int id) {
		return lv.getAdapter().getView(position, null, lv).findViewById(id);
	}

	private void sos(Activity screen, int n, String member, String latitude, String longitude) {
		Sms.sent.clear();
		shadowOf(screen).clickMenuItem(6);
		waitFor(() -> Sms.sent.size() == 2);
		// Row n−1, because each call to sos() adds one row to the server's sos table.
		Map<String, String> sos = SoapServer.rows("sos").get(n - 1);
		assertEquals(screen.getLocalClassName(), List.of(member, latitude, longitude),
				List.of("" + sos.get("membership_id"), sos.getOrDefault("latitude", ""), sos.getOrDefault("longitude", "")));
		// the time marked Z is UTC
		long sent = LocalDateTime.parse(sos.get("datedate")).toInstant(ZoneOffset.UTC).toEpochMilli();
		// The UTC time the server stored must be within a minute of the real clock.
		assertTrue(Math.abs(System.currentTimeMillis() - sent) < 60000);
		for (String text : Sms.sent.values())
			assertTrue(text.contains("SOS\nLongitude: " + longitude + "\nLatitude: " + latitude + "\nDate: " + sos.get("datedate") + "Z\n"));
		// each message's sent and delivered reports are shown once
		int shown = ShadowToast.shownToastCount();
		// One SENT and one DELIVERED report per buddy: four broadcasts, and four toasts in all
		// even though several screens are open.
		for (String report : new String[] { "SMS_SENT", "SMS_SENT", "SMS_DELIVERED", "SMS_DELIVERED" }) {
			app.sendOrderedBroadcast(new Intent(report), null, null, null, Activity.RESULT_OK, null, null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(shown + 4, ShadowToast.shownToastCount());
	}
}
