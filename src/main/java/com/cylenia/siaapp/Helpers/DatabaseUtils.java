/*
 * Gives the app one shared greenDAO session over the "SWDB" database, plus static getters and
 * setters for small persisted settings. These settings cover registration, sign-in, notification
 * switches, the last notification's text and time, a zone delay, the last warning time and
 * membership details. Each setting lives in its own SharedPreferences file, named by the same key
 * as its single entry. Each getter returns a fixed default when the value was never saved. Other
 * classes such as CurrentLocationService combine these values. For example, notifications go out
 * only while sign-in and notifications both read "YES", and repeats are throttled using the stored
 * message and time.
 */
package com.cylenia.siaapp.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cylenia.siaapp.Android.Database.DaoMaster;
import com.cylenia.siaapp.Android.Database.DaoSession;

import java.util.Calendar;

public class DatabaseUtils {


    private static DatabaseUtils singleton;

    /**
     * These strings name both the preference file and the key inside it, so changing any of them
     * makes previously saved values unreadable.
     */
    private static final String REGISTERED = DatabaseUtils.class.getName() + ".REGISTERD";
    private static final String SIGN_IN = DatabaseUtils.class.getName() + ".SIGN_IN";
    private static final String NOTIFICATIONS = DatabaseUtils.class.getName() + ".NOTIFICATIONS";
    private static final String LASTNOTIFICATIONDDATE = DatabaseUtils.class.getName() + ".LASTNOTIFICATIONDDATE";
    private static final String LASTNOTIFICATIONMESSEGE = DatabaseUtils.class.getName() + ".LASTNOTIFICATIONMESSEGE";
    private static final String DELAYZONE = DatabaseUtils.class.getName() + ".DELAYZONE";
    private static final String MEMBERSHIP = DatabaseUtils.class.getName() + ".MEMBERSHIP";
    private static final String FULL_NAME = DatabaseUtils.class.getName() + ".FULL_NAME";
    private static final String SERVICES = DatabaseUtils.class.getName() + ".SERVICES";
    private static final String LASTWARNING = DatabaseUtils.class.getName() + ".LASTWARNING";


    /**
     * The method is synchronized, so concurrent first calls still build only one instance. Any
     * later call ignores its context argument and returns the existing instance.
     */
    public static synchronized DatabaseUtils getInstance(Context context) {

        if (singleton == null) {
            singleton = new DatabaseUtils(context);
        }
        return singleton;
    }


    public DaoSession getDaoSession() {
        return daoSession;
    }


    /**
     * Created once in the constructor and shared by every caller of getDaoSession.
     */
    private DaoSession daoSession;
    private DaoMaster daoMaster;


    private DatabaseUtils(Context context) {

        // The helper receives the application context rather than the caller's, so the long-lived
        // singleton does not depend on an activity's lifetime. The database is opened writable on
        // the first caller's thread.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "SWDB", null);
        daoMaster = new DaoMaster(helper.getWritableDatabase());
        daoSession = daoMaster.newSession();

    }

    public static Boolean getReg(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences(REGISTERED, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(REGISTERED, false);
    }

    public static void setReg(Context context, boolean reg) {

        SharedPreferences sharedPref = context.getSharedPreferences(REGISTERED, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putBoolean(REGISTERED, reg);
        // commit writes synchronously on the calling thread; the same applies to every setter
        // below.
        editor.commit();
    }
    
    public static Boolean getServices(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences(SERVICES, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(SERVICES, false);
    }

    public static void setServices(Context context, boolean reg) {

        SharedPreferences sharedPref = context.getSharedPreferences(SERVICES, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putBoolean(SERVICES, reg);
        editor.commit();
    }

    public static String getSigned(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences(SIGN_IN, Context.MODE_PRIVATE);
        // Unset reads as "NO", so a user counts as signed in only after setSigned stores "YES".
        return sharedPref.getString(SIGN_IN, "NO");
    }

    public static void setSigned(Context context, String sign) {

        SharedPreferences sharedPref = context.getSharedPreferences(SIGN_IN, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putString(SIGN_IN, sign);
        editor.commit();
    }

    public static String getNotification(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences(NOTIFICATIONS, Context.MODE_PRIVATE);
        // Unset reads as "YES", so notifications are on by default.
        return sharedPref.getString(NOTIFICATIONS, "YES");
    }

    public static void setNotification(Context context, String notify) {

        SharedPreferences sharedPref = context.getSharedPreferences(NOTIFICATIONS, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putString(NOTIFICATIONS, notify);
        editor.commit();
    }

    public static long getLastNotification(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences(LASTNOTIFICATIONDDATE, Context.MODE_PRIVATE);
        // Unset reads as 0, which makes the time elapsed since then equal the full current epoch
        // time.
        return sharedPref.getLong(LASTNOTIFICATIONDDATE, 0);
    }

    public static void setLastNotification(Context context, Long notify) {

        SharedPreferences sharedPref = context.getSharedPreferences(LASTNOTIFICATIONDDATE, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putLong(LASTNOTIFICATIONDDATE, notify);
        editor.commit();
    }

    public static long getLastWarning(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences(LASTWARNING, Context.MODE_PRIVATE);
        return sharedPref.getLong(LASTWARNING, 0);
    }

    public static void setLastWarning(Context context, long warning) {

        SharedPreferences sharedPref = context.getSharedPreferences(LASTWARNING, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putLong(LASTWARNING, warning);
        editor.commit();
    }

    public static String getNotificationMessege(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences(LASTNOTIFICATIONMESSEGE, Context.MODE_PRIVATE);
        // Unset reads as "", so the first real message always counts as different.
        return sharedPref.getString(LASTNOTIFICATIONMESSEGE, "");
    }

    public static void setNotificationMessege(Context context, String notify) {

        SharedPreferences sharedPref = context.getSharedPreferences(LASTNOTIFICATIONMESSEGE, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putString(LASTNOTIFICATIONMESSEGE, notify);
        editor.commit();
    }

    public static long getDelayZone(Context context) {

        SharedPreferences sharedPref = context.getSharedPreferences(DELAYZONE, Context.MODE_PRIVATE);
        // Unset reads as the current time, so the time elapsed since an unsaved delay comes out as
        // roughly zero.
        return sharedPref.getLong(DELAYZONE, Calendar.getInstance().getTimeInMillis());
    }

    public static void setDelayZone(Context context, long notify) {

        SharedPreferences sharedPref = context.getSharedPreferences(DELAYZONE, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putLong(DELAYZONE, notify);
        editor.commit();
    }

    public static String getMember(Context _context) {

        SharedPreferences sharedPref = _context.getSharedPreferences(MEMBERSHIP, Context.MODE_PRIVATE);
        // Returns null when no membership has been saved; callers must handle that.
        return sharedPref.getString(MEMBERSHIP, null);
    }

    public static void setMember(Context _context, String member) {

        SharedPreferences sharedPref = _context.getSharedPreferences(MEMBERSHIP, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putString(MEMBERSHIP, member);
        editor.commit();
    }

    public static String getMemberName(Context _context) {

        SharedPreferences sharedPref = _context.getSharedPreferences(FULL_NAME, Context.MODE_PRIVATE);
        // Returns null when no full name has been saved.
        return sharedPref.getString(FULL_NAME, null);
    }

    public static void setMemberName(Context _context, String member) {

        SharedPreferences sharedPref = _context.getSharedPreferences(FULL_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPref.edit();
        editor.putString(FULL_NAME, member);
        editor.commit();
    }

}
