/*
 * Maps AnnouncementTypeBean to ANNOUNCEMENT_TYPE_BEAN, whose three columns are _id, CODE and ICON
 * in that order. bindValues writes an entity into a statement and readEntity rebuilds one from a
 * cursor, both by position. A new column therefore has to be added to Properties, the SQL and both
 * methods at the same index.
 */
package com.torvenix.core.db;

import android.database.Cursor;

import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementTypeBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AnnouncementTypeBeanDao extends IdDao<AnnouncementTypeBean> {

    public static final String TABLENAME = "ANNOUNCEMENT_TYPE_BEAN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Icon = new Property(2, String.class, "icon", false, "ICON");
    }

    public AnnouncementTypeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE \"ANNOUNCEMENT_TYPE_BEAN\" (\"_id\" INTEGER PRIMARY KEY, \"CODE\" TEXT, \"ICON\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, AnnouncementTypeBean entity) {
        // After clearing, each null field, the id included, stays unbound and becomes NULL; a
        // missing id makes SQLite choose the rowid.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getCode() != null) {
            stmt.bindString(2, entity.getCode());
        }
        if (entity.getIcon() != null) {
            stmt.bindString(3, entity.getIcon());
        }
    }

    @Override
    protected AnnouncementTypeBean readEntity(Cursor cursor, int offset) {
        // With offset 0, code is read from index 1 and icon from index 2.
        return new AnnouncementTypeBean(readKey(cursor, offset), cursor.getString(offset + 1), cursor.getString(offset + 2));
    }

    @Override
    protected Long getKey(AnnouncementTypeBean entity) {
        return entity == null ? null : entity.getId();
    }
}
