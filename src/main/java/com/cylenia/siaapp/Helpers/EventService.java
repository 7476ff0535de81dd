/*
 * Scans the stored events each time the service is started and posts a notification for each event
 * that has begun, has not ended and ends within fifteen minutes, unless its stopstop flag is set.
 * It then stops itself, and onDestroy sets an alarm that starts it again ten minutes later, so
 * checks repeat for as long as each run reaches onDestroy.
 */
package com.cylenia.siaapp.Helpers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.cylenia.siaapp.Android.Database.events;
import com.cylenia.siaapp.R;
import com.cylenia.siaapp.Screens.LatestNewsActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class EventService extends Service {
	@Override
	public IBinder onBind(Intent arg0) {

		// Binding is not supported, so the service can only be started.
		return null;
	}

	@Override
	public void onDestroy() {
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// (1000 * 60) * 10 is 600000 ms, ten minutes; RTC_WAKEUP uses wall-clock time and wakes
		// the device when the alarm fires.
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (1000 * 60) * 10,
				PendingIntent.getService(this, 0, new Intent(this, EventService.class), 0));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ArrayList<events> eventsList = new ArrayList<>();
		// onStartCommand runs on the main thread, so this load blocks it.
		eventsList.addAll(DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getEventsDao().loadAll());
		for (events event : eventsList) {
			// Example: an event that started an hour ago and ends in 10 minutes passes all three
			// checks, while one ending in 20 minutes fails the 15-minute check.
			if (!event.getStopstop())
				if (event.getEnd_date().getTime() - Calendar.getInstance().getTimeInMillis() < 1000 * 60 * 15)
					if (event.getEnd_date().after(Calendar.getInstance().getTime()))
						if (event.getDate_start().before(Calendar.getInstance().getTime())) {
							notifyUser("Event Warning", event);
						}
		}
		// Stopping triggers onDestroy, which schedules the next run; START_NOT_STICKY means the
		// system does not restart the service if it is killed.
		stopSelf();
		return START_NOT_STICKY;
	}

	private class populateWarning extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			ArrayList<events> eventsList = new ArrayList<>();
			eventsList.addAll(DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getEventsDao().loadAll());
			for (events event : eventsList) {
				if (!event.getStopstop())
					if (event.getEnd_date().getTime() - Calendar.getInstance().getTimeInMillis() < 1000 * 60 * 20)
						if (event.getEnd_date().before(Calendar.getInstance().getTime()))
							if (event.getDate_start().after(Calendar.getInstance().getTime())) {
								notifyUser("Event Warning", event);
							}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			stopSelf();
		}

	}

	private void notifyUser(String msg, events event) {
		Intent intent = new Intent(getBaseContext(), LatestNewsActivity.class);
		// The event goes in as an extra, so the events type must be Serializable or Parcelable.
		intent.putExtra(LatestNewsActivity.WARNING, event);

		Calendar calendar = Calendar.getInstance();

		// With request code 0 and FLAG_UPDATE_CURRENT, each call updates the extras of the same
		// PendingIntent, so tapping opens the latest event.
		PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(getBaseContext());
		// The second setDefaults replaces the first; Calendar.HOUR is a 12-hour field, so 14:05
		// shows as 2:05.
		builder.setAutoCancel(true).setDefaults(android.app.Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_launcher).setContentTitle("SWAN")
				.setContentText(msg)
				.setDefaults(android.app.Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_LIGHTS)
				.setContentIntent(contentIntent)
				.setContentInfo(calendar.get(Calendar.HOUR) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE)));

		DatabaseUtils.setNotificationMessege(getBaseContext(), msg);
		DatabaseUtils.setLastNotification(getBaseContext(), Calendar.getInstance().getTimeInMillis());

		NotificationManager notificationManager = (NotificationManager) getBaseContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each notification replace the previous one.
		notificationManager.notify(1, builder.build());
	}
}
