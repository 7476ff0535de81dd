// greenDAO 2.1.0 model of the app (written in the generator's form).
package com.cylenia.siaapp.Android.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.cylenia.siaapp.Android.Database.Zone;

/** 
 * DAO for table "ZONE".
*/
public class ZoneDao extends AbstractDao<Zone, Long> {

    public static final String TABLENAME = "ZONE";

    /**
     * Properties of entity Zone.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the column position in createTable and the cursor offset in
         * readEntity; bindValues uses ordinal plus one because SQLite statement parameters start
         * at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Zone = new Property(1, String.class, "zone", false, "ZONE");
        public final static Property Color = new Property(2, String.class, "color", false, "COLOR");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property Mileage = new Property(4, String.class, "mileage", false, "MILEAGE");
        public final static Property Sendpush = new Property(5, Boolean.class, "sendpush", false, "SENDPUSH");
    };


    /**
     * The DaoConfig carries the table and column metadata that the inherited AbstractDao methods
     * use for inserts, loads and queries.
     */
    public ZoneDao(DaoConfig config) {
        super(config);
    }
    
    public ZoneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has ZONE does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns one when the
        // inserted value is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"ZONE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ZONE\" TEXT," + // 1: zone
                "\"COLOR\" TEXT," + // 2: color
                "\"MESSAGE\" TEXT," + // 3: message
                "\"MILEAGE\" TEXT," + // 4: mileage
                "\"SENDPUSH\" INTEGER);"); // 5: sendpush
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ZONE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Zone entity) {
        // Clearing first is needed because the statement is reused: without it, a null field would
        // keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, i.e. NULL, so SQLite picks the next rowid.
            stmt.bindLong(1, id);
        }
 
        String zone = entity.getZone();
        if (zone != null) {
            stmt.bindString(2, zone);
        }
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
 
        String mileage = entity.getMileage();
        if (mileage != null) {
            stmt.bindString(5, mileage);
        }
 
        Boolean sendpush = entity.getSendpush();
        if (sendpush != null) {
            // Booleans become 1 or 0 in the INTEGER column; readEntity turns any non-zero value
            // back into true.
            stmt.bindLong(6, sendpush ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset lets the key be read from a cursor whose ZONE columns do not start at column 0,
        // as in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Zone readEntity(Cursor cursor, int offset) {
        // Each column is tested for NULL first, because Cursor getters would otherwise return 0 or
        // false for a NULL and lose the difference.
        Zone entity = new Zone( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // zone
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // color
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mileage
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // sendpush
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Zone entity, int offset) {
        // Fills an existing instance in place with the same offsets as the constructing
        // readEntity, for refreshing an entity that is already held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setZone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMileage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSendpush(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Zone entity, long rowId) {
        // Called after an insert so the in-memory entity carries the rowid SQLite assigned; a row
        // inserted with id null gets its id here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Zone entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the inherited update and refresh operations write to and reload
        // existing ZONE rows.
        return true;
    }
    
}
