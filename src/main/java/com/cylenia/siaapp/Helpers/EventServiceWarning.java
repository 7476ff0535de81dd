/*
 * Sends SMS warnings about events whose end has passed and that are not stopped, then schedules
 * itself to run again. Each start reads every stored event and contact and takes the current
 * position when one is known. For each event whose end fell since the previous run, it texts every
 * contact once. It then records the run time and stops, and onDestroy sets an alarm that starts
 * the service ten minutes later, so the stored last-warning time is the only state carried from
 * one run to the next.
 */
package com.cylenia.siaapp.Helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cylenia.siaapp.Android.Database.Contact;
import com.cylenia.siaapp.Android.Database.Places;
import com.cylenia.siaapp.Android.Database.events;
import com.cylenia.siaapp.Screens.ContactEventsActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class EventServiceWarning extends Service {
	@Override
	public IBinder onBind(Intent arg0) {

		// Returns null, so the service cannot be bound; it runs only when started directly or by
		// the alarm.
		return null;
	}

	@Override
	public void onDestroy() {
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// A wake-up alarm 600,000 ms (ten minutes) ahead; because each run ends in stopSelf, every
		// run schedules the next one from here.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60) * 10,
				PendingIntent.getService(this, 0, new Intent(this, EventServiceWarning.class), 0));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ArrayList<events> eventsList = new ArrayList<>();
		eventsList.addAll(DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getEventsDao().loadAll());
		ArrayList<Contact> contacts = new ArrayList<>();
		contacts.addAll(DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getContactDao().loadAll());
		Places place = new GeoCalculations(getBaseContext()).getCurrentLoaction();
		// With no known place the message gets an empty position part instead of coordinates.
		String position = place != null ? "Longitude: " + place.getLongitude() + "\nLatitude: " + place.getLatitude() + "\n" : "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long now = Calendar.getInstance().getTimeInMillis();
		// runs come 10 minutes apart or more: back to the last check (the first looks back 10 minutes)
		long last = DatabaseUtils.getLastWarning(getBaseContext());
		// The windows meet end to end. With the last check at 12:00 and now 12:12 the window is 12
		// minutes, so an event that ended at 12:05 (7 minutes overdue) is warned, while one that
		// ended at 11:55 (17 minutes) is skipped because the earlier run covered it.
		long window = last > 0 ? now - last : 1000 * 60 * 10;
		for (events event : eventsList) {
			// its end passed since the last check
			long overdue = now - event.getEnd_date().getTime();
			if (!event.getStopstop() && overdue > 0 && overdue <= window)
				for (Contact contact : contacts)
					ContactEventsActivity.sendSMS(contact.getContactNumber(), String.format(Messages.WARNING,
							DatabaseUtils.getMemberName(getBaseContext()), event.getTitle(),
							format.format(event.getDate_start()), format.format(event.getEnd_date()), position));
		}
		// Saved only after the loop, so this run's time becomes the next run's lower bound.
		DatabaseUtils.setLastWarning(getBaseContext(), now);
		stopSelf();
		return START_NOT_STICKY;
	}
}
