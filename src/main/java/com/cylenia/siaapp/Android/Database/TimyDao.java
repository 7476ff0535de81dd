// greenDAO 2.1.0 model of the app (written in the generator's form).
package com.cylenia.siaapp.Android.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.cylenia.siaapp.Android.Database.Timy;

/** 
 * DAO for table "TIMY".
*/
public class TimyDao extends AbstractDao<Timy, Long> {

    /**
     * Table name read by the library's config. It must match the quoted name in the DDL.
     */
    public static final String TABLENAME = "TIMY";

    /**
     * Properties of entity Timy.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * There are eleven properties. Each ordinal fixes the cursor column, offset plus ordinal,
         * and the bind parameter, ordinal plus one, so inserting a column in the middle means
         * renumbering the later ones in all three places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property News = new Property(2, String.class, "news", false, "NEWS");
        public final static Property Longitude = new Property(3, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(4, String.class, "latitude", false, "LATITUDE");
        /**
         * Datedate is a String property, so conditions built from it compare text, not dates.
         */
        public final static Property Datedate = new Property(5, String.class, "datedate", false, "DATEDATE");
        public final static Property Category_id = new Property(6, String.class, "category_id", false, "CATEGORY_ID");
        public final static Property Is_red = new Property(7, String.class, "is_red", false, "IS_RED");
        public final static Property Is_active = new Property(8, String.class, "is_active", false, "IS_ACTIVE");
        /**
         * The property name keeps the capital C of the entity field, while the column is CATEGORY.
         */
        public final static Property Category = new Property(9, String.class, "Category", false, "CATEGORY");
        public final static Property Icons = new Property(10, String.class, "icons", false, "ICONS");
    };


    public TimyDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Receives the session's cloned config, so Timy objects are cached per session.
     */
    public TimyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Chooses between a plain CREATE TABLE, which fails if TIMY exists, and CREATE TABLE IF
        // NOT EXISTS, which leaves an existing table untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only "_id" has a key constraint, and as INTEGER PRIMARY KEY it aliases the row id. The
        // ten other columns are nullable TEXT with no defaults, so any of them can be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TIMY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"NEWS\" TEXT," + // 2: news
                "\"LONGITUDE\" TEXT," + // 3: longitude
                "\"LATITUDE\" TEXT," + // 4: latitude
                "\"DATEDATE\" TEXT," + // 5: datedate
                "\"CATEGORY_ID\" TEXT," + // 6: category_id
                "\"IS_RED\" TEXT," + // 7: is_red
                "\"IS_ACTIVE\" TEXT," + // 8: is_active
                "\"CATEGORY\" TEXT," + // 9: Category
                "\"ICONS\" TEXT);"); // 10: icons
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIMY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Timy entity) {
        // The statement is reused for each Timy, so clearing sets all eleven parameters to NULL
        // first. Any field left null then writes NULL instead of the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Skipping a null id leaves parameter 1 NULL, so an insert gets a generated id.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            // Each following field is bound at its ordinal plus one. For example, title with
            // ordinal 1 goes to parameter 2, and icons with ordinal 10 goes to parameter 11.
            stmt.bindString(2, title);
        }
 
        String news = entity.getNews();
        if (news != null) {
            stmt.bindString(3, news);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(4, longitude);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(5, latitude);
        }
 
        String datedate = entity.getDatedate();
        if (datedate != null) {
            stmt.bindString(6, datedate);
        }
 
        String category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindString(7, category_id);
        }
 
        String is_red = entity.getIs_red();
        if (is_red != null) {
            stmt.bindString(8, is_red);
        }
 
        String is_active = entity.getIs_active();
        if (is_active != null) {
            stmt.bindString(9, is_active);
        }
 
        String Category = entity.getCategory();
        if (Category != null) {
            // The local variable shares the capitalised name of the entity field it reads.
            stmt.bindString(10, Category);
        }
 
        String icons = entity.getIcons();
        if (icons != null) {
            stmt.bindString(11, icons);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Tests isNull first because getLong returns 0 for NULL, which would pass for a stored
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Timy readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal and mapped to null when the column is
        // NULL. With offset 0, news comes from column 2 and icons from column 10.
        Timy entity = new Timy( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // news
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // latitude
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // datedate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // category_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // is_red
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // is_active
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // Category
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // icons
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Timy entity, int offset) {
        // Refreshes an existing Timy in place. Every field, including id, is overwritten, and a
        // NULL column sets the field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNews(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDatedate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategory_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIs_red(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIs_active(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCategory(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIcons(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Timy entity, long rowId) {
        // Copies the row id SQLite assigned onto the entity and returns it as the key, so the
        // object can be updated or deleted without reloading it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Timy entity) {
        // A null entity gives a null key rather than an exception.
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
