/*
 * Maps SyncConfigurationBean to SYNC_CONFIGURATION_BEAN, which holds a key and a required
 * ANNOUNCEMENT_TOP_LIMIT integer. Properties, createTable, bindValues and readEntity share the
 * same positional layout. Key and insert handling come from IdDao.
 */
package com.torvenix.core.db;

import android.database.Cursor;

import com.torvenix.sdk.http.bean.MessageCenter.SyncConfigurationBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SyncConfigurationBeanDao extends IdDao<SyncConfigurationBean> {

    public static final String TABLENAME = "SYNC_CONFIGURATION_BEAN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AnnouncementTopLimit = new Property(1, int.class, "announcementTopLimit", false, "ANNOUNCEMENT_TOP_LIMIT");
    }

    public SyncConfigurationBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE \"SYNC_CONFIGURATION_BEAN\" (\"_id\" INTEGER PRIMARY KEY, \"ANNOUNCEMENT_TOP_LIMIT\" INTEGER NOT NULL);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SyncConfigurationBean entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        // The int limit is widened to long for binding and is always bound, so an unset field is
        // stored as 0.
        stmt.bindLong(2, entity.getAnnouncementTopLimit());
    }

    @Override
    protected SyncConfigurationBean readEntity(Cursor cursor, int offset) {
        // Read back with getInt, which narrows the stored integer to the field's int type.
        return new SyncConfigurationBean(readKey(cursor, offset), cursor.getInt(offset + 1));
    }

    @Override
    protected Long getKey(SyncConfigurationBean entity) {
        return entity == null ? null : entity.getId();
    }
}
