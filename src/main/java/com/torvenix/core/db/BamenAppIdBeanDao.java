/*
 * Maps BamenAppIdBean to BAMEN_APP_ID_BEAN, which holds one key column and one required integer.
 * DbManager seeds row 1 with the value 0 when the database is first created. The id, binding and
 * reading rules come from IdDao.
 */
package com.torvenix.core.db;

import android.database.Cursor;

import com.torvenix.sdk.http.bean.MessageCenter.BamenAppIdBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BamenAppIdBeanDao extends IdDao<BamenAppIdBean> {

    public static final String TABLENAME = "BAMEN_APP_ID_BEAN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BamenAppId = new Property(1, long.class, "bamenAppId", false, "BAMEN_APP_ID");
    }

    public BamenAppIdBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        // BAMEN_APP_ID is NOT NULL, which matches the primitive long field, so every bound row
        // carries a value.
        db.execSQL("CREATE TABLE \"BAMEN_APP_ID_BEAN\" (\"_id\" INTEGER PRIMARY KEY, \"BAMEN_APP_ID\" INTEGER NOT NULL);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, BamenAppIdBean entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        // This value is always bound, since a primitive long cannot be null; an unset field is
        // written as 0.
        stmt.bindLong(2, entity.getBamenAppId());
    }

    @Override
    protected BamenAppIdBean readEntity(Cursor cursor, int offset) {
        return new BamenAppIdBean(readKey(cursor, offset), cursor.getLong(offset + 1));
    }

    @Override
    protected Long getKey(BamenAppIdBean entity) {
        return entity == null ? null : entity.getId();
    }
}
