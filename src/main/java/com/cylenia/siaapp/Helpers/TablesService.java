/*
 * Refreshes the local copies of four tables from the server. On each start, if notifications are
 * on, an AsyncTask fetches timys, zones, places and categories through SyncData, parses them with
 * Parser, and replaces the stored rows inside one database transaction. The service stops right
 * after launching the task, which goes on running on its background thread. While the user is
 * signed in, onDestroy sets an alarm four minutes out, so the refresh repeats.
 */
package com.cylenia.siaapp.Helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.cylenia.siaapp.Android.Database.Category;
import com.cylenia.siaapp.Android.Database.Places;
import com.cylenia.siaapp.Android.Database.Timy;
import com.cylenia.siaapp.Android.Database.Zone;
import com.cylenia.siaapp.engine.Parser;
import com.cylenia.siaapp.engine.SyncData;

import java.util.ArrayList;
import java.util.HashMap;

public class TablesService extends Service {


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With notifications off no fetch happens, yet onDestroy still reschedules if signed in.
        if(DatabaseUtils.getNotification(getBaseContext()).equals("YES"))
            new populate().execute();

        // The AsyncTask is not tied to the service's lifetime and finishes after this stop.
        stopSelf();

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The null check comes first, so a missing value skips the alarm instead of throwing. The
        // delay is 1000 * 60 * 4 = 240,000 ms, and the matching PendingIntent replaces any pending
        // alarm.
        if (!(DatabaseUtils.getSigned(getBaseContext())==null) && DatabaseUtils.getSigned(getBaseContext()).equals("YES")){
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 4, PendingIntent.getService(this, 0, new Intent(this, TablesService.class), 0));
        }

    }

    /**
     * The four server calls run one after another on one background thread; the task returns no
     * result and does nothing on the main thread.
     */
    private class populate extends AsyncTask<Void, Void, Void>
     {
        @Override
        protected Void doInBackground(Void... voids)
        {
            HashMap<String, String> arguments = new HashMap<String, String>();

            arguments.put("categoryid", "0");
            arguments.put("filterid", "0");

            String timys = SyncData.call("Timy", arguments);
            ArrayList<HashMap<String, String>> _timys = Parser.parse(timys,"Timy");

            // A fresh map per call keeps one request's parameters out of the next.
            arguments = new HashMap<String, String>();
            String zones = SyncData.call("zone", arguments);
            ArrayList<HashMap<String, String>> _zones = Parser.parse(zones,"zone");

            arguments = new HashMap<String, String>();
            arguments.put("list","0");
            String places = SyncData.call("list", arguments);
            ArrayList<HashMap<String, String>> _places = Parser.parse(places,"list");

            arguments = new HashMap<String, String>();
            arguments.put("Category","0");
            String categories = SyncData.call("Category", arguments);
            ArrayList<HashMap<String, String>> _categories = Parser.parse(categories,"Category");

            // a call that failed gives no answer: the tables are kept as they are
            if (timys == null || zones == null || places == null || categories == null)
                return null;

            try {
                // The deletes and inserts share this transaction: if any step throws, for example
                // Long.valueOf on a missing or non-numeric id, setTransactionSuccessful is skipped
                // and endTransaction rolls everything back, so the previous rows stay.
                DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getDatabase().beginTransaction();

                DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getTimyDao().deleteAll();
                DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getPlacesDao().deleteAll();
                DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getZoneDao().deleteAll();
                DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getCategoryDao().deleteAll();

                for (HashMap<String, String> t : _timys) {
                    DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getTimyDao().insert(new Timy(Long.valueOf(t.get("id")), t.get("title"), t.get("news"), t.get("longitude"), t.get("latitude"), t.get("datedate"), t.get("category_id"), t.get("is_red"), t.get("is_active"), t.get("Category"),t.get("icons")));
                }
                 for (HashMap<String, String> p : _places) {
                     DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getPlacesDao().insert(new Places(Long.valueOf(p.get("id")), p.get("longitude"), p.get("latitude"), p.get("zone_id")));
                 }

                for (HashMap<String, String> z : _zones) {
                    // Boolean.valueOf yields true only for "true" in any letter case; any other
                    // value, null included, stores false, and LocationService sends no push for
                    // that zone.
                    DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getZoneDao().insert(new Zone(Long.valueOf(z.get("id")), z.get("zone"), z.get("color"), z.get("message"), z.get("mileage"),Boolean.valueOf(z.get("sendpush"))));
                }

                for (HashMap<String, String> c : _categories) {
                    DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getCategoryDao().insert(new Category(Long.valueOf(c.get("id")), c.get("title"), c.get("icons")));
                }

                DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getDatabase().setTransactionSuccessful();
            }
            catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, committing only when the transaction was marked successful.
                DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getDatabase().endTransaction();
            }


            return null;
        }

    }






}
