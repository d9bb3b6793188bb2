package com.torvenix.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementRefPositionBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AnnouncementRefPositionBeanDao extends AbstractDao<AnnouncementRefPositionBean, Long> {

    public static final String TABLENAME = "ANNOUNCEMENT_REF_POSITION_BEAN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Position = new Property(1, String.class, "position", false, "POSITION");
    }

    public AnnouncementRefPositionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE \"ANNOUNCEMENT_REF_POSITION_BEAN\" (\"_id\" INTEGER PRIMARY KEY, \"POSITION\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, AnnouncementRefPositionBean entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getPosition() != null) {
            stmt.bindString(2, entity.getPosition());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AnnouncementRefPositionBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected AnnouncementRefPositionBean readEntity(Cursor cursor, int offset) {
        return new AnnouncementRefPositionBean(readKey(cursor, offset), cursor.getString(offset + 1));
    }

    @Override
    protected void readEntity(Cursor cursor, AnnouncementRefPositionBean entity, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected Long updateKeyAfterInsert(AnnouncementRefPositionBean entity, long rowId) {
        return rowId;
    }

    @Override
    protected Long getKey(AnnouncementRefPositionBean entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(AnnouncementRefPositionBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
