package com.cylenia.siaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 9 (hot lines), 11 (SOS from each screen's menu), 12 (notifications on/off) and 13 (sign out). */
public class MenuTest extends AppTest {

	@Test
	public void hotLinesTabsViewAndCall() {
		LatestNewsActivity news = news();
		shadowOf(news).clickMenuItem(3);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(HotLineActivity.class.getName(), open.getComponent().getClassName());
		HotLineActivity hl = start(HotLineActivity.class, open);
		ListView lv = hl.findViewById(R.id.lv_hotlines);
		tab(hl, R.id.txt_embassies, "Embassy of France", "Embassy of the United Kingdom");
		tab(hl, R.id.txt_others, "SWAN travellers desk", "Travel advice");
		tab(hl, R.id.txt_hotlines, "Internal Security Forces", "Civil Defense", "Lebanese Red Cross");

		row(lv, 2, R.id.txt_view).performClick();
		Intent view = shadowOf(hl).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.redcross.org.lb", view.getDataString());
		assertEquals(View.GONE, row(lv, 0, R.id.txt_view).getVisibility());

		row(lv, 0, R.id.txt_call).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Proceed Call", shadowOf(dialog).getMessage().toString());
		yes(dialog);
		Intent call = shadowOf(hl).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:112", call.getDataString());
	}

	@Test
	public void sosFromEachScreenReachesServerAndEveryBuddy() {
		String member = signedIn("+96170111111", "+96170222222");
		setLocation(33.8938, 35.5018);
		Robolectric.buildService(EventsServiceListing.class).create().startCommand(0, 1);
		waitFor(() -> DatabaseUtils.getInstance(app).getDaoSession().getContactDao().count() == 2);
		LatestNewsActivity news = start(LatestNewsActivity.class);
		sos(news, 1, member);
		sos(start(HotLineActivity.class), 2, member);
		sos(start(BuddyBuddyActivity.class), 3, member);
		ListView lv = news.findViewById(R.id.lv_news);
		waitFor(() -> lv.getAdapter() != null);
		lv.performItemClick(null, 0, 0);
		sos(start(MapGraphActivity.class, shadowOf(news).getNextStartedActivity()), 4, member);
	}

	@Test
	public void notificationsOffAndOnAgain() {
		LatestNewsActivity news = news();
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
		waitFor(() -> lv.getAdapter() != before);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++)
			shown.add(((HashMap<?, ?>) lv.getItemAtPosition(i)).get("title").toString());
		assertEquals(List.of(titles), shown);
	}

	private static View row(ListView lv, int position, int id) {
		return lv.getAdapter().getView(position, null, lv).findViewById(id);
	}

	private void sos(Activity screen, int n, String member) {
		Sms.sent.clear();
		shadowOf(screen).clickMenuItem(6);
		waitFor(() -> Sms.sent.size() == 2);
		Map<String, String> sos = SoapServer.rows("sos").get(n - 1);
		assertEquals(screen.getLocalClassName(), List.of(member, "33.8938", "35.5018"),
				List.of("" + sos.get("membership_id"), "" + sos.get("latitude"), "" + sos.get("longitude")));
		for (String text : Sms.sent.values())
			assertTrue(text.contains("SOS\nLongitude: 35.5018\nLatitude: 33.8938"));
	}
}
