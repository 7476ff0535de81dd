/*
 * Shows news rows from the server, cached in a local table, with an action-bar menu and an SOS
 * action that posts the device location and texts every stored contact. onCreate may first ask
 * whether to deactivate an event passed under WARNING, then starts services or the sign-in screen
 * and wires the date picker and action bar. populate runs PopulateList, which downloads rows,
 * replaces the local Timy table and rebinds lv_news; picking a date reruns it with a day count.
 * The stored sign-in flag decides the button label, the services and the menu items, and result
 * code 500 carries sign-out back to the caller.
 */
package com.cylenia.siaapp.Screens;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenia.siaapp.Android.Database.Contact;
import com.cylenia.siaapp.Android.Database.Places;
import com.cylenia.siaapp.Android.Database.Timy;
import com.cylenia.siaapp.Android.Database.TimyDao;
import com.cylenia.siaapp.Android.Database.events;
import com.cylenia.siaapp.Helpers.AppDialog;
import com.cylenia.siaapp.Helpers.Baguette;
import com.cylenia.siaapp.Helpers.DatabaseUtils;
import com.cylenia.siaapp.Helpers.EventService;
import com.cylenia.siaapp.Helpers.EventServiceWarning;
import com.cylenia.siaapp.Helpers.EventsServiceListing;
import com.cylenia.siaapp.Helpers.GeoCalculations;
import com.cylenia.siaapp.Helpers.LocationService;
import com.cylenia.siaapp.Helpers.TablesService;
import com.cylenia.siaapp.R;
import com.cylenia.siaapp.engine.Parser;
import com.cylenia.siaapp.engine.SyncData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

