// greenDAO 2.1.0 model of the app (written in the generator's form).
package com.cylenia.siaapp.Android.Database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import com.cylenia.siaapp.Android.Database.Places;
import com.cylenia.siaapp.Android.Database.Zone;
import com.cylenia.siaapp.Android.Database.Timy;
import com.cylenia.siaapp.Android.Database.Category;
import com.cylenia.siaapp.Android.Database.Contact;
import com.cylenia.siaapp.Android.Database.events;

import com.cylenia.siaapp.Android.Database.PlacesDao;
import com.cylenia.siaapp.Android.Database.ZoneDao;
import com.cylenia.siaapp.Android.Database.TimyDao;
import com.cylenia.siaapp.Android.Database.CategoryDao;
import com.cylenia.siaapp.Android.Database.ContactDao;
import com.cylenia.siaapp.Android.Database.EventsDao;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's config. Each copy carries the identity scope this session
     * created for that table.
     */
    private final DaoConfig placesDaoConfig;
    private final DaoConfig zoneDaoConfig;
    private final DaoConfig timyDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig eventsDaoConfig;

    /**
     * Built once in the constructor and returned by the getters, so repeated getter calls give the
     * same DAO instance.
     */
    private final PlacesDao placesDao;
    private final ZoneDao zoneDao;
    private final TimyDao timyDao;
    private final CategoryDao categoryDao;
    private final ContactDao contactDao;
    private final EventsDao eventsDao;

    /**
     * daoConfigMap must contain an entry for each of the six DAO classes, which DaoMaster's
     * constructor registers. A missing entry makes get return null before clone is called.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope gives this session a private entity cache. Without the
        // clone, sessions built from the same master would share cached objects.
        placesDaoConfig = daoConfigMap.get(PlacesDao.class).clone();
        placesDaoConfig.initIdentityScope(type);

        zoneDaoConfig = daoConfigMap.get(ZoneDao.class).clone();
        zoneDaoConfig.initIdentityScope(type);

        timyDaoConfig = daoConfigMap.get(TimyDao.class).clone();
        timyDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        eventsDaoConfig = daoConfigMap.get(EventsDao.class).clone();
        eventsDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its identity scope set, since each DAO
        // is handed its config at construction.
        placesDao = new PlacesDao(placesDaoConfig, this);
        zoneDao = new ZoneDao(zoneDaoConfig, this);
        timyDao = new TimyDao(timyDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        eventsDao = new EventsDao(eventsDaoConfig, this);

        // Maps each entity class to its DAO so the session's generic methods can find the right
        // DAO from an object's class. For example, an events instance is routed to eventsDao.
        registerDao(Places.class, placesDao);
        registerDao(Zone.class, zoneDao);
        registerDao(Timy.class, timyDao);
        registerDao(Category.class, categoryDao);
        registerDao(Contact.class, contactDao);
        registerDao(events.class, eventsDao);
    }
    
    /**
     * Empties each table's identity scope, so the next load builds objects from the database
     * again. Stored rows are not touched.
     */
    public void clear() {
        placesDaoConfig.getIdentityScope().clear();
        zoneDaoConfig.getIdentityScope().clear();
        timyDaoConfig.getIdentityScope().clear();
        categoryDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        eventsDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO bound to this session and its scopes, not a new one.
     */
    public PlacesDao getPlacesDao() {
        return placesDao;
    }

    public ZoneDao getZoneDao() {
        return zoneDao;
    }

    public TimyDao getTimyDao() {
        return timyDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public EventsDao getEventsDao() {
        return eventsDao;
    }

}
