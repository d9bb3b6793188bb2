/*
 * Builds and holds one DAO per table for a single greenDAO database and registers each DAO under
 * its entity class. DbManager creates one session over the writable database; opening that
 * database for the first time runs its onCreate, which calls createAllTables and seeds two rows.
 * Each DAO gets its own DaoConfig with a session identity scope, so reads through this session
 * share cached objects. The getters return the same DAO instances for as long as the session
 * lives.
 */
package com.torvenix.core.db;

import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementBean;
import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementRefPositionBean;
import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementTypeBean;
import com.torvenix.sdk.http.bean.MessageCenter.BamenAppIdBean;
import com.torvenix.sdk.http.bean.MessageCenter.SyncConfigurationBean;
import com.torvenix.sdk.http.bean.MessageCenter.SyncTimeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final AnnouncementBeanDao announcementBeanDao;
    private final AnnouncementTypeBeanDao announcementTypeBeanDao;
    private final SyncConfigurationBeanDao syncConfigurationBeanDao;
    private final BamenAppIdBeanDao bamenAppIdBeanDao;
    private final SyncTimeBeanDao syncTimeBeanDao;
    private final AnnouncementRefPositionBeanDao announcementRefPositionBeanDao;

    public DaoSession(Database db) {
        super(db);
        // Each DAO is given this session, which lets greenDAO reach the session from the DAO.
        announcementBeanDao = new AnnouncementBeanDao(config(db, AnnouncementBeanDao.class), this);
        announcementTypeBeanDao = new AnnouncementTypeBeanDao(config(db, AnnouncementTypeBeanDao.class), this);
        syncConfigurationBeanDao = new SyncConfigurationBeanDao(config(db, SyncConfigurationBeanDao.class), this);
        bamenAppIdBeanDao = new BamenAppIdBeanDao(config(db, BamenAppIdBeanDao.class), this);
        syncTimeBeanDao = new SyncTimeBeanDao(config(db, SyncTimeBeanDao.class), this);
        announcementRefPositionBeanDao = new AnnouncementRefPositionBeanDao(config(db, AnnouncementRefPositionBeanDao.class), this);
        // AbstractDaoSession methods that take an entity, such as insert or delete, pick the DAO
        // by the entity's class from this registration.
        registerDao(AnnouncementBean.class, announcementBeanDao);
        registerDao(AnnouncementTypeBean.class, announcementTypeBeanDao);
        registerDao(SyncConfigurationBean.class, syncConfigurationBeanDao);
        registerDao(BamenAppIdBean.class, bamenAppIdBeanDao);
        registerDao(SyncTimeBean.class, syncTimeBeanDao);
        registerDao(AnnouncementRefPositionBean.class, announcementRefPositionBeanDao);
    }

    /** A DAO's config with a session-wide identity scope: a row read twice is one object. */
    private static DaoConfig config(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        // greenDAO builds a DAO's table metadata from its class, reading the Properties fields and
        // TABLENAME by reflection.
        DaoConfig config = new DaoConfig(db, daoClass);
        // The scope lasts as long as this DaoSession, which DbManager keeps for the whole process,
        // so cached entities stay in memory until the scope is cleared.
        config.initIdentityScope(IdentityScopeType.Session);
        return config;
    }

    /** Creates every table, as greenDAO's generated DaoMaster does. */
    public static void createAllTables(Database db) {
        // Each createTable here is a plain CREATE TABLE, so this must run only on an empty
        // database; a second run fails on the first table.
        AnnouncementBeanDao.createTable(db);
        AnnouncementTypeBeanDao.createTable(db);
        SyncConfigurationBeanDao.createTable(db);
        BamenAppIdBeanDao.createTable(db);
        SyncTimeBeanDao.createTable(db);
        AnnouncementRefPositionBeanDao.createTable(db);
    }

    public AnnouncementBeanDao getAnnouncementBeanDao() {
        return announcementBeanDao;
    }

    public AnnouncementTypeBeanDao getAnnouncementTypeBeanDao() {
        return announcementTypeBeanDao;
    }

    public SyncConfigurationBeanDao getSyncConfigurationBeanDao() {
        return syncConfigurationBeanDao;
    }

    public BamenAppIdBeanDao getBamenAppIdBeanDao() {
        return bamenAppIdBeanDao;
    }

    public SyncTimeBeanDao getSyncTimeBeanDao() {
        return syncTimeBeanDao;
    }

    public AnnouncementRefPositionBeanDao getAnnouncementRefPositionBeanDao() {
        return announcementRefPositionBeanDao;
    }
}
