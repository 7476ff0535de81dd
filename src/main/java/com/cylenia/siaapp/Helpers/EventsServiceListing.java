/*
 * Background service that refreshes the event listing through BuddyBuddyActivity.refresh each time
 * it starts, then stops itself at once. While the user is signed in, the service's own destruction
 * schedules the next start four minutes later through AlarmManager, which repeats the cycle.
 */
package com.cylenia.siaapp.Helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.cylenia.siaapp.Screens.BuddyBuddyActivity;

public class EventsServiceListing extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BuddyBuddyActivity.refresh(getBaseContext());

        stopSelf();

        // Not sticky: if the process is killed the system does not restart the service, and the
        // alarm set in onDestroy is what starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Only a stored sign-in value of exactly "YES" re-arms the alarm; null or any other value
        // ends the cycle.
        if (!(DatabaseUtils.getSigned(getBaseContext())==null) && DatabaseUtils.getSigned(getBaseContext()).equals("YES")){
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // 1000 * 60 * 4 = 240000 ms, i.e. four minutes; RTC_WAKEUP can wake the device, and
            // request code 0 with flags 0 makes each run reuse the same PendingIntent.
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 4, PendingIntent.getService(this, 0, new Intent(this, EventsServiceListing.class), 0));
        }
    }
}
