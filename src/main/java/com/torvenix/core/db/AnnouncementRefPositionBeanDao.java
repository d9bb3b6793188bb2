/*
 * Maps AnnouncementRefPositionBean to a two-column table: an INTEGER PRIMARY KEY _id and a
 * nullable POSITION text. Properties, createTable, bindValues and readEntity all use the same
 * positional layout. IdDao supplies the key reading, the key after insert and the statement
 * bridge.
 */
package com.torvenix.core.db;

import android.database.Cursor;

import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementRefPositionBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AnnouncementRefPositionBeanDao extends IdDao<AnnouncementRefPositionBean> {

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
        // After clearing, a null id or position stays unbound and is stored as NULL; an unbound id
        // lets SQLite choose the rowid.
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getPosition() != null) {
            stmt.bindString(2, entity.getPosition());
        }
    }

    @Override
    protected AnnouncementRefPositionBean readEntity(Cursor cursor, int offset) {
        // Column offset + 1 is POSITION, and a NULL there comes back as a null string.
        return new AnnouncementRefPositionBean(readKey(cursor, offset), cursor.getString(offset + 1));
    }

    @Override
    protected Long getKey(AnnouncementRefPositionBean entity) {
        return entity == null ? null : entity.getId();
    }
}
