// greenDAO 2.1.0 model of the app (written in the generator's form).
package com.cylenia.siaapp.Android.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.cylenia.siaapp.Android.Database.Places;

/** 
 * DAO for table "PLACES".
*/
public class PlacesDao extends AbstractDao<Places, Long> {

    /**
     * Table name read by the library's config. It must match the quoted name in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "PLACES";

    /**
     * Properties of entity Places.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag maps id to "_id". The ordinals set both the cursor
         * position, offset plus ordinal, and the bind index, ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Longitude and latitude are TEXT properties, so queries built on them compare strings.
         * For example, "10.5" sorts before "9.2".
         */
        public final static Property Longitude = new Property(1, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(2, String.class, "latitude", false, "LATITUDE");
        public final static Property Zone_id = new Property(3, String.class, "zone_id", false, "ZONE_ID");
    };


    public PlacesDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session constructor passes its cloned config, tying this DAO to that session's cache.
     */
    public PlacesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY aliases SQLite's row id, so a place inserted with a null id
        // receives a generated one.
        db.execSQL("CREATE TABLE " + constraint + "\"PLACES\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LONGITUDE\" TEXT," + // 1: longitude
                "\"LATITUDE\" TEXT," + // 2: latitude
                "\"ZONE_ID\" TEXT);"); // 3: zone_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLACES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Places entity) {
        // Resets all four parameters of the reused statement to NULL. Fields left null are then
        // stored as NULL, not as the last place's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, letting SQLite pick the key on insert.
            stmt.bindLong(1, id);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(2, longitude);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(3, latitude);
        }
 
        String zone_id = entity.getZone_id();
        if (zone_id != null) {
            stmt.bindString(4, zone_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks for NULL first because getLong would turn NULL into 0, a value that cannot be
        // told apart from a real id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Places readEntity(Cursor cursor, int offset) {
        // Every column is nullable, so each one is tested with isNull before reading. For a row
        // whose ZONE_ID is NULL, the new Places gets zone_id null rather than an empty string.
        Places entity = new Places( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // longitude
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // zone_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Places entity, int offset) {
        // Overwrites each field of an existing Places with the row's values, setting null where
        // the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLongitude(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setZone_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Places entity, long rowId) {
        // Stores the assigned row id on the entity and returns it as the key. For instance, after
        // inserting into a table whose largest id is 7, the entity gets 8.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Places entity) {
        // Returns null for a null entity.
        if(entity != null) {
            return entity.getId();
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
