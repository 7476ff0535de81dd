/*
 * Tests the registration form against the test server. open() resolves the activity the manifest
 * declares for RegistrationActivity's name, starts it, waits for the country spinner, checks that
 * its items are "Select" followed by the server's Country titles, and selects France; it stores
 * the screen in the field a that submit() and the tests use. submit() fills the nine fields and
 * presses submit. The tests check a new member's trial membership and sign-in, each validation
 * message, a username that is already taken, a failed insert while offline, and a submit made
 * before the countries arrive.
 */
package com.cylenia.siaapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.cylenia.siaapp.Screens.RegistrationActivity;
import com.cylenia.siaapp.Screens.ThankYouActivity;
import com.cylenia.siaapp.server.SoapServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Registration, and the rules of its field checks. */
public class RegistrationTest extends AppTest {
	private RegistrationActivity a;

	private void open() throws Exception {
		Intent intent = new Intent().setClassName(app, RegistrationActivity.class.getName());
		// The manifest's declared class is used, and asSubclass fails unless it is a
		// RegistrationActivity.
		String declared = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		a = start(Class.forName(declared).asSubclass(RegistrationActivity.class), intent);
		Spinner countries = a.findViewById(R.id.sp_country);
		waitFor(() -> countries.getAdapter() != null);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < countries.getCount(); i++)
			shown.add((String) countries.getItemAtPosition(i));
		// "Select" sits at index 0, so each server title is shifted one place and indexOf gives
		// the spinner position.
		List<String> titles = new ArrayList<>(List.of("Select"));
		call("Country").forEach(c -> titles.add(c.get("title")));
		assertEquals(titles, shown);
		countries.setSelection(titles.indexOf("France"));
		// Idling lets the spinner's selection callback run before the form is submitted.
		shadowOf(a.getMainLooper()).idle();
	}

	private void submit(String user, String password, String mobile, String phone) {
		// Parallel arrays of nine entries; only the username, password, mobile and phone values
		// vary between calls.
		int[] ids = { R.id.edtxt_username, R.id.edtxt_password, R.id.edtxt_firstname, R.id.edtxt_lastname,
				R.id.edtxt_email, R.id.edtxt_mobile, R.id.edtxt_phone, R.id.edtxt_city, R.id.edtxt_address_1 };
		String[] values = { user, password, "Ann", "Lee", "ann@mail.example", mobile, phone, "Paris", "Rue 1" };
		for (int i = 0; i < ids.length; i++)
			((TextView) a.findViewById(ids[i])).setText(values[i]);
		a.findViewById(R.id.txt_submit_registration).performClick();
	}

	@Test
	public void newMemberGetsATrialAndCanSignIn() throws Exception {
		open();
		// An empty phone field is accepted.
		submit("annlee1", "secret1", "009613123456", "");
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent thanks = shadowOf(a).getNextStartedActivity();
		assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
		// shown for a while, then closed
		ThankYouActivity shown = start(ThankYouActivity.class, thanks);
		// The thank-you screen stays open at first and finishes by itself later.
		assertFalse(shown.isFinishing());
		waitFor(shown::isFinishing);
		Map<String, String> member = SoapServer.rows("member").get(0);
		assertEquals("annlee1", member.get("username"));
		// The chosen France is stored as country_id "2".
		assertEquals("2", member.get("country_id"));
		Map<String, String> trial = SoapServer.rows("membership").get(0);
		// The trial row is linked to the new member's id and grants 7 days with status AUTHORIZED.
		assertEquals(member.get("id"), trial.get("membership_id"));
		assertEquals("7", trial.get("number_off_days"));
		assertEquals("AUTHORIZED", trial.get("orderstatus"));
		// The server's full_name joins the first and last names as "Ann Lee".
		assertEquals("Ann Lee", call("Membership", "user", "annlee1", "pass", "secret1").get(0).get("full_name"));
	}

	@Test
	public void badFieldsAndTakenUsernameAreRefused() throws Exception {
		member("taken1", "secret1", true);
		open();
		// Each row holds username, password, mobile, phone and the expected message; for example
		// "00961 3123" has a space and "+961a" has non-digits.
		String[][] cases = { { "", "", "", "", "Fill All Mandatory Fields" },
				{ "ann", "secret1", "009613123456", "", "Username needs to be 6 alphanumeric characters" },
				{ "annlee1", "sec", "009613123456", "", "Password needs to be 6-10 alphanumeric characters" },
				{ "annlee1", "secret1", "00961 3123", "", "No spaces or characters allowed. Ex: 009613123456" },
				{ "annlee1", "secret1", "009613123456", "+961a", "No spaces or characters allowed. Ex: 009613123456" } };
		for (String[] c : cases) {
			submit(c[0], c[1], c[2], c[3]);
			// The message is read right after the click, with no wait, so these checks finish
			// before anything is sent to the server.
			assertEquals(c[4], baguette());
		}
		submit("taken1", "secret1", "009613123456", "");
		// A taken username is only found through the server, so this polls; the text must match
		// exactly as written.
		waitFor(() -> baguette().equals("Username alredy exists"));
		assertEquals(1, SoapServer.rows("member").size());
		assertNull(shadowOf(a).getNextStartedActivity());
		// no network: the failed insert is told
		offline();
		submit("annlee1", "secret1", "009613123456", "");
		waitFor(() -> baguette().equals("Registration failed, please try again"));
		// sent before the countries come: none is chosen
		pausedTasks();
		a = start(RegistrationActivity.class);
		submit("annlee1", "secret1", "009613123456", "");
		assertEquals("Fill All Mandatory Fields", baguette());
	}
}
