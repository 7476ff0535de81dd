/*
 * Drives the Buddy Buddy screen and its add form against the stub SOAP server. buddy() opens the
 * screen from the news menu and waits out its loading dialog, and form() opens
 * ContactEventsActivity from an add button. save() and reload() reproduce the form finishing with
 * result 99 and the list screen reloading on that result, and refused() checks a save that only
 * shows a toast. Assertions read rows from SoapServer, texts from Sms.sent and rows from the
 * lists' adapters.
 */
package com.cylenia.siaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cylenia.siaapp.Helpers.Messages;
import com.cylenia.siaapp.Screens.BuddyBuddyActivity;
import com.cylenia.siaapp.Screens.ContactEventsActivity;
import com.cylenia.siaapp.Screens.LatestNewsActivity;
import com.cylenia.siaapp.server.SoapServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buddy Buddy: the lists, adding a contact (typed or from the phone) and an event, and their rules. */
public class BuddyTest extends AppTest {
	private static final String B1 = "0096171111111", B2 = "0096172222222";

	@Test
	public void listsFromServerAndTypedContactIsToldAndListed() {
		// B1 exists only on the server, so it appears on the screen only if the screen fetches it.
		String id = signedIn(B1);
		call("insert_events", "membership_id", id, "title", "Trip", "date_start", "2030-01-01T10:00:00", "date_end",
				"2030-01-01T12:30:00", "stopstop", "false");
		BuddyBuddyActivity b = buddy();
		assertEquals(List.of("Buddy " + B1, B1), row(b, R.id.lv_contacts, 0));
		// The server time "2030-01-01T10:00:00" is shown as "01 Jan 2030 10:00".
		assertEquals(List.of("Trip", "01 Jan 2030 10:00", "01 Jan 2030 12:30"), row(b, R.id.lv_events, 0));

		ContactEventsActivity f = form(b, R.id.iv_add_contact, "Manual");
		type(f, R.id.edtxt_name, "Ann Buddy");
		type(f, R.id.edtxt_mobile, "0096173333333");
		save(f);
		// Row 1, because row 0 is B1, added by signedIn.
		Map<String, String> row = SoapServer.rows("contact").get(1);
		assertEquals(List.of(id, "Ann Buddy", "0096173333333"), List.of(row.get("membership_id"), row.get("fullname"), row.get("mobile")));
		// Only the new contact is texted; B1 gets nothing.
		assertEquals(Map.of("0096173333333", String.format(Messages.NEW_CONTACT, "Jane Doe", "added")), Sms.sent);
		reload(b, R.id.lv_contacts, 2);
		assertEquals(List.of("Ann Buddy", "0096173333333"), row(b, R.id.lv_contacts, 1));
	}

	@Test
	public void eventIsSavedToldToEveryBuddyAndListed() {
		String id = signedIn(B1, B2);
		BuddyBuddyActivity b = buddy();
		ContactEventsActivity f = form(b, R.id.iv_add_event, null);
		type(f, R.id.edtxt_title, "Hike");
		// The form fills in the start and end by itself, so their displayed texts are captured
		// before saving and the SMS and list row are checked against them.
		List<String> shown = List.of("Hike", text(f, R.id.txt_start), text(f, R.id.txt_end));
		save(f);
		assertEquals(List.of(id, "Hike"), List.of(SoapServer.rows("events").get(0).get("membership_id"), SoapServer.rows("events").get(0).get("title")));
		String sms = String.format(Messages.NEW_EVENT, "Jane Doe", "added", shown.get(0), shown.get(1), shown.get(2));
		assertEquals(Map.of(B1, sms, B2, sms), Sms.sent);
		reload(b, R.id.lv_events, 1);
		assertEquals(shown, row(b, R.id.lv_events, 0));
	}

	@Test
	public void contactPickedFromThePhoneFillsTheForm() {
		signedIn();
		// Phones answers every query with the same single row, so the "7" at the end of the picked
		// URI has no effect on the result.
		Robolectric.setupContentProvider(Phones.class, "com.android.contacts");
		ContactEventsActivity f = form(buddy(), R.id.iv_add_contact, "From Contacts");
		Intent pick = shadowOf(f).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(Phone.CONTENT_URI, pick.getData());
		shadowOf(f).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
		assertEquals(List.of("Ann Buddy", "0096173333333"), List.of(text(f, R.id.edtxt_name), text(f, R.id.edtxt_mobile)));
	}

