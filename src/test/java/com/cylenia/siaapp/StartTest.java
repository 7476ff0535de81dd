/*
 * Starts the app as its launcher does: it gets the launch intent from the package manager, starts
 * the activity it names, and expects that activity to open SignInActivity. The sign-in screen is
 * then started with that intent, and its text must match the server's Dyntxt body with id 9.
 * print() writes each screen's class name, the texts found in its views and the activity it opened
 * to standard output.
 */
package com.cylenia.siaapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cylenia.siaapp.Screens.SignInActivity;

import org.junit.Test;

/** The start, and the README's start command: the app opened as its host opens it. */
public class StartTest extends AppTest {

	@Test
	public void launcherOpensSignInWithItsTextFromTheServer() throws Exception {
		// The launch intent comes from the manifest, so the class is resolved by name.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity launcher = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		Intent next = shadowOf(launcher).getNextStartedActivity();
		print(launcher, next);
		assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());

		SignInActivity signIn = start(SignInActivity.class, next);
		TextView text = signIn.findViewById(R.id.txt_sign_in_text);
		waitFor(() -> text.getText().length() > 0);
		// No activity may have been started yet; print then writes "nothing".
		print(signIn, shadowOf(signIn).getNextStartedActivity());
		assertEquals(call("Dyntxt", "id", "9").get(0).get("body_mobile"), text.getText().toString());
	}

	private static void print(Activity activity, Intent next) {
		System.out.println("screen: " + activity.getClass().getSimpleName());
		// texts collects what the screen's view tree shows.
		System.out.println("  shows: " + texts(activity.getWindow().getDecorView()));
		System.out.println("  opened: " + (next == null ? "nothing" : next.getComponent().getClassName()));
	}
}
