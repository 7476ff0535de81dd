/*
 * Checks the device's position against stored zones and sends local notifications. When the
 * notification and signed-in preferences both read "YES", it loads places, zones and points from
 * the local database, groups the places into one polygon per zone, and tests the current position
 * with Contains. Matches on zones flagged for push, and any point GeoCalculations reports, go
 * through notifyUser, which holds back a repeated text for two hours. The service then stops
 * itself, and onDestroy sets an alarm that starts it again a minute later.
 */
package com.cylenia.siaapp.Helpers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;
import com.cylenia.siaapp.Android.Database.Places;
import com.cylenia.siaapp.Android.Database.Timy;
import com.cylenia.siaapp.Android.Database.Zone;
import com.cylenia.siaapp.R;
import com.cylenia.siaapp.Screens.MapGraphActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class LocationService extends Service {
    private ArrayList<Places> places;
    private static int counter = 0;
    /**
     * Each zone mapped to its places in database load order; Contains walks that order as the
     * polygon's vertices.
     */
    private HashMap<Zone,ArrayList<Places>> _regions;
    private ArrayList<Timy> timys;
    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            try {
                // A null from either getter would throw on equals and end this run in the catch
                // below.
                if(DatabaseUtils.getNotification(getBaseContext()).equals("YES") && DatabaseUtils.getSigned(getBaseContext()).equals("YES")) {


                    places = new ArrayList<Places>();
                    places.addAll(DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getPlacesDao().loadAll());
                    ArrayList<Zone> zones = new ArrayList<Zone>();
                    zones.addAll(DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getZoneDao().loadAll());
                    timys = new ArrayList<Timy>();
                    timys.addAll(DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getTimyDao().loadAll());

                    // A place whose zone_id matches no loaded zone is dropped, and a non-numeric
                    // zone_id throws from Long.valueOf, ending the run. Every key comes from the
                    // same zones list, so places of one zone share a map entry even under identity
                    // equality.
                    _regions = new HashMap<Zone, ArrayList<Places>>();
                    for (Places p : places) {
                        Zone zone = null;
                        for (int i = 0; i < zones.size(); i++) {
                            if (zones.get(i).getId() == Long.valueOf(p.getZone_id())) {
                                zone = zones.get(i);
                                break;
                            }
                        }
                        if (zone != null) {
                            if (_regions.containsKey(zone)) {
                                _regions.get(zone).add(p);
                            } else {
                                ArrayList<Places> temp = new ArrayList<Places>();
                                temp.add(p);
                                _regions.put(zone, temp);
                            }
                        }
                    }
                    GeoCalculations gc = new GeoCalculations(getBaseContext());
                    // no current location: in no zone
                    Places current = gc.getCurrentLoaction();

                    // Each zone is tested on its own, so overlapping zones can each send a
                    // message.
                    for (Zone key : _regions.keySet()) {

                        if (current != null && Contains(_regions.get(key), new LatLng(Double.valueOf(current.getLatitude()), Double.valueOf(current.getLongitude()))) && key.getSendpush()) {
                            notifyUser("You are in "+key.getMessage());
                        }


                    }

                    // A non-null result posts after any zone message and, since notifyUser uses a
                    // fixed id, replaces it on screen.
                    Timy closerTimy = gc.getcloserTimyDistance(timys);
                    if(closerTimy != null)
                    {
                        notifyUser("You are closing to "+closerTimy.getTitle());
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
           }
        // Runs whether or not the work threw; onDestroy then schedules the next run.
        stopSelf();

        // The system does not recreate the service after killing it; the alarm restarts it
        // instead.
        return START_NOT_STICKY;
    }

    // Ray casting point-in-polygon test: counts edge crossings above the location along its longitude.
    public boolean Contains(ArrayList<Places> zonePlaces, LatLng location) {
        boolean isInside = false;
        if (location == null)
            return isInside;

        // Starting from the last vertex makes the first edge the one that closes the polygon. The
        // list must be non-empty, which each list built in onStartCommand is.
        LatLng lastPoint = new LatLng(Double.valueOf(zonePlaces.get(zonePlaces.size() - 1).getLatitude()), Double.valueOf(zonePlaces.get(zonePlaces.size() - 1).getLongitude()));

        double x = location.longitude;
        for (Places point : zonePlaces)
        {
            double x2 = Double.valueOf(point.getLongitude());
            double x1 = lastPoint.longitude;
            double dx = x2 - x1;

            // Example: x1 = 179, x2 = -179 and x = 179.5; since x > 0, x2 becomes 181, dx becomes
            // 2, and the test below sees 179 <= 179.5 < 181.
            if (Math.abs(dx) > 180.0)
            {
                // we have, most likely, just jumped the dateline.  normalise the numbers.
                if (x > 0)
                {
                    while (x1 < 0)
                        x1 += 360;
                    while (x2 < 0)
                        x2 += 360;
                }
                else
                {
                    while (x1 > 0)
                        x1 -= 360;
                    while (x2 > 0)
                        x2 -= 360;
                }
                dx = x2 - x1;
            }

            // Half-open range, so a vertex lying exactly at x is not counted twice; an edge with
            // dx = 0 never passes, which keeps the division below away from zero.
            if ((x1 <= x && x2 > x) || (x1 >= x && x2 < x))
            {
                // Latitude where the edge meets the location's meridian, by linear interpolation.
                double grad = (Double.valueOf(point.getLatitude()) - lastPoint.latitude) / dx;
                double intersectAtLat = lastPoint.latitude + ((x - x1) * grad);

                if (intersectAtLat > location.latitude)
                    if(isInside)
                        isInside = false;
                    else
                        isInside = true;
            }

            lastPoint = new LatLng(Double.valueOf(point.getLatitude()),Double.valueOf(point.getLongitude()));
        }
        return isInside;
    }

    private void notifyUser(String msg) {

        // Posts only when signed in with notifications on, and the text differs from the last one
        // posted or was last posted more than 7,200,000 ms (two hours) ago.
        if ((!DatabaseUtils.getNotificationMessege(getBaseContext()).equals(msg)|| DatabaseUtils.getNotificationMessege(getBaseContext()).equals(msg)&&Calendar.getInstance().getTimeInMillis()-DatabaseUtils.getLastNotification(getBaseContext())>(2*60*60*1000))&&DatabaseUtils.getSigned(getBaseContext()).equals("YES")&&DatabaseUtils.getNotification(getBaseContext()).equals("YES")) {
            Intent intent = new Intent(getBaseContext(), MapGraphActivity.class);
            Calendar calendar = Calendar.getInstance();
            PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder b = new NotificationCompat.Builder(
                    getBaseContext());
            // The later setDefaults call replaces DEFAULT_ALL with sound and lights. Calendar.HOUR
            // is a 12-hour value, so 14:05 shows as "2:05".
            b.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("SWAN").setContentText(msg)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setContentIntent(contentIntent)

                    .setContentInfo(calendar.get(Calendar.HOUR)+":"+String.format("%02d", calendar.get(Calendar.MINUTE)));
            // The stored text and time feed the repeat check on later runs.
            DatabaseUtils.setNotificationMessege(getBaseContext(),msg);
            DatabaseUtils.setLastNotification(getBaseContext(), Calendar.getInstance().getTimeInMillis());
            NotificationManager notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(1, b.build());
        }
    }

    @Override
    public void onDestroy() {
        AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // The same service intent with request code 0 matches any earlier alarm, so it is replaced
        // rather than added.
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000*60, PendingIntent.getService(this, 0, new Intent(this, LocationService.class), 0));
    }






}
