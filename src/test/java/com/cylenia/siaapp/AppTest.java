package com.cylenia.siaapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenia.siaapp.Android.Database.DaoSession;
import com.cylenia.siaapp.Helpers.AppDialog;
import com.cylenia.siaapp.Helpers.DatabaseUtils;
import com.cylenia.siaapp.engine.Parser;
import com.cylenia.siaapp.engine.SyncData;
import com.cylenia.siaapp.server.SoapServer;
import com.parse.ParseTestHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The app as its host runs it: a fresh application, database and server store for each test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Sms.class)
public abstract class AppTest {
	/**
	 * Read when the class loads, before any test calls offline(), so tearDown can put the real
	 * selector back.
	 */
	private static final ProxySelector ONLINE = ProxySelector.getDefault();
	protected Application app;

	/** Keeps every SMS sent: number to text. */
	@Implements(SmsManager.class)
	public static class Sms extends ShadowSmsManager {
		/**
		 * Keyed by number, so a second text to the same number replaces the first; setUp clears it
		 * before each test.
		 */
		static final Map<String, String> sent = new HashMap<>();

		@Implementation
		@Override
		protected void sendMultipartTextMessage(String to, String center, ArrayList<String> parts,
				ArrayList<PendingIntent> s, ArrayList<PendingIntent> d) {
			// Parts are joined with no separator, so a long text split in several parts compares
			// as one.
			sent.put(to, String.join("", parts));
			// super keeps the shadow's own record of the message as well.
			super.sendMultipartTextMessage(to, center, parts, s, d);
		}
	}

	@Before
	public void setUp() throws Exception {
		// The server store is emptied before the app is touched, so rows from an earlier test
		// never show.
		SoapServer.reset();
		app = RuntimeEnvironment.getApplication();
		// the phone has a SIM: the host has no SMS service to name the default subscription
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		Sms.sent.clear();
		// Both classes keep a static instance tied to the first application. Nulling it makes each
		// test build its own; the field names must match those classes.
		for (Class<?> c : new Class<?>[] { DatabaseUtils.class, AppDialog.class }) {
			Field f = c.getDeclaredField(c == AppDialog.class ? "instance" : "singleton");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void tearDown() {
		ParseTestHelper.destroy();
		// Undoes offline() so the next test has the network again.
		ProxySelector.setDefault(ONLINE);
	}

	/** No network: each connection goes through a proxy that refuses it. */
	protected static void offline() {
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Every URI gets the same proxy on loopback port 1, so each connection fails at
				// the proxy.
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
			}

			// Nothing to fall back to, so a failure is just ignored.
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	/** Holds the AsyncTasks' background work till the test runs it. */
	protected static PausedExecutorService pausedTasks() {
		PausedExecutorService tasks = new PausedExecutorService();
		// From here AsyncTasks queue their background work on this executor until the test runs
		// it.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		return tasks;
	}

	/** Runs the main looper until the condition holds, as the AsyncTasks post their results to it. */
	protected static void waitFor(BooleanSupplier condition) {
		// 15 seconds in all. Each 10 ms pause lets background threads work; idling the looper then
		// runs what they posted.
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				fail("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** One call to the server, through the app's own SOAP client and parser. */
	protected static List<HashMap<String, String>> call(String method, String... keysAndValues) {
		HashMap<String, String> arguments = new HashMap<>();
		// Arguments come in key, value pairs; an odd count throws on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2)
			arguments.put(keysAndValues[i], keysAndValues[i + 1]);
		return Parser.parse(SyncData.call(method, arguments), method);
	}

	/** A member made by the registration calls, with its 7-day trial authorised or not; returns its id. */
	protected static String member(String user, String password, boolean authorised) {
		// SCOPE_IDENTITY is the id of the new row; get(0) throws if the server answers nothing.
		String id = call("insert", "username", user, "passwords", password, "First_Name", "Jane", "Last_Name", "Doe",
				"email", "jane@mail.example", "mobile", "0096170000000", "country_id", "1", "City", "Beirut",
				"Address1", "Hamra").get(0).get("SCOPE_IDENTITY");
		// The authorisation is keyed by this history id, not the member id.
		String history = call("insert_history", "membership_id", id, "number_off_days", "7", "price", "0", "title", "0")
				.get(0).get("SCOPE_IDENTITY");
		if (authorised)
			call("membership_accounting", "id", history, "orderstatus", "AUTHORIZED", "active", "True");
		return id;
	}

	/** Signs in a new member as SignInActivity does, with the given buddies; returns the member's id. */
	protected String signedIn(String... buddyNumbers) {
		// nanoTime modulo 100000 gives each call its own name, e.g. jane48213.
		String id = member("jane" + System.nanoTime() % 100000, "secret1", true);
		DatabaseUtils.setMember(app, id);
		DatabaseUtils.setMemberName(app, "Jane Doe");
		DatabaseUtils.setSigned(app, "YES");
		for (String number : buddyNumbers)
			call("insert_contact", "membership_id", id, "fullname", "Buddy " + number, "mobile", number, "email", "");
		return id;
	}

	protected void setLocation(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	protected DaoSession db() {
		return DatabaseUtils.getInstance(app).getDaoSession();
	}

	/** Answers Yes (or OK) to a dialog. */
	protected static void yes(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click's handlers before this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a screen's calendar and picks yesterday in the date picker it opens. */
	protected static void pickYesterday(View calendar) {
		calendar.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// Calendar months are 0-based, as updateDate takes them.
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		yes(picker);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/** The text of the last Baguette shown. */
	protected static String baguette() {
		// The toast's own view must be the TextView.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** The texts shown in a view tree, in order. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// Only views on screen with some text count, in depth-first order.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
