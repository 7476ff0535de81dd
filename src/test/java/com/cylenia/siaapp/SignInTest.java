/*
 * Tests the sign-in screen, its sign-up link and the About us page against the test server. open()
 * starts SignInActivity, waits for the intro text, checks it against the server's Dyntxt body with
 * id 9 and requires the latest dialog to be closed. signIn() fills the username and password and
 * presses sign in, and next() checks which activity was started and starts it. The tests cover a
 * good sign-in, refused and empty credentials, the price-list web page and its exit prompt, and
 * the About us text with its progress dialog.
 */
package com.cylenia.siaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylenia.siaapp.Helpers.DatabaseUtils;
import com.cylenia.siaapp.Screens.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, the sign-up link and About us, and the sign-in rules. */
public class SignInTest extends AppTest {

	private SignInActivity open() {
		SignInActivity a = start(SignInActivity.class);
		TextView text = a.findViewById(R.id.txt_sign_in_text);
		waitFor(() -> text.getText().length() > 0);
		assertEquals(call("Dyntxt", "id", "9").get(0).get("body_mobile"), text.getText().toString());
		// Once the text has arrived, the loading dialog must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	private static void signIn(Activity a, String user, String password) {
		((TextView) a.findViewById(R.id.edtxt_username)).setText(user);
		((TextView) a.findViewById(R.id.edtxt_password)).setText(password);
		a.findViewById(R.id.txt_sign_in_page).performClick();
	}

	private static <T extends Activity> T next(Activity a, Class<T> type) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	@Test
	public void goodCredentialsSignIn() {
		String id = member("jane01", "secret1", true);
		SignInActivity a = open();
		signIn(a, "jane01", "secret1");
		// A good sign-in finishes the screen, stores the member's id and name, sets signed to
		// "YES" and greets the member by name.
		waitFor(a::isFinishing);
		assertEquals(id, DatabaseUtils.getMember(app));
		assertEquals("Jane Doe", DatabaseUtils.getMemberName(app));
		assertEquals("YES", DatabaseUtils.getSigned(app));
		assertEquals("Welcome Jane Doe", ShadowToast.getTextOfLatestToast());
		assertEquals(1010, shadowOf(a).getResultCode());
	}

	@Test
	public void wrongUnauthorisedOrEmptyCredentialsStaySignedOut() {
		member("jane01", "secret1", true);
		member("john01", "secret2", false);
		SignInActivity a = open();
		// An empty password or an empty username sends nothing: no toast appears and no dialog
		// stays open.
		signIn(a, "jane01", "");
		signIn(a, "", "secret1");
		shadowOf(a.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A wrong password for jane01, and john01, whose member was created with the flag false.
		String[][] bad = { { "jane01", "secret2" }, { "john01", "secret2" } };
		for (int i = 0; i < bad.length; i++) {
			// n is copied for the lambda; each refused attempt adds exactly one toast.
			int n = i + 1;
			signIn(a, bad[i][0], bad[i][1]);
			waitFor(() -> ShadowToast.shownToastCount() == n);
			assertEquals("Invalid Credentials", ShadowToast.getTextOfLatestToast());
			assertEquals("NO", DatabaseUtils.getSigned(app));
			// Each refusal leaves the app signed out with no member stored.
			assertNull(DatabaseUtils.getMember(app));
		}
		assertFalse(a.isFinishing());
	}

	@Test
	public void signUpLinkShowsPriceListAndAsksBeforeLeaving() {
		SignInActivity a = open();
		a.findViewById(R.id.txt_sign_up_link).performClick();
		RegistrationNewActivity r = next(a, RegistrationNewActivity.class);
		assertEquals("https://registration.example/mobile/pricelist.aspx",
				shadowOf((WebView) r.findViewById(R.id.wv_register)).getLastLoadedUrl());
		// The first back press is answered "No" and the form must stay open; the second is
		// answered "Yes" and the form finishes.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			assertFalse(r.isFinishing());
			r.onBackPressed();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Do you want to exit registration form?", shadowOf(d).getMessage().toString());
			d.getButton(button).performClick();
			shadowOf(r.getMainLooper()).idle();
		}
		assertTrue(r.isFinishing());
	}

	@Test
	public void aboutUsShowsItsTextFromTheServer() {
		SignInActivity a = open();
		// Menu item 0 opens WelcomeActivity, which shows the server's Dyntxt body with id 10.
		shadowOf(a).clickMenuItem(0);
		TextView about = next(a, WelcomeActivity.class).findViewById(R.id.txt_about);
		waitFor(() -> about.getText().length() > 0);
		assertEquals(call("Dyntxt", "id", "10").get(0).get("body_mobile"), about.getText().toString());
		// left while loading: its progress goes with it
		pausedTasks();
		Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