public class LatestNewsActivity extends Activity {
    /**
     * Intent extra key holding a serialized events object; the class-name prefix keeps it apart
     * from other extras. When it is present, onCreate shows the deactivate dialog before building
     * the screen.
     */
    public static final String WARNING = LatestNewsActivity.class.getName() + ".WARNING";
    /**
     * Rows currently bound to lv_news, read back from the local table in
     * PopulateList.onPostExecute; the item click listener indexes it by list position, so it must
     * stay the same list the adapter was given.
     */
    private ArrayList<Timy> timys;
    /**
     * Request arguments for the news call, both starting at "0". dateFilter becomes the number of
     * whole days between today and the picked date; in this class timyFilter is only ever set to
     * "0".
     */
    private String timyFilter, dateFilter;
    private ListView lv_news;
    private TextView txt_signIn;
    /**
     * Last menu passed to onPrepareOptionsMenu, kept so sign-in results and the notification
     * toggle can rebuild the submenu; it stays null until the system first prepares the menu.
     */
    private Menu menu;
    private SOS sos;
    /**
     * Location read by SOS.onPreExecute on the main thread, then used by the background call and
     * by the SMS text; null goes out as empty strings.
     */
    private Places currentPlace;
    private PopulateList populateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timy);
        // A WARNING extra means the screen was opened for an event: the dialog asks first, and the
        // whole screen setup waits in its click handler, so nothing below is built until the user
        // answers.
        if (getIntent().getSerializableExtra(WARNING) !=null){
           final events event = (events) getIntent().getSerializableExtra(WARNING);
            AppDialog.getInstance().displayAlert(LatestNewsActivity.this, "Events Warning", "Do you want to deactivate "+event.getTitle()+" event?", AppDialog.ButtonsType.YesNo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The Yes case starts deactivateEvent and then falls into default, so either
                    // answer ends up building the same screen as the else branch below.
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                                new deactivateEvent().execute(event);
                        // falls through: after Yes or No the screen is set up
                        default:
                                // Signed in only when the stored flag equals "YES"; a null flag
                                // counts as signed out. Signed-in users get the five background
                                // services, others are sent to SignInActivity with request code
                                // 200, whose result comes back through onActivityResult.
                                if (DatabaseUtils.getSigned(LatestNewsActivity.this) != null && DatabaseUtils.getSigned(LatestNewsActivity.this).equals("YES")) {
                                    startService(new Intent(LatestNewsActivity.this, TablesService.class));
                                    startService(new Intent(LatestNewsActivity.this, LocationService.class));
                                    startService(new Intent(LatestNewsActivity.this, EventServiceWarning.class));
                                    startService(new Intent(LatestNewsActivity.this, EventsServiceListing.class));
                                    startService(new Intent(LatestNewsActivity.this, EventService.class));
                                } else {
                                    startActivityForResult(new Intent(LatestNewsActivity.this, SignInActivity.class), 200);
                                }
                                LatestNewsActivity.this.timyFilter = "0";
                                LatestNewsActivity.this.dateFilter = "0";
                                findViewById(R.id.calendar).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Today with the time fields zeroed; it is both the
                                        // picker's starting date and the reference the picked day
                                        // is measured from.
                                        Calendar fromCalendar = Calendar.getInstance();
                                        fromCalendar.set(Calendar.HOUR, 0);
                                        fromCalendar.set(Calendar.MINUTE, 0);
                                        fromCalendar.set(Calendar.SECOND, 0);
                                        fromCalendar.set(Calendar.MILLISECOND, 0);
                                        AppDialog.getInstance().displayDatePicker(LatestNewsActivity.this, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH), 0, true, false, new DatePickerDialog.OnDateSetListener() {
                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                Calendar selected = Calendar.getInstance();
                                                selected.set(Calendar.YEAR, year);
                                                selected.set(Calendar.MONTH, monthOfYear);
                                                selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                                selected.set(Calendar.HOUR, 0);
                                                selected.set(Calendar.MINUTE, 0);
                                                selected.set(Calendar.SECOND, 0);
                                                selected.set(Calendar.MILLISECOND, 0);
                                                // Only today or an earlier day is accepted; a future
                                                // pick leaves dateFilter and the list as they were.
                                                if (selected.before(fromCalendar) || selected.equals(fromCalendar)) {
                                                    // Whole days back from today: a day three days ago
                                                    // differs by 3 × 86,400,000 ms, which divides down
                                                    // to 3, so dateFilter becomes "3"; picking today
                                                    // gives "0".
                                                    LatestNewsActivity.this.dateFilter = String.valueOf((fromCalendar.getTimeInMillis() - selected.getTimeInMillis()) / (1000 * 60 * 60 * 24));
                                                    // Reloads the list so the new day count goes out
                                                    // with the next request.
                                                    populate();
                                                }
                                            }
                                        });
                                    }
                                });
                                // populate starts before lv_news is looked up; this works because
                                // AsyncTask delivers onPostExecute, which uses lv_news, on the
                                // main thread only after the current handler has returned.
                                populate();
                                lv_news = (ListView) findViewById(R.id.lv_news);
                                // The system title and icon are hidden and replaced by the
                                // custom_action_bar layout, which holds the sign-in label and the
                                // logo.
                                ActionBar mActionBar = getActionBar();
                                mActionBar.setDisplayShowHomeEnabled(false);
                                mActionBar.setDisplayShowTitleEnabled(false);
                                LayoutInflater mInflater = LayoutInflater.from(LatestNewsActivity.this);

                                View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);
                                txt_signIn = (TextView) mCustomView.findViewById(R.id.txt_sign_in);
                                // The label reflects the flag at build time; onActivityResult
                                // changes it later when sign-in finishes.
                                if (DatabaseUtils.getSigned(LatestNewsActivity.this) != null && DatabaseUtils.getSigned(LatestNewsActivity.this).equals("YES"))
                                    txt_signIn.setText("SIGN OUT");
                                else
                                    txt_signIn.setText("SIGN IN");
                                txt_signIn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Signing out clears the flag, returns result 500 and
                                        // closes this screen so the caller can react; signing in
                                        // opens SignInActivity with request code 0.
                                        if (DatabaseUtils.getSigned(LatestNewsActivity.this) != null && DatabaseUtils.getSigned(LatestNewsActivity.this).equals("YES")) {
                                            DatabaseUtils.setSigned(LatestNewsActivity.this, "NO");
                                            setResult(500);
                                            LatestNewsActivity.this.finish();
                                        } else {
                                            startActivityForResult(new Intent(LatestNewsActivity.this, SignInActivity.class), 0);
                                        }

                                    }
                                });
                                ImageView img_logo = (ImageView) mCustomView.findViewById(R.id.logo_btn);
                                // The logo closes this screen without setting any result.
                                img_logo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                                mActionBar.setCustomView(mCustomView);
                                mCustomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                mActionBar.setDisplayShowCustomEnabled(true);

                                mActionBar.setDisplayHomeAsUpEnabled(false);
                                mActionBar.setHomeButtonEnabled(true);
                            break;
                    }
                }
            });

        }else {
            if (DatabaseUtils.getSigned(this) != null && DatabaseUtils.getSigned(this).equals("YES")) {
                startService(new Intent(LatestNewsActivity.this, TablesService.class));
                startService(new Intent(LatestNewsActivity.this, LocationService.class));
                startService(new Intent(LatestNewsActivity.this, EventServiceWarning.class));
                startService(new Intent(LatestNewsActivity.this, EventsServiceListing.class));
                startService(new Intent(LatestNewsActivity.this, EventService.class));
            } else {
                startActivityForResult(new Intent(LatestNewsActivity.this, SignInActivity.class), 200);
            }

            timyFilter = "0";
            dateFilter = "0";
            // Same date filter as in the dialog path: a picked day at or before today sets
            // dateFilter to its distance in days and reloads the list.
            findViewById(R.id.calendar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar fromCalendar = Calendar.getInstance();
                    fromCalendar.set(Calendar.HOUR, 0);
                    fromCalendar.set(Calendar.MINUTE, 0);
                    fromCalendar.set(Calendar.SECOND, 0);
                    fromCalendar.set(Calendar.MILLISECOND, 0);
                    AppDialog.getInstance().displayDatePicker(LatestNewsActivity.this, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH), 0, true, false, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar selected = Calendar.getInstance();
                            selected.set(Calendar.YEAR, year);
                            selected.set(Calendar.MONTH, monthOfYear);
                            selected.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            selected.set(Calendar.HOUR, 0);
                            selected.set(Calendar.MINUTE, 0);
                            selected.set(Calendar.SECOND, 0);
                            selected.set(Calendar.MILLISECOND, 0);
                            if (selected.before(fromCalendar) || selected.equals(fromCalendar)) {
                                LatestNewsActivity.this.dateFilter = String.valueOf((fromCalendar.getTimeInMillis() - selected.getTimeInMillis()) / (1000 * 60 * 60 * 24));
                                populate();
                            }
                        }
                    });
                }
            });
            // As above, lv_news is found before PopulateList.onPostExecute can run, since that
            // callback waits for the main thread to finish onCreate.
            populate();
            lv_news = (ListView) findViewById(R.id.lv_news);
            ActionBar mActionBar = getActionBar();
            mActionBar.setDisplayShowHomeEnabled(false);
            mActionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater mInflater = LayoutInflater.from(this);

            View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);
            txt_signIn = (TextView) mCustomView.findViewById(R.id.txt_sign_in);
            if (DatabaseUtils.getSigned(this) != null && DatabaseUtils.getSigned(this).equals("YES"))
                txt_signIn.setText("SIGN OUT");
            else
                txt_signIn.setText("SIGN IN");
            // Same sign-in toggle as the dialog path: signed in means clear the flag, return 500
            // and close; otherwise open SignInActivity.
            txt_signIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DatabaseUtils.getSigned(LatestNewsActivity.this) != null && DatabaseUtils.getSigned(LatestNewsActivity.this).equals("YES")) {
                        DatabaseUtils.setSigned(LatestNewsActivity.this, "NO");
                        setResult(500);
                        LatestNewsActivity.this.finish();
                    } else {
                        startActivityForResult(new Intent(LatestNewsActivity.this, SignInActivity.class), 0);
                    }

                }
            });
            ImageView img_logo = (ImageView) mCustomView.findViewById(R.id.logo_btn);
            img_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mActionBar.setCustomView(mCustomView);
            mCustomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mActionBar.setDisplayShowCustomEnabled(true);

            mActionBar.setDisplayHomeAsUpEnabled(false);
            mActionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results 101 and 1010 both mean signed in: the label flips to SIGN OUT and the submenu is
        // rebuilt so the signed-in items appear; 100 flips it back to SIGN IN without rebuilding.
        // Any other code leaves the label alone.
        if (resultCode == 101) {
            txt_signIn.setText("SIGN OUT");
            onPrepareOptionsMenu(menu);
        } else if (resultCode == 100) {
            txt_signIn.setText("SIGN IN");
        } else if (resultCode == 1010) {
            txt_signIn.setText("SIGN OUT");
            onPrepareOptionsMenu(menu);
        }
        // 500 comes from a child screen that signed out; this screen clears the flag too and
        // passes 500 on to its own caller, so each screen that handles 500 this way closes in
        // turn.
        if (resultCode==500){
            setResult(500);
            DatabaseUtils.setSigned(this, "NO");
            finish();
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        MenuItem item = menu.findItem(R.id.action_settings);
        // Cleared first so each call rebuilds the submenu from the current state instead of adding
        // the same entries again.
        item.getSubMenu().clear();
        item.getSubMenu().add(0, 0, 0, "About us");
        // Only signed-in users see the entries below; signed out, the submenu holds just About us.
        if (DatabaseUtils.getSigned(this) != null && DatabaseUtils.getSigned(this).equals("YES")) {
            item.getSubMenu().add(0, 1, 1, "Interactive Map");
            item.getSubMenu().add(0, 2, 2, "Security Updates");

            // The second argument is the id onOptionsItemSelected branches on, the third the
            // display order: Hot Lines (order 3) shows before Buddy Buddy (4) and SOS (5), and the
            // notification toggle (6) comes last.
            item.getSubMenu().add(0, 5, 4, "Buddy Buddy");
            item.getSubMenu().add(0, 6, 5, "SOS");
            item.getSubMenu().add(0, 3, 3, "Hot Lines");
            // The label shows the current state: a stored "NO" reads "Notification OFF", any other
            // value "Notification ON".
            item.getSubMenu().add(0, 4, 6, DatabaseUtils.getNotification(this).equals("NO") ? "Notification OFF" : "Notification ON");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Branches on the small ids given in onPrepareOptionsMenu, not on resource ids; id 0 opens
        // WelcomeActivity.
        if (item.getItemId() == 0) {
            startActivityForResult(new Intent(LatestNewsActivity.this, WelcomeActivity.class), 0);

        } else if (item.getItemId() == 1) {
            startActivityForResult(new Intent(LatestNewsActivity.this, MapGraphActivity.class), 0);

        } else if (item.getItemId() == 2) {

        } else if (item.getItemId() == 5) {
            startActivityForResult(new Intent(LatestNewsActivity.this, BuddyBuddyActivity.class), 0);

        } else if (item.getItemId() == 6) {
            // A new SOS task per tap, since an AsyncTask instance can run only once.
            sos = new SOS();
            sos.execute();
        } else if (item.getItemId() == 3) {
            startActivityForResult(new Intent(LatestNewsActivity.this, HotLineActivity.class), 0);

        } else if (item.getItemId() == 4) {
            // The dialog acts only on Yes: it flips the stored notification flag between "YES" and
            // "NO" and rebuilds the submenu so the toggle label follows.
            AppDialog.getInstance().displayAlert(this, "Notification Settings", DatabaseUtils.getNotification(this).equals("NO") ? "Do you want to turn On Notification?" : "Do you want to turn off Notifications?", AppDialog.ButtonsType.YesNo, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            if (DatabaseUtils.getNotification(LatestNewsActivity.this).equals("NO"))
                                DatabaseUtils.setNotification(LatestNewsActivity.this, "YES");
                            else
                                DatabaseUtils.setNotification(LatestNewsActivity.this, "NO");
                            onPrepareOptionsMenu(menu);
                            break;
                    }
                }
            });
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call creates a fresh PopulateList because a task runs only once; timyFilter and
     * dateFilter are read when its background step starts, so the latest values are sent.
     */
    public void populate() {
        populateList = new PopulateList();
        populateList.execute();
    }

    /**
     * Loads news rows off the main thread, then on the main thread replaces the local Timy table
     * and rebinds lv_news; a progress dialog covers the whole run.
     */
    private class PopulateList extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected void onPreExecute() {
            AppDialog.getInstance().displayProgress(LatestNewsActivity.this, null, "Loading");
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
            HashMap<String, String> arguments = new HashMap<>();
            arguments.put("categoryid", "0");
            arguments.put("datedate", timyFilter);
            arguments.put("filterid", dateFilter);
            // Parser.parse turns the raw "Timy" response into one map per row, keyed by the field
            // names that onPostExecute reads.
            return Parser.parse(SyncData.call("Timy", arguments), "Timy");
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            try {
                // The delete and the inserts share one transaction, so the table is replaced all
                // at once or not at all.
                DatabaseUtils.getInstance(LatestNewsActivity.this).getDaoSession().getDatabase().beginTransaction();
                DatabaseUtils.getInstance(LatestNewsActivity.this).getDaoSession().getTimyDao().deleteAll();
                for (HashMap<String, String> item : result) {
                    // Each insert is guarded on its own: a row whose "id" is missing or not a
                    // number makes Long.valueOf throw, and only that row is dropped.
                    try {
                        DatabaseUtils.getInstance(LatestNewsActivity.this).getDaoSession().getTimyDao().insert(new Timy(Long.valueOf(item.get("id")), item.get("title"), item.get("news"), item.get("longitude"), item.get("latitude"), item.get("datedate"), item.get("category_id"), item.get("is_red"), item.get("is_active"), item.get("Category"), item.get("icons")));
                    } catch (Exception ignored) {
                    }
                }
                // Reached only when the loop finishes; any exception before it, including
                // iterating a null result, skips this line, so endTransaction in finally rolls
                // back the deleteAll and the old rows remain.
                DatabaseUtils.getInstance(LatestNewsActivity.this).getDaoSession().getDatabase().setTransactionSuccessful();
            } catch (Exception ignored) {
            } finally {
                DatabaseUtils.getInstance(LatestNewsActivity.this).getDaoSession().getDatabase().endTransaction();
            }
            // The list is read back from the table, not from the response, newest "datedate"
            // first, so after a failed download it still shows the rows kept from before.
            timys = new ArrayList<>();
            timys.addAll(DatabaseUtils.getInstance(LatestNewsActivity.this).getDaoSession().getTimyDao().queryBuilder().orderDesc(TimyDao.Properties.Datedate).list());
            lv_news.setAdapter(new LatestNewsAdapter(LatestNewsActivity.this, R.layout.layout_timy_item, timys));
            lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                    Intent i = new Intent(LatestNewsActivity.this, MapGraphActivity.class);
                    // The tapped row's Timy is handed to MapGraphActivity under its SELECTED key.
                    i.putExtra(MapGraphActivity.SELECTED, timys.get(postion));
                    startActivity(i);
                }
            });
            // The progress dialog is closed only after the list is rebound.
            AppDialog.getInstance().dismiss();
        }
    }

    /**
     * Posts the member id, location and time to the server in the background, then on the main
     * thread texts every stored contact with the same data.
     */
    private class SOS extends AsyncTask<Void, Void, Void> {
        /**
         * One moment stamped in the background step and reused by both the server call and the
         * SMS, so both carry the same time.
         */
        Calendar date = Calendar.getInstance();
        // the time sent is marked Z: formatted in UTC
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // the server's answer: none when the call failed
        String answer;

        @Override
        protected void onPreExecute() {

            // All formatting runs after this line, so times are written in UTC: a local 14:30:05
            // in a zone two hours ahead of UTC is written as 12:30:05.
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Read on the main thread before the background work; it may be null, and then the
            // coordinates go out as empty strings.
            currentPlace = new GeoCalculations(getBaseContext()).getCurrentLoaction();
            AppDialog.getInstance().displayProgress(LatestNewsActivity.this, null, "Loading...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Stamped again here so the time is when the request is made, not when the task object
            // was built.
            date = Calendar.getInstance();
            HashMap<String, String> arguments = new HashMap<>();
            arguments.put("membership_id", DatabaseUtils.getMember(LatestNewsActivity.this.getBaseContext()));
            perfomCall(arguments);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            AppDialog.getInstance().dismiss();
            // A failed call only shows a red notice; the texts below are sent whatever the server
            // answered.
            if (answer == null)
                Baguette.showText(LatestNewsActivity.this, "SOS could not reach the server", Baguette.BackgroundColor.RED);
            // Each stored contact gets its own sendSMS call; with no contacts nothing is texted.
            ArrayList<Contact> contacts = new ArrayList<>();
            contacts.addAll(DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getContactDao().loadAll());
            for (Contact contact : contacts) {

                // Placeholders are filled in order with the member name, longitude, latitude and
                // the UTC time, using empty strings when the location is missing.
                sendSMS(getBaseContext(), contact.getContactNumber(), String.format("Hello,\nYour Buddy %s\nSOS\nLongitude: %s\nLatitude: %s\nDate: %s\nURGENT Your Buddy has send you a distress message. He needs your immediate attention, please locate your buddy (with the help of the lat and longitude position). Please notify local Authorities as this could mean the difference between life and death. PLEASE Download the tutorial for more information. www.buddy-alert.example/tutorial Thank You. Best Regards www.buddy-alert.example", DatabaseUtils.getMemberName(LatestNewsActivity.this.getBaseContext()), currentPlace != null ? currentPlace.getLongitude() : "", currentPlace != null ? currentPlace.getLatitude() : "", utc.format(date.getTime())));
            }

        }

        /**
         * Adds location and UTC time to the arguments and keeps the server reply in answer; any
         * exception is swallowed and leaves answer null, which onPostExecute reports.
         */
        private void perfomCall(HashMap<String, String> arguments) {
            arguments.put("longitude", currentPlace != null ? currentPlace.getLongitude() : "");
            arguments.put("latitude", currentPlace != null ? currentPlace.getLatitude() : "");
            arguments.put("datedate", utc.format(date.getTime()));
            try {
                answer = SyncData.call("sos", arguments);
            } catch (Exception e) {
            }
        }

        /**
         * Sends one text to one number and registers two receivers that show a toast for the sent
         * and the delivered report.
         */
        private void sendSMS(Context context, String phoneNumber, String message) {
            String SENT = "SMS_SENT";
            String DELIVERED = "SMS_DELIVERED";

            // Both PendingIntents broadcast the action strings that the IntentFilters registered
            // below listen for, which is how the reports reach these receivers.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0);

            PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED), 0);

            //---when the SMS has been sent---
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    // one report for each message: no receiver is left behind
                    context.unregisterReceiver(this);
                    // Result codes not listed here produce no toast.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            Toast.makeText(context, "SMS sent",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            Toast.makeText(context, "Generic failure",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            Toast.makeText(context, "No service",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            Toast.makeText(context, "Null PDU",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            Toast.makeText(context, "Radio off",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }, new IntentFilter(SENT));

            //---when the SMS has been delivered---
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    context.unregisterReceiver(this);
                    // Only RESULT_OK and RESULT_CANCELED produce a toast for the delivery report.
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            Toast.makeText(context, "SMS delivered",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case Activity.RESULT_CANCELED:
                            Toast.makeText(context, "SMS not delivered",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }, new IntentFilter(DELIVERED));

            SmsManager sms = SmsManager.getDefault();
            // divideMessage splits text too long for one SMS into parts; the sent and delivered
            // lists each hold a single intent, whatever the number of parts.
            ArrayList<String> parts = sms.divideMessage(message);
            ArrayList<PendingIntent> sentPIIntent = new ArrayList<>();
            sentPIIntent.add(sentPI);
            ArrayList<PendingIntent> deliveredPIIntent = new ArrayList<>();
            deliveredPIIntent.add(deliveredPI);
            sms.sendMultipartTextMessage(phoneNumber, null, parts, sentPIIntent, deliveredPIIntent);

        }
    }

    /**
     * Tells the server to stop the event chosen in the WARNING dialog; the reply is ignored and
     * nothing is shown on screen.
     */
    private class deactivateEvent extends AsyncTask<events,Void,Void>{

        @Override
        protected Void doInBackground(events... params) {
            HashMap<String, String> arguments = new HashMap<>();
            events event =params[0];
            arguments.put("title", event.getTitle());
            // Start and end dates are sent as text in the pattern yyyy-MM-dd'T'HH:mm:ss'Z'.
            arguments.put("date_start", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(event.getDate_start()));
            arguments.put("date_end", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(event.getEnd_date()));
            arguments.put("id", event.getT_id());
            // stopstop set to "true", together with the event's id, title and dates, makes up the
            // update_events request.
            arguments.put("stopstop", "true");
            SyncData.call("update_events", arguments);
            return null;
        }
    }
}
