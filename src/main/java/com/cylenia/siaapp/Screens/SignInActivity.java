/*
 * Shows a sign-in screen with a custom action bar and, on creation, loads a text block in the
 * background through SyncData and Parser using the "Dyntxt" call. Tapping sign-in with both fields
 * filled runs a "Membership" call with the username, password and device ANDROID_ID. A non-empty
 * parsed result stores the member id, name and signed flag through DatabaseUtils and finishes with
 * result 1010; otherwise it stores "NO". Both tasks show and dismiss the shared AppDialog
 * progress. The sign-up link opens registration, and a 1000 result from it closes this screen with
 * 10001.
 */
package com.cylenia.siaapp.Screens;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenia.siaapp.Helpers.AppDialog;
import com.cylenia.siaapp.Helpers.DatabaseUtils;
import com.cylenia.siaapp.R;
import com.cylenia.siaapp.engine.Parser;
import com.cylenia.siaapp.engine.SyncData;

import java.util.ArrayList;
import java.util.HashMap;

public class SignInActivity extends Activity {

	/**
	 * Holds the menu last passed to onPrepareOptionsMenu.
	 */
	private Menu menu;

	private TextView txt_signInMenu;

	private EditText edtxt_userName, edtxt_password;

	private TextView txt_signIn;
	/**
	 * Holds the most recently started sign-in task; each tap creates a new one.
	 */
	private CheckUser check;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sign_in);

		ActionBar mActionBar = getActionBar();

		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);
		mActionBar.setCustomView(mCustomView);
		mCustomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setHomeButtonEnabled(true);

		txt_signInMenu = (TextView) mCustomView.findViewById(R.id.txt_sign_in);
		txt_signInMenu.setText("     ");

		edtxt_userName = (EditText) findViewById(R.id.edtxt_username);
		edtxt_password = (EditText) findViewById(R.id.edtxt_password);
		txt_signIn = (TextView) findViewById(R.id.txt_sign_in_page);
		// The load starts only after the views are bound, so onPostExecute can find
		// txt_sign_in_text.
		new loadText().execute();
		txt_signIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When either field is empty the tap does nothing and no request is sent.
				if (edtxt_password.getText().toString().equals("")
						|| edtxt_userName.getText().toString().equals("")) {

				} else {
					check();
				}
			}
		});
		
		
findViewById(R.id.txt_sign_up_link).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(SignInActivity.this,
						RegistrationNewActivity.class);
				// Request code 0 is what onActivityResult checks; the About us screen also uses 0,
				// so its results go through the same branch.
				startActivityForResult(intent, 0);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 1000 on request 0 closes this screen, passing 10001 to its caller; any other
		// result leaves it open.
		if (requestCode == 0 && resultCode == 1000) {
			setResult(10001);
			finish();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public boolean onPrepareOptionsMenu(Menu mymenu) {

		this.menu = mymenu;
		MenuItem submenu = mymenu.findItem(R.id.action_settings);
		// Clearing first keeps "About us" from being added again each time the menu is prepared.
		submenu.getSubMenu().clear();
		// Item id 0 is the value onOptionsItemSelected matches.
		submenu.getSubMenu().add(0, 0, 0, "About us");

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == 0) {
			Intent intent = new Intent(this, WelcomeActivity.class);
			intent.putExtra(WelcomeActivity.FROMLOGIN, false);
			startActivityForResult(intent, 0);

		}
		return super.onOptionsItemSelected(item);
	}

	public void onBackPressed() {
		// The result is set before the back press finishes the activity, so the caller receives
		// 100.
		setResult(100);
		super.onBackPressed();
		AppDialog.getInstance().dismiss();
	}

	private class loadText extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			AppDialog.getInstance().displayProgress(SignInActivity.this, null,
					"Loading...");
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... Nothing) {
			HashMap<String, String> params = new HashMap<String, String>();
			// The request always asks for id "9".
			params.put("id", "9");

			return Parser.parse(SyncData.call("Dyntxt", params), "Dyntxt");

		}

		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			// Only the first row is used; a null or empty result leaves the text unchanged, and a
			// row without body_mobile shows empty text. The dialog is dismissed in both cases.
			if (result != null && result.size() > 0) {
			 ((TextView)findViewById(R.id.txt_sign_in_text)).setText(result.get(0).containsKey("body_mobile") ? result
							.get(0).get("body_mobile") : "");
					
			}
			AppDialog.getInstance().dismiss();
		}
	}

	public void check() {

		check = new CheckUser();
		check.execute();
	}

	private class CheckUser extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		@Override
		protected void onPreExecute() {
			AppDialog.getInstance().displayProgress(SignInActivity.this, null,
					"Loading");
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... Nothing) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("user", edtxt_userName.getText().toString());
			params.put("pass", edtxt_password.getText().toString());
			// The device's ANDROID_ID is sent with the credentials as deviceid.
			String android_id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			params.put("deviceid", android_id);
			return Parser.parse(SyncData.call("Membership", params), "Membership");
		}

		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {

			// Any non-empty parsed result counts as success; for example, one row with id and
			// full_name stores both, shows "Welcome " plus the name and finishes with 1010.
			if (result != null && result.size() > 0) {
				DatabaseUtils.setMember(
						SignInActivity.this,
						result.get(0).containsKey("id") ? result.get(0).get("id") : null);
				DatabaseUtils.setSigned(SignInActivity.this,"YES");
				Toast.makeText(
						SignInActivity.this,
						"Welcome "
								+ (result.get(0).containsKey("full_name") ? result
										.get(0).get("full_name") : ""),
						Toast.LENGTH_LONG).show();

				DatabaseUtils.setMemberName(
						SignInActivity.this,
						result.get(0).containsKey("full_name") ? result.get(0)
								.get("full_name") : "");
				
				setResult(1010);
				finish();
			} else {
				// An empty or null result marks the user as not signed and keeps the screen open
				// for another try.
				DatabaseUtils.setSigned(SignInActivity.this,"NO");
				Toast.makeText(SignInActivity.this, "Invalid Credentials",
						Toast.LENGTH_LONG).show();

			}
			AppDialog.getInstance().dismiss();

		}
	}
}
