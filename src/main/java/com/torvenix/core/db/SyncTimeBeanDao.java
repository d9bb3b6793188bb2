/*
 * Maps SyncTimeBean to SYNC_TIME_BEAN, which holds a key and a nullable SYNC_TIME text. DbManager
 * inserts row 1 with the first sync time when the database is created. This DAO binds and reads
 * that row by column position, with key handling from IdDao.
 */
package com.torvenix.core.db;

import android.database.Cursor;

import com.torvenix.sdk.http.bean.MessageCenter.SyncTimeBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SyncTimeBeanDao extends IdDao<SyncTimeBean> {

    public static final String TABLENAME = "SYNC_TIME_BEAN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SyncTime = new Property(1, String.class, "syncTime", false, "SYNC_TIME");
    }

    public SyncTimeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        // SYNC_TIME is plain TEXT, so a time is kept as the string it was given, such as
        // "2000-01-01 00:00:00", and not as a number.
        db.execSQL("CREATE TABLE \"SYNC_TIME_BEAN\" (\"_id\" INTEGER PRIMARY KEY, \"SYNC_TIME\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SyncTimeBean entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        // A null sync time stays unbound and is written as NULL.
        if (entity.getSyncTime() != null) {
            stmt.bindString(2, entity.getSyncTime());
        }
    }

    @Override
    protected SyncTimeBean readEntity(Cursor cursor, int offset) {
        return new SyncTimeBean(readKey(cursor, offset), cursor.getString(offset + 1));
    }

    @Override
    protected Long getKey(SyncTimeBean entity) {
        return entity == null ? null : entity.getId();
    }
}
