/*
 * One screen serves two forms, chosen by the IS_CONTACT extra: adding a contact (name, mobile,
 * email) or adding an event (title, start, end). Save validates the form, then the Save task sends
 * it to the server through SyncData.call and Parser.parse. On success it texts the new contact, or
 * every locally stored contact for an event, sets result 99 and finishes. With FROM_CONTACT set,
 * the phone's contact picker opens first to prefill name and mobile.
 */
package com.cylenia.siaapp.Screens;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cylenia.siaapp.Android.Database.Contact;
import com.cylenia.siaapp.Helpers.AppDialog;
import com.cylenia.siaapp.Helpers.Baguette;
import com.cylenia.siaapp.Helpers.DatabaseUtils;
import com.cylenia.siaapp.Helpers.Messages;
import com.cylenia.siaapp.R;
import com.cylenia.siaapp.engine.Parser;
import com.cylenia.siaapp.engine.SyncData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ContactEventsActivity extends Activity {

	public static final String IS_CONTACT = ContactEventsActivity.class.getName() + ".IS_CONTACT";
	public static final String FROM_CONTACT = ContactEventsActivity.class.getName() + ".FROM_CONTACT";
	private static final int PICK_CONTACT = 1;

	private boolean isContact;
	private EditText edtxt_name, edtxt_mobile, edtxt_email, edtxt_title;
	private TextView txt_start, txt_end;
	private Calendar start, end;
	private final SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_events);
		// A missing extra defaults to contact mode.
		isContact = getIntent().getBooleanExtra(IS_CONTACT, true);
		edtxt_name = (EditText) findViewById(R.id.edtxt_name);
		edtxt_mobile = (EditText) findViewById(R.id.edtxt_mobile);
		edtxt_email = (EditText) findViewById(R.id.edtxt_email);
		edtxt_title = (EditText) findViewById(R.id.edtxt_title);
		txt_start = (TextView) findViewById(R.id.txt_start);
		txt_end = (TextView) findViewById(R.id.txt_end);
		// Hides the section that does not belong to the current mode: the event fields for a
		// contact, the contact fields for an event.
		findViewById(isContact ? R.id.ll_event : R.id.ll_contact).setVisibility(View.GONE);

		start = Calendar.getInstance();
		end = Calendar.getInstance();
		// The form opens with start now and end one hour later, e.g. 14:05 and 15:05.
		end.add(Calendar.HOUR_OF_DAY, 1);
		txt_start.setText(format.format(start.getTime()));
		txt_end.setText(format.format(end.getTime()));
		txt_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDateTime(start, txt_start);
			}
		});
		txt_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickDateTime(end, txt_end);
			}
		});
		findViewById(R.id.txt_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Contact mode requires name and mobile, leaving email optional; event mode
				// requires only a title.
				if (isContact ? isEmpty(edtxt_name) || isEmpty(edtxt_mobile) : isEmpty(edtxt_title)) {
					Baguette.showText(ContactEventsActivity.this, "Fill All Mandatory Fields", Baguette.BackgroundColor.RED);
				} else if (!isContact && !end.after(start)) {
					Baguette.showText(ContactEventsActivity.this, "The end must be after the start", Baguette.BackgroundColor.RED);
				} else {
					new Save().execute();
				}
			}
		});

		// The picker is opened only in contact mode and only when FROM_CONTACT is true.
		if (isContact && getIntent().getBooleanExtra(FROM_CONTACT, false))
			startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, or one without data, leaves the fields unchanged.
		if (requestCode == PICK_CONTACT && resultCode == RESULT_OK && data != null) {
			// The projection order fixes column 0 as the display name and column 1 as the number
			// read below.
			Cursor cursor = getContentResolver().query(data.getData(), new String[] {
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					edtxt_name.setText(cursor.getString(0));
					edtxt_mobile.setText(cursor.getString(1));
				}
				cursor.close();
			}
		}
	}

	private boolean isEmpty(EditText editText) {
		return editText.getText().toString().equals("");
	}

	/**
	 * Two steps edit the given Calendar in place: a date picker that allows no day before today,
	 * then a 24-hour time picker seeded with the Calendar's hour and minute. The label is
	 * rewritten only after the time is set; the new date is already stored in the Calendar when
	 * the time picker opens.
	 */
	private void pickDateTime(final Calendar calendar, final TextView view) {
		AppDialog.getInstance().displayDatePicker(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 0, false, true, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
						// This set call changes only year, month and day, so the existing hour and
						// minute survive into the time picker.
						calendar.set(year, monthOfYear, dayOfMonth);
						new TimePickerDialog(ContactEventsActivity.this, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
								calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
								calendar.set(Calendar.MINUTE, minute);
								view.setText(format.format(calendar.getTime()));
							}
						}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
					}
				});
	}

	/**
	 * Runs the server save off the main thread behind a progress dialog and handles the result on
	 * the main thread.
	 */
	private class Save extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		@Override
		protected void onPreExecute() {
			AppDialog.getInstance().displayProgress(ContactEventsActivity.this, null, "Saving...");
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			HashMap<String, String> arguments = new HashMap<String, String>();
			// Every request carries the signed-in member's id, whichever mode is saving.
			arguments.put("membership_id", DatabaseUtils.getMember(ContactEventsActivity.this));
			if (isContact) {
				arguments.put("fullname", edtxt_name.getText().toString());
				arguments.put("mobile", edtxt_mobile.getText().toString());
				arguments.put("email", edtxt_email.getText().toString());
				return Parser.parse(SyncData.call("insert_contact", arguments), "insert_contact");
			}
			// Only hour and minute are ever set by the pickers, so the seconds sent come from when
			// the Calendar was created.
			SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			arguments.put("title", edtxt_title.getText().toString());
			arguments.put("date_start", serverFormat.format(start.getTime()));
			arguments.put("date_end", serverFormat.format(end.getTime()));
			// New events are always sent with stopstop set to false.
			arguments.put("stopstop", "false");
			return Parser.parse(SyncData.call("insert_events", arguments), "insert_events");
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			AppDialog.getInstance().dismiss();
			// A null or empty parse result counts as failure: no SMS is sent and the screen stays
			// open for another try.
			if (result == null || result.size() == 0) {
				Baguette.showText(ContactEventsActivity.this, "Could not save, please try again", Baguette.BackgroundColor.RED);
				return;
			}
			String name = DatabaseUtils.getMemberName(ContactEventsActivity.this);
			if (isContact) {
				sendSMS(edtxt_mobile.getText().toString(), String.format(Messages.NEW_CONTACT, name, "added"));
			} else {
				// Sends one SMS per contact in the local Contact table, each with the member name,
				// the title, and start and end in the display format.
				for (Contact contact : DatabaseUtils.getInstance(ContactEventsActivity.this).getDaoSession().getContactDao().loadAll())
					sendSMS(contact.getContactNumber(), String.format(Messages.NEW_EVENT, name, "added",
							edtxt_title.getText().toString(), format.format(start.getTime()), format.format(end.getTime())));
			}
			// The caller receives result code 99 as the signal that something was saved.
			setResult(99);
			finish();
		}
	}

	public static void sendSMS(String phoneNumber, String message) {
		SmsManager sms = SmsManager.getDefault();
		// divideMessage splits long text into parts sent as one multipart SMS; with null sent and
		// delivery intents, no outcome is reported back.
		sms.sendMultipartTextMessage(phoneNumber, null, sms.divideMessage(message), null, null);
	}
}
