// greenDAO 2.1.0 model of the app (written in the generator's form).
package com.cylenia.siaapp.Android.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import com.cylenia.siaapp.Android.Database.PlacesDao;
import com.cylenia.siaapp.Android.Database.ZoneDao;
import com.cylenia.siaapp.Android.Database.TimyDao;
import com.cylenia.siaapp.Android.Database.CategoryDao;
import com.cylenia.siaapp.Android.Database.ContactDao;
import com.cylenia.siaapp.Android.Database.EventsDao;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version. When a device holds a database with a
     * lower version, onUpgrade runs, and with DevOpenHelper raising this number wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // No CREATE statement here declares a reference to another table, so the tables can be
        // created in any order.
        PlacesDao.createTable(db, ifNotExists);
        ZoneDao.createTable(db, ifNotExists);
        TimyDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        EventsDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, each DROP is skipped without error when the table is absent, for
        // example on a partly created database.
        PlacesDao.dropTable(db, ifExists);
        ZoneDao.dropTable(db, ifExists);
        TimyDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        EventsDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because it does not implement onUpgrade, which SQLiteOpenHelper requires. A
     * subclass decides how version changes are handled.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            // Supplies SCHEMA_VERSION so the platform compares it with the version stored in the
            // database file.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate only runs on a new database, so tables are created without IF NOT EXISTS,
            // and a table that already existed would raise an error.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops every table, ignoring any that are missing, and then rebuilds them through
            // onCreate. All stored rows are lost on any version change.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Registers each DAO class so daoConfigMap holds a config for it. DaoSession clones its
     * configs from that map, so a DAO left out here would produce a null lookup when a session is
     * built.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(PlacesDao.class);
        registerDaoClass(ZoneDao.class);
        registerDaoClass(TimyDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(EventsDao.class);
    }
    
    /**
     * Uses the Session identity scope, so within one session loading the same key twice returns
     * the same object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller pick the cache behaviour, for example IdentityScopeType.None to build a
     * fresh object on every load.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