	@Test
	public void emptyFieldsEndBeforeStartAndFiveBuddiesAreRefused() {
		// Four buddies leave room for one more, so the refusals that follow come from the fields
		// and not from the limit.
		String id = signedIn("1", "2", "3", "4");
		BuddyBuddyActivity b = buddy();
		ContactEventsActivity c = form(b, R.id.iv_add_contact, "Manual");
		type(c, R.id.edtxt_name, "Ann");
		refused(c, "Fill All Mandatory Fields");
		type(c, R.id.edtxt_name, "");
		type(c, R.id.edtxt_mobile, "5");
		refused(c, "Fill All Mandatory Fields");

		ContactEventsActivity e = form(b, R.id.iv_add_event, null);
		refused(e, "Fill All Mandatory Fields");
		type(e, R.id.edtxt_title, "Hike");
		e.findViewById(R.id.txt_start).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January, so the start becomes 1 January next year, later than the end the
		// form filled in.
		date.updateDate(date.getDatePicker().getYear() + 1, 0, 1);
		yes(date);
		// The dialog that opens after the date picker is accepted as it stands.
		yes((AlertDialog) ShadowDialog.getLatestDialog());
		assertTrue(text(e, R.id.txt_start).startsWith("01 Jan " + (date.getDatePicker().getYear())));
		refused(e, "The end must be after the start");
		// None of the refused saves reached the server or sent a text.
		assertEquals(List.of(), SoapServer.rows("events"));
		assertEquals(4, SoapServer.rows("contact").size());
		assertEquals(Map.of(), Sms.sent);

		// A fifth buddy added on the server; once it is listed, the add button must open neither
		// the choice dialog nor a form.
		call("insert_contact", "membership_id", id, "fullname", "Buddy 5", "mobile", "5", "email", "");
		reload(b, R.id.lv_contacts, 5);
		Dialog before = ShadowDialog.getLatestDialog();
		b.findViewById(R.id.iv_add_contact).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	private BuddyBuddyActivity buddy() {
		LatestNewsActivity news = start(LatestNewsActivity.class);
		shadowOf(news).clickMenuItem(5);
		BuddyBuddyActivity b = start(BuddyBuddyActivity.class, shadowOf(news).getNextStartedActivity());
		// loading shows, till the lists come
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("Loading...", shadowOf((ProgressDialog) loading).getMessage().toString());
		// Both conditions must hold, an adapter on the list and the dialog closed, before the
		// lists count as loaded.
		waitFor(() -> ((ListView) b.findViewById(R.id.lv_events)).getAdapter() != null && !loading.isShowing());
		return b;
	}

	/**
	 * item is the entry to choose in the "Add Contact" list, or null for an event, which has no
	 * list; the IS_CONTACT extra must agree with it.
	 */
	private static ContactEventsActivity form(BuddyBuddyActivity b, int button, String item) {
		b.findViewById(button).performClick();
		if (item != null) {
			ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("Add Contact", list.getTitle());
			list.clickOnItem(Arrays.asList(list.getItems()).indexOf(item));
		}
		Intent intent = shadowOf(b).getNextStartedActivity();
		assertEquals(item != null, intent.getBooleanExtra(ContactEventsActivity.IS_CONTACT, false));
		return start(ContactEventsActivity.class, intent);
	}

	private static void save(ContactEventsActivity f) {
		f.findViewById(R.id.txt_save).performClick();
		waitFor(f::isFinishing);
		// 99 is the result code the list screen reloads on; reload() replays it.
		assertEquals(99, shadowOf(f).getResultCode());
	}

	private static void reload(BuddyBuddyActivity b, int list, int rows) {
		// Delivers result 99 to the list screen, which fetches again from the server, then waits
		// until the chosen list holds the expected number of rows.
		shadowOf(b).receiveResult(new Intent(b, ContactEventsActivity.class), 99, null);
		waitFor(() -> ((ListView) b.findViewById(list)).getAdapter().getCount() == rows);
	}

	private static void refused(Activity f, String message) {
		int shown = ShadowToast.shownToastCount();
		f.findViewById(R.id.txt_save).performClick();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		// Exactly one new toast carrying this text, and the form stays open.
		assertEquals(message, baguette());
		assertFalse(f.isFinishing());
	}

	private static List<String> row(Activity a, int list, int i) {
		ListView lv = a.findViewById(list);
		// Builds row i from scratch and reads each child's text in order.
		ViewGroup row = (ViewGroup) lv.getAdapter().getView(i, null, lv);
		List<String> texts = new ArrayList<>();
		for (int k = 0; k < row.getChildCount(); k++)
			texts.add(((TextView) row.getChildAt(k)).getText().toString());
		return texts;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Stands in for the phone's contacts provider during the pick; every method other than query
	 * is a no-op.
	 */
	private static class Phones extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { "Ann Buddy", "0096173333333" });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}
}
