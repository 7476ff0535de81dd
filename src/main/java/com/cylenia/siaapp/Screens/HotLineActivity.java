/*
 * Lists hot-line entries fetched from the server for one of three tabs, and offers an SOS action
 * that reports the device location to the server and texts it to every stored contact. Each tab
 * click recolours the tabs, stores its value in selection and calls populate. populate runs
 * PopulateList off the UI thread and hands the parsed rows to HotLineAdapter. Sign-in state and
 * the notification setting are read from and written to DatabaseUtils, and sign-in results from
 * started screens come back through onActivityResult. The options submenu is rebuilt on every
 * onPrepareOptionsMenu call, and its SOS item starts an SOS task whose onPostExecute sends one SMS
 * per contact.
 */
package com.cylenia.siaapp.Screens;

import android.app.ActionBar;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenia.siaapp.Android.Database.Contact;
import com.cylenia.siaapp.Android.Database.Places;
import com.cylenia.siaapp.Helpers.AppDialog;
import com.cylenia.siaapp.Helpers.Baguette;
import com.cylenia.siaapp.Helpers.DatabaseUtils;
import com.cylenia.siaapp.Helpers.GeoCalculations;
import com.cylenia.siaapp.R;
import com.cylenia.siaapp.engine.Parser;
import com.cylenia.siaapp.engine.SyncData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class HotLineActivity extends Activity {

	/**
	 * Kept from the last onPrepareOptionsMenu call so the notification dialog and onActivityResult
	 * can rebuild the submenu later.
	 */
	private Menu menu;

	private ListView lv_hotlines;
	private TextView txt_hotlines, txt_embassies, txt_others, txt_signIn;
	/**
	 * Value sent to the server as locationid; each tab writes its own value ("2", "6" or "7")
	 * before calling populate.
	 */
	private String selection;
	private PopulateList populateList;
	private SOS sos;
	/**
	 * Set on the UI thread in SOS.onPreExecute and read in doInBackground and onPostExecute; when
	 * it is null, empty strings are sent in place of the coordinates.
	 */
	private Places currentPlace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotline);
		lv_hotlines = (ListView) findViewById(R.id.lv_hotlines);

		// Loads the first tab at start; populate runs asynchronously, so the list fills after
		// onCreate returns.
		selection = "2";
		populate();

		final ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);
		mActionBar.setCustomView(mCustomView);
		mCustomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mActionBar.setDisplayShowCustomEnabled(true);

		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setHomeButtonEnabled(true);

		txt_signIn = (TextView) mCustomView.findViewById(R.id.txt_sign_in);
		txt_hotlines = (TextView) findViewById(R.id.txt_hotlines);
		txt_embassies = (TextView) findViewById(R.id.txt_embassies);
		txt_others = (TextView) findViewById(R.id.txt_others);

		txt_hotlines.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected tab gets a white background with orange text and the other two get
				// the reverse; the other two listeners repeat this pattern for their own tab.
				txt_hotlines.setBackgroundColor(Color.WHITE);
				txt_hotlines.setTextColor(Color.parseColor("#e68f1c"));
				txt_embassies.setBackgroundColor(Color.parseColor("#e68f1c"));
				txt_embassies.setTextColor(Color.WHITE);
				txt_others.setBackgroundColor(Color.parseColor("#e68f1c"));
				txt_others.setTextColor(Color.WHITE);
				selection = "2";
				populate();
			}
		});
		txt_embassies.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txt_embassies.setBackgroundColor(Color.WHITE);
				txt_embassies.setTextColor(Color.parseColor("#e68f1c"));
				txt_hotlines.setBackgroundColor(Color.parseColor("#e68f1c"));
				txt_hotlines.setTextColor(Color.WHITE);
				txt_others.setBackgroundColor(Color.parseColor("#e68f1c"));
				txt_others.setTextColor(Color.WHITE);
				selection = "6";
				populate();
			}
		});
		txt_others.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txt_others.setBackgroundColor(Color.WHITE);
				txt_others.setTextColor(Color.parseColor("#e68f1c"));
				txt_embassies.setBackgroundColor(Color.parseColor("#e68f1c"));
				txt_embassies.setTextColor(Color.WHITE);
				txt_hotlines.setBackgroundColor(Color.parseColor("#e68f1c"));
				txt_hotlines.setTextColor(Color.WHITE);
				selection = "7";
				populate();
			}
		});

		// getSigned may return null, so it is checked before equals; only the exact string "YES"
		// counts as signed in.
		if (DatabaseUtils.getSigned(this) != null && DatabaseUtils.getSigned(this).equals("YES")) {
			txt_signIn.setText("SIGN OUT");
		} else {
			txt_signIn.setText("SIGN IN");
		}
		txt_signIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DatabaseUtils.getSigned(HotLineActivity.this) != null && DatabaseUtils.getSigned(HotLineActivity.this).equals("YES")) {
					DatabaseUtils.setSigned(HotLineActivity.this, "NO");
					// Result code 500 tells the calling activity that the user signed out; this
					// activity's own onActivityResult also closes on 500, so a sign-out from a
					// screen opened here closes this one too.
					setResult(500);
					finish();
				} else {
					startActivityForResult(new Intent(HotLineActivity.this, SignInActivity.class), 0);

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes come from the started activities: 101 means signed in, 100 only resets the label,
		// and 500 means signed out further down, which also finishes this screen.
		if (resultCode == 101) {
			txt_signIn.setText("SIGN OUT");
			// Rebuilds the submenu through the saved menu so it matches the new sign-in state.
			onPrepareOptionsMenu(menu);
		} else if (resultCode == 100) {
			txt_signIn.setText("SIGN IN");
		}
		if (resultCode == 500) {
			txt_signIn.setText("Sign In");
			finish();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.menu = menu;
		MenuItem settingsItem = menu.findItem(R.id.action_settings);
		// Clearing first keeps repeated calls from stacking duplicate items. The third argument of
		// add is the display order, not the id: orders 0,1,2,4,5,3,6 show About us, Interactive
		// Map, Security Updates, Hot Lines, Buddy Buddy, SOS, then the notification toggle, while
		// onOptionsItemSelected dispatches on the ids.
		settingsItem.getSubMenu().clear();
		settingsItem.getSubMenu().add(0, 0, 0, "About us");
		settingsItem.getSubMenu().add(0, 1, 1, "Interactive Map");
		settingsItem.getSubMenu().add(0, 2, 2, "Security Updates");
		settingsItem.getSubMenu().add(0, 5, 4, "Buddy Buddy");
		settingsItem.getSubMenu().add(0, 6, 5, "SOS");
		settingsItem.getSubMenu().add(0, 3, 3, "Hot Lines");
		// The label shows the current state: a stored "NO" gives "Notification OFF", and any other
		// value gives "Notification ON".
		settingsItem.getSubMenu().add(0, 4, 6, DatabaseUtils.getNotification(HotLineActivity.this).equals("NO") ? "Notification OFF" : "Notification ON");

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// These ids match the ones given in onPrepareOptionsMenu; child screens are started for a
		// result so their sign-in codes reach onActivityResult.
		if (item.getItemId() == 0) {
			startActivityForResult(new Intent(this, WelcomeActivity.class), 0);
		} else if (item.getItemId() == 1) {
			startActivityForResult(new Intent(this, MapGraphActivity.class), 0);

		} else if (item.getItemId() == 2) {
			startActivityForResult(new Intent(this, LatestNewsActivity.class), 0);

		} else if (item.getItemId() == 5) {
			startActivityForResult(new Intent(this, BuddyBuddyActivity.class), 0);
		} else if (item.getItemId() == 6) {
			// A fresh task is created each time because an AsyncTask instance can run only once.
			sos = new SOS();
			sos.execute();
		} else if (item.getItemId() == 3) {
			// already on the hot lines screen
		} else if (item.getItemId() == 4) {
			AppDialog.getInstance().displayAlert(HotLineActivity.this, "Notification Settings", DatabaseUtils.getNotification(HotLineActivity.this).equals("NO") ? "Do you want to turn On Notification?" : "Do you want to turn off Notifications?", AppDialog.ButtonsType.YesNo,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Flips the stored setting, then rebuilds the submenu so its label
								// follows; the negative button leaves both unchanged.
								if (DatabaseUtils.getNotification(HotLineActivity.this).equals("NO")) {
									DatabaseUtils.setNotification(HotLineActivity.this, "YES");
								} else {
									DatabaseUtils.setNotification(HotLineActivity.this, "NO");
								}
								onPrepareOptionsMenu(menu);
								break;
							default:
								break;
							}
						}
					});

		}
		return super.onOptionsItemSelected(item);
	}

	public void populate() {
		populateList = new PopulateList();
		populateList.execute();
	}

	/**
	 * Fetches the rows for the current selection; the progress dialog opened in onPreExecute is
	 * dismissed in onPostExecute whatever the outcome.
	 */
	private class PopulateList extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		protected void onPreExecute() {
			AppDialog.getInstance().displayProgress(HotLineActivity.this, null, "Loading");
			super.onPreExecute();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			HashMap<String, String> arguments = new HashMap<String, String>();
			// bannerid and topid are fixed at "0"; the reply of the "banner" call is parsed into
			// one map per row.
			arguments.put("locationid", selection);
			arguments.put("bannerid", "0");
			arguments.put("topid", "0");

			return Parser.parse(SyncData.call("banner", arguments), "banner");
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			// A null result leaves the previous adapter, and so the previous tab's rows, in place.
			if (result != null) {
				lv_hotlines.setAdapter(new HotLineAdapter(HotLineActivity.this, R.layout.layout_hotline_item, result));
			}
			AppDialog.getInstance().dismiss();
		}
	}

	/**
	 * Runs the distress sequence: the location is taken on the UI thread, the server report goes
	 * out in the background, and the SMS messages are sent back on the UI thread even when the
	 * server call failed.
	 */
	private class SOS extends AsyncTask<Void, Void, Void> {
		/**
		 * Overwritten in doInBackground; the same instant is reused in the SMS, so the message and
		 * the server report carry the same time.
		 */
		Calendar date = Calendar.getInstance();
		// the time sent is marked Z: formatted in UTC
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		// the server's answer: none when the call failed
		String answer;

		protected void onPreExecute() {
			// Must be set before any format call, otherwise local time would be printed under the
			// Z suffix.
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			currentPlace = new GeoCalculations(getBaseContext()).getCurrentLoaction();
			AppDialog.getInstance().displayProgress(HotLineActivity.this, null, "Loading...");
		}

		@Override
		protected Void doInBackground(Void... params) {
			date = Calendar.getInstance();

			HashMap<String, String> arguments = new HashMap<String, String>();
			// With no location, both coordinates are sent as empty strings rather than left out.
			arguments.put("membership_id", DatabaseUtils.getMember(getBaseContext()));
			arguments.put("longitude", currentPlace != null ? currentPlace.getLongitude() : "");
			arguments.put("latitude", currentPlace != null ? currentPlace.getLatitude() : "");
			arguments.put("datedate", utc.format(date.getTime()));
			// Any exception leaves answer null, which onPostExecute reports as an unreachable
			// server.
			try {
				answer = SyncData.call("sos", arguments);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			AppDialog.getInstance().dismiss();
			if (answer == null)
				Baguette.showText(HotLineActivity.this, "SOS could not reach the server", Baguette.BackgroundColor.RED);
			// Every stored contact gets the message whatever the server answered; with no
			// contacts, nothing is sent.
			ArrayList<Contact> contacts = new ArrayList<>();
			contacts.addAll(DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getContactDao().loadAll());
			for (Contact contact : contacts) {
				// The placeholders are, in order, member name, longitude, latitude and UTC time;
				// the same empty strings as in the server report stand in when there is no
				// location.
				sendSMS(getBaseContext(), contact.getContactNumber(), String.format(
						"Hello,\nYour Buddy %s\nSOS\nLongitude: %s\nLatitude: %s\nDate: %s\nURGENT Your Buddy has send you a distress message. He needs your immediate attention, please locate your buddy (with the help of the lat and longitude position). Please notify local Authorities as this could mean the difference between life and death. PLEASE Download the tutorial for more information. www.buddyhelp.example/tutorial Thank You. Best Regards www.buddyhelp.example",
						DatabaseUtils.getMemberName(getBaseContext()), currentPlace != null ? currentPlace.getLongitude() : "", currentPlace != null ? currentPlace.getLatitude() : "",
						utc.format(date.getTime())));

			}
		}

		private void sendSMS(Context context, String phoneNumber, String message) {
			String SENT = "SMS_SENT";
			String DELIVERED = "SMS_DELIVERED";

			// Both PendingIntents use request code 0 with fixed actions, and the receivers below
			// filter on those same actions.
			PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0);

			PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED), 0);

			// ---when the SMS has been sent---
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					// one report for each message: no receiver is left behind
					context.unregisterReceiver(this);
					// getResultCode carries the outcome set on the broadcast; codes other than
					// those listed show no toast.
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(context, "SMS sent", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(context, "Generic failure", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						Toast.makeText(context, "No service", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(context, "Null PDU", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						Toast.makeText(context, "Radio off", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}, new IntentFilter(SENT));

			// ---when the SMS has been delivered---
			context.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					context.unregisterReceiver(this);
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(context, "SMS delivered", Toast.LENGTH_SHORT).show();
						break;
					case Activity.RESULT_CANCELED:
						Toast.makeText(context, "SMS not delivered", Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}, new IntentFilter(DELIVERED));

			SmsManager sms = SmsManager.getDefault();
			// divideMessage splits the long text into parts that each fit one SMS; the sent and
			// delivery lists carry one PendingIntent each.
			ArrayList<String> parts = sms.divideMessage(message);
			ArrayList<PendingIntent> sent = new ArrayList<>();
			sent.add(sentPI);
			ArrayList<PendingIntent> deliver = new ArrayList<>();
			deliver.add(deliveredPI);
			sms.sendMultipartTextMessage(phoneNumber, null, parts, sent, deliver);
		}
	}
}
