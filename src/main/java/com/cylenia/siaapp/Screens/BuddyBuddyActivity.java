/*
 * Shows the member's buddy contacts and events in two lists and keeps them in step with the server
 * and the local Contact and Events tables. A background task first loads contacts and then events,
 * replacing both the static lists and the tables, and sets the list adapters when it finishes. The
 * add buttons open ContactEventsActivity with request code 99, and a result of 99 starts a new
 * load. The custom action bar holds a sign-in toggle, and the options menu leads to other screens
 * or starts an SOS task. That task posts the member's location and UTC time to the server and
 * texts it to every stored contact. The lists, list views and task are static so that
 * refresh(Context) can start a load without an instance.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylenia.siaapp.Android.Database.Contact;
import com.cylenia.siaapp.Android.Database.Places;
import com.cylenia.siaapp.Android.Database.events;
import com.cylenia.siaapp.Helpers.AppDialog;
import com.cylenia.siaapp.Helpers.Baguette;
import com.cylenia.siaapp.Helpers.DatabaseUtils;
import com.cylenia.siaapp.Helpers.GeoCalculations;
import com.cylenia.siaapp.Helpers.LocationService;
import com.cylenia.siaapp.Helpers.TablesService;
import com.cylenia.siaapp.R;
import com.cylenia.siaapp.engine.Parser;
import com.cylenia.siaapp.engine.SyncData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class BuddyBuddyActivity extends Activity {

    /**
     * Contacts from the last successful contact call. A fresh list is built only after the call
     * answers, and its size caps how many contacts can be added.
     */
    private static ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * Events from the last successful events call. If the contact call fails, this list is not
     * replaced either.
     */
    private static ArrayList<events> events = new ArrayList<>();

    private ImageView iv_add_contact;
    private ImageView iv_add_event;
    private TextView txt_signIn;
    /**
     * Read on the UI thread in SOS.onPreExecute and used by both later steps. When it is null,
     * longitude and latitude are sent as empty strings.
     */
    private Places currentPlace;

    /**
     * Static so the static fetchContacts.onPostExecute can set adapters on it. It is null after
     * onDestroy, and the try in onPostExecute swallows the resulting exception.
     */
    private static ListView lv_contacts;
    private static ListView lv_events;

    /**
     * Holds the last load started by onCreate or refresh.
     */
    private static fetchContacts fetContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddy_buddy);
        iv_add_contact = (ImageView) findViewById(R.id.iv_add_contact);
        iv_add_event = (ImageView) findViewById(R.id.iv_add_event);
        lv_contacts = (ListView) findViewById(R.id.lv_contacts);
        lv_events = (ListView) findViewById(R.id.lv_events);

        // The activity is passed twice: through the constructor so onPreExecute can show progress
        // on it, and as the execute argument that doInBackground uses for database and network
        // calls.
        fetContacts = new fetchContacts(this);
        fetContacts.execute(this);

        iv_add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contacts != null) {
                    // At most five buddies can be added. With five or more, the click does
                    // nothing.
                    if (contacts.size() < 5) {
                        final ArrayList<String> list = new ArrayList<>();
                        list.add("From Contacts");
                        list.add("Manual");
                        AppDialog.getInstance().displayList(BuddyBuddyActivity.this, "Add Contact", list, AppDialog.Cancelable.BACK_ONLY,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(BuddyBuddyActivity.this, ContactEventsActivity.class);
                                        intent.putExtra(ContactEventsActivity.IS_CONTACT, true);
                                        // Position 0 is "From Contacts", so only that choice adds
                                        // FROM_CONTACT. "Manual" sends IS_CONTACT alone.
                                        if(which == 0)
                                            intent.putExtra(ContactEventsActivity.FROM_CONTACT, true);
                                        // Request code 99 is what onActivityResult checks,
                                        // together with result 99, before it reloads.
                                        startActivityForResult(intent, 99);
                                    }
                                }, null);
                    }
                }
            }
        });

        iv_add_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BuddyBuddyActivity.this, ContactEventsActivity.class);
                intent.putExtra(ContactEventsActivity.IS_CONTACT, false);
                // Events use the same request code, so a saved event also triggers a reload when
                // it returns 99.
                startActivityForResult(intent, 99);
            }
        });


        // Replaces the home icon and title with a custom view that holds the sign-in label.
        ActionBar mActionBar = getActionBar();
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
        // Only the stored value "YES" counts as signed in. Null or any other value shows SIGN IN.
        if (DatabaseUtils.getSigned(this) != null && DatabaseUtils.getSigned(this).equals("YES"))
            txt_signIn.setText("SIGN OUT");
        else
            txt_signIn.setText("SIGN IN");

        txt_signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DatabaseUtils.getSigned(BuddyBuddyActivity.this) != null && DatabaseUtils.getSigned(BuddyBuddyActivity.this).equals("YES")) {
                    // Signing out stores "NO" and finishes with result 500, which the calling
                    // screen receives.
                    DatabaseUtils.setSigned(BuddyBuddyActivity.this, "NO");
                    setResult(500);
                    finish();
                } else {
                    // SignInActivity's result codes 101, 100 and 1010 are handled in
                    // onActivityResult by result code alone.
                    startActivityForResult(new Intent(BuddyBuddyActivity.this, SignInActivity.class), 0);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a screen that is gone is kept by no list or task
        lv_contacts = null;
        lv_events = null;
        fetContacts = null;
    }

    /**
     * Constructed with null, so onPreExecute passes null to displayProgress. doInBackground then
     * switches to the given context, which the adapters in onPostExecute also use.
     */
    public static void refresh(Context context){
        // from a service: no screen to show the progress on
        fetContacts = new fetchContacts(null);
        fetContacts.execute(context);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when a screen opened with request code 99 returns 99.
        if(requestCode == 99 && resultCode == 99){
            new fetchContacts(this).execute(this);
        }
        // Result codes below are tested whatever the request code. 101 and 1010 set SIGN OUT, 1010
        // also opens LatestNewsActivity, and 100 sets SIGN IN.
        if (resultCode == 101) {
            txt_signIn.setText("SIGN OUT");
            // Rebuilds the submenu through the menu saved by the last onPrepareOptionsMenu call,
            // so the signed-in items appear.
            onPrepareOptionsMenu(menu);
        }
        else if (resultCode == 100)
            txt_signIn.setText("SIGN IN");
        else if(resultCode == 1010){
            txt_signIn.setText("SIGN OUT");
            onPrepareOptionsMenu(menu);
            startActivityForResult(new Intent(this, LatestNewsActivity.class), 0);
        }
        if (resultCode == 500) {
            txt_signIn.setText("Sign In");
            // The services are stopped only when the stored state reads "NO". The screen finishes
            // either way.
            if (DatabaseUtils.getSigned(this).equals("NO")) {
                stopService(new Intent(this, LocationService.class));
                stopService(new Intent(this, TablesService.class));
            }
            finish();
        }
        // A result of 100 on request 200 also closes the screen. The label was already set to SIGN
        // IN above.
        if (requestCode == 200 && resultCode == 100) {
            finish();
        }
    }


    private SOS sos;

    /**
     * Reads the location on the UI thread, posts membership id, coordinates and UTC time to the
     * "sos" call in the background, then texts every stored contact. The texts go out even when
     * the server call failed.
     */
    private class SOS extends AsyncTask<Void, Void, Void> {
        Calendar date;
        // the time sent is marked Z: formatted in UTC
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        // the server's answer: none when the call failed
        String answer;

        public SOS() {
            date = Calendar.getInstance();
            // The UTC zone must be set before any format call. Otherwise the time would be local
            // while still marked Z.
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        protected void onPreExecute() {
            currentPlace = new GeoCalculations(getBaseContext()).getCurrentLoaction();
            AppDialog.getInstance().displayProgress(BuddyBuddyActivity.this, null, "Loading...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Taken again here, so the time sent is when the request is built, not when the task
            // was created.
            date = Calendar.getInstance();
            HashMap<String, String> arguments = new HashMap<String, String>();
            arguments.put("membership_id", DatabaseUtils.getMember(getBaseContext()));
            arguments.put("longitude", currentPlace != null ? currentPlace.getLongitude() : "");
            arguments.put("latitude", currentPlace != null ? currentPlace.getLatitude() : "");
            // For example, a local time of 14:30:00 at UTC+2 is sent with the time part 12:30:00Z.
            arguments.put("datedate", utc.format(date.getTime()));

            try {
                // Any exception leaves answer null, which onPostExecute reports.
                answer = SyncData.call("sos", arguments);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            AppDialog.getInstance().dismiss();
            if (answer == null)
                Baguette.showText(BuddyBuddyActivity.this, "SOS could not reach the server", Baguette.BackgroundColor.RED);
            // Recipients come from the local Contact table, which fetchContacts last wrote, not
            // from the static list.
            ArrayList<Contact> buddies = new ArrayList<>();
            buddies.addAll(DatabaseUtils.getInstance(getBaseContext()).getDaoSession().getContactDao().loadAll());
            for (Contact contact : buddies) {
                // The message carries the same longitude, latitude and UTC time as the server
                // call, with empty coordinates when there is no location.
                sendSMS(getBaseContext(), contact.getContactNumber(), String.format("Hello,\nYour Buddy %s\nSOS\nLongitude: %s\nLatitude: %s\nDate: %s\n" +
                        "URGENT Your Buddy has send you a distress message. He needs your immediate attention, please locate your buddy (with the help of the lat and longitude position). Please notify local Authorities as this could mean the difference between life and death. PLEASE Download the tutorial for more information. www.companysite.example/tutorial Thank You. Best Regards www.companysite.example", DatabaseUtils.getMemberName(getBaseContext()), currentPlace != null ? currentPlace.getLongitude() : "", currentPlace != null ? currentPlace.getLatitude() : "", utc.format(date.getTime())));
            }
        }

        /**
         * Registers a sent-report and a delivery-report receiver, then sends the message split
         * into SMS-sized parts to one number.
         */
        private void sendSMS(Context context, String phoneNumber, String message) {
            String SENT = "SMS_SENT";
            String DELIVERED = "SMS_DELIVERED";

            // Request code 0 and the same action on every call, so each contact's report arrives
            // as an SMS_SENT broadcast to the registered receivers.
            PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                    new Intent(SENT), 0);

            PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
                    new Intent(DELIVERED), 0);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    // one report for each message: no receiver is left behind
                    context.unregisterReceiver(this);
                    // Only the listed codes show a toast. Any other result code is ignored.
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

            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    // Like the sent receiver, it unregisters on its first broadcast.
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
            // divideMessage splits the long text into parts that each fit one SMS.
            ArrayList<String> parts = sms.divideMessage(message);
            ArrayList<PendingIntent> sent = new ArrayList<>();
            sent.add(sentPI);
            // One sent intent and one delivery intent are given for the whole list of parts.
            ArrayList<PendingIntent> deliver = new ArrayList<>();
            deliver.add(deliveredPI);
            sms.sendMultipartTextMessage(phoneNumber, null, parts, sent, deliver);
        }
    }

    /**
     * Saved by onPrepareOptionsMenu so onActivityResult and the notification dialog can rebuild
     * the submenu.
     */
    private Menu menu;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        MenuItem item = menu.findItem(R.id.action_settings);
        // Cleared and refilled on every call so the items follow the current sign state. Signed
        // out, only "About us" remains.
        item.getSubMenu().clear();
        item.getSubMenu().add(0, 0, 0, "About us");
        if (DatabaseUtils.getSigned(this) != null && DatabaseUtils.getSigned(this).equals("YES")) {
            item.getSubMenu().add(0, 1, 1, "Interactive Map");
            item.getSubMenu().add(0, 2, 2, "Security Updates");
            item.getSubMenu().add(0, 5, 5, "Buddy Buddy");
            // The order argument, not the add order, places Hot Lines (3) and Notification (4)
            // before Buddy Buddy (5) and SOS (6). The ids select the actions in
            // onOptionsItemSelected.
            item.getSubMenu().add(0, 6, 6, "SOS");
            item.getSubMenu().add(0, 3, 3, "Hot Lines");
            // Any stored value other than "NO" shows Notification ON.
            item.getSubMenu().add(0, 4, 4, DatabaseUtils.getNotification(this).equals("NO") ? "Notification OFF" : "Notification ON");
        }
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

        // Ids 0 to 6 match the submenu items added in onPrepareOptionsMenu.
        if (item.getItemId() == 0)
            startActivityForResult(new Intent(this, WelcomeActivity.class), 0);
        else if (item.getItemId() == 1)
            startActivityForResult(new Intent(this, MapGraphActivity.class), 0);
        else if (item.getItemId() == 2)
            startActivityForResult(new Intent(this, LatestNewsActivity.class), 0);
        else if (item.getItemId() == 3)
            startActivityForResult(new Intent(this, HotLineActivity.class), 0);
        else if (item.getItemId() == 5) {
            // Already on this screen
        } else if (item.getItemId() == 6) {
            // Each SOS choice starts a new task, and this field keeps the last one.
            sos = new SOS();
            sos.execute();
        } else if (item.getItemId() == 4) {
            AppDialog.getInstance().displayAlert(this, "Notification Settings", DatabaseUtils.getNotification(this).equals("NO") ? "Do you want to turn On Notification?" : "Do you want to turn off Notifications?" , AppDialog.ButtonsType.YesNo,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Yes toggles the setting: "NO" becomes "YES", and anything
                                    // else becomes "NO". The menu is then rebuilt so its label
                                    // follows.
                                    if (DatabaseUtils.getNotification(BuddyBuddyActivity.this).equals("NO"))
                                        DatabaseUtils.setNotification(BuddyBuddyActivity.this, "YES");
                                    else
                                        DatabaseUtils.setNotification(BuddyBuddyActivity.this, "NO");
                                    BuddyBuddyActivity.this.onPrepareOptionsMenu(menu);
                                    break;
                            }
                        }
                    });
        }
        return super.onOptionsItemSelected(item);
    }

   /**
    * Static, so it reaches the lists and views only through the static fields. It loads contacts
    * and then events, each replacing its list and table. A null answer leaves that list and table,
    * and the events after it, as they were.
    */
   private static class fetchContacts extends AsyncTask<Context, Void, Void> {

       Context context;

        // the screen that shows the progress, known before onPreExecute
        fetchContacts(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            AppDialog.getInstance().displayProgress(context, "", "Loading...");
        }

        @Override
        protected Void doInBackground(Context... params) {

            try {
                // Replaces the constructor's context, so a task built with null by refresh still
                // gets a usable context here.
                context = params[0];
                HashMap<String, String> arguments = new HashMap<String, String>();
                arguments.put("membership_id", DatabaseUtils.getMember(context));
                String response = SyncData.call("contact", arguments);
                // no answer, the call failed: the buddies are kept
                if (response == null)
                    return null;

                // Created only after a non-null answer, so a failed call keeps the old buddies
                // shown.
                contacts = new ArrayList<>();


                ArrayList<HashMap<String, String>> result = Parser.parse(response, "contact");
                // The table is emptied and refilled so it matches exactly what the server
                // returned.
                DatabaseUtils.getInstance(context).getDaoSession().getContactDao().deleteAll();
                for(HashMap<String, String> map : result){
                    Contact contact = new Contact(map.get("id"), map.get("fullname"), map.get("mobile"), map.get("email"));
                    contacts.add(contact);
                    DatabaseUtils.getInstance(context).getDaoSession().getContactDao().insert(contact);
                }

                arguments = new HashMap<String, String>();
                arguments.put("membership_id", DatabaseUtils.getMember(context));
                response = SyncData.call("events", arguments);
                // Returning here keeps the previous events list and table.
                if (response == null)
                    return null;

                events = new ArrayList<>();


                result = Parser.parse(response, "events");
                DatabaseUtils.getInstance(context).getDaoSession().getEventsDao().deleteAll();
                for(HashMap<String, String> map : result){
                    Date start = null, end = null;
                    // The pattern has no zone, so times are read in the device's default zone. A
                    // missing or unparseable date skips that event.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    try {
                        start = format.parse(map.get("date_start"));
                        end = format.parse(map.get("date_end"));
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    if(start != null && end != null) {
                        // Boolean.parseBoolean yields true only for "true" in any case. Null or
                        // any other value gives false.
                        events event = new events(map.get("id"), map.get("title"), start, end, Boolean.parseBoolean(map.get("stopstop")));
                        events.add(event);
                        DatabaseUtils.getInstance(context).getDaoSession().getEventsDao().insert(event);
                    }
                }


            } catch (Exception e) {
                // A failure midway leaves the lists and tables holding only the rows added before
                // it.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The progress shown in onPreExecute is dismissed before the adapters are set.
            AppDialog.getInstance().dismiss();
            try {
                // Both adapters get the static lists. When the list views are null after
                // onDestroy, the exception is swallowed.
                lv_contacts.setAdapter(new ContactAdapter(context, R.layout.layout_buddy_contact, contacts));
                lv_events.setAdapter(new EventAdapter(context, R.layout.layout_buddy_event, events));

            } catch (Exception e) {
            }

        }
    }

}
