/*
 * Filters incoming Parse push notifications using two stored settings, and opens the news screen
 * when a notification is tapped.
 */
package com.cylenia.siaapp.Helpers;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;
import com.cylenia.siaapp.Screens.LatestNewsActivity;

public class Receiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushReceive(Context context, Intent intent) {
       // Both stored flags must equal "YES", or the push is dropped without being shown.
       if(DatabaseUtils.getSigned(context).equals("YES")&&DatabaseUtils.getNotification(context).equals("YES"))
            super. onPushReceive(context,intent);
    }



    @Override
    public void onPushOpen(Context context, Intent intent) {
        Intent i = new Intent(context, LatestNewsActivity.class);
        i.putExtras(intent.getExtras());
        // Android needs this flag to start an activity from a receiver's context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
