// greenDAO 2.1.0 model of the app (written in the generator's form).
package com.cylenia.siaapp.Android.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.cylenia.siaapp.Android.Database.events;

/** 
 * DAO for table "EVENTS".
*/
public class EventsDao extends AbstractDao<events, String> {

    /**
     * Table name read by the library's config. It must match the quoted name in the DDL.
     */
    public static final String TABLENAME = "EVENTS";

    /**
     * Properties of entity events.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key is the text column T_ID. The two dates and the flag are stored in INTEGER
         * columns even though the entity holds Date and Boolean values.
         */
        public final static Property T_id = new Property(0, String.class, "t_id", true, "T_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Date_start = new Property(2, java.util.Date.class, "date_start", false, "DATE_START");
        public final static Property End_date = new Property(3, java.util.Date.class, "end_date", false, "END_DATE");
        public final static Property Stopstop = new Property(4, Boolean.class, "stopstop", false, "STOPSTOP");
    };


    public EventsDao(DaoConfig config) {
        super(config);
    }
    
    public EventsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE_START and END_DATE hold millisecond counts, and STOPSTOP holds 0 or 1. Only T_ID is
        // NOT NULL, so a row can lack any of the other values.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENTS\" (" + //
                "\"T_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: t_id
                "\"TITLE\" TEXT," + // 1: title
                "\"DATE_START\" INTEGER," + // 2: date_start
                "\"END_DATE\" INTEGER," + // 3: end_date
                "\"STOPSTOP\" INTEGER);"); // 4: stopstop
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENTS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, events entity) {
        // Resets all five parameters to NULL before binding. Null dates, flag or title then write
        // NULL instead of values left over from the previous event.
        stmt.clearBindings();
        // Bound without a null check, so t_id must be set before saving. bindString throws on a
        // null value.
        stmt.bindString(1, entity.getT_id());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        java.util.Date date_start = entity.getDate_start();
        if (date_start != null) {
            // A date is stored as Date.getTime(), milliseconds since the epoch. An event started
            // at new Date(1000) is written as 1000 and read back as an equal Date.
            stmt.bindLong(3, date_start.getTime());
        }
 
        java.util.Date end_date = entity.getEnd_date();
        if (end_date != null) {
            stmt.bindLong(4, end_date.getTime());
        }
 
        Boolean stopstop = entity.getStopstop();
        if (stopstop != null) {
            // true is stored as 1 and false as 0. A null flag leaves the column NULL, so the three
            // states true, false and unknown all survive a save.
            stmt.bindLong(5, stopstop ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // No isNull check, because T_ID cannot be NULL under the schema.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public events readEntity(Cursor cursor, int offset) {
        // Reverses the binding. A stored 1 becomes Boolean true and 0 becomes false, and any other
        // non-zero value also reads as true since only != 0 is tested. A NULL flag or date stays
        // null rather than becoming false or the epoch.
        events entity = new events( //
            cursor.getString(offset + 0), // t_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date_start
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // end_date
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // stopstop
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, events entity, int offset) {
        // Refreshes an existing events object in place, applying the same date and flag
        // conversions as the constructor path.
        entity.setT_id(cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate_start(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setEnd_date(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setStopstop(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(events entity, long rowId) {
        // The row id SQLite reports is ignored, because the key is the text t_id the caller
        // already set.
        return entity.getT_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(events entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getT_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
