/*
 * Maps AnnouncementBean objects to the twelve-column ANNOUNCEMENT_BEAN table for greenDAO.
 * createTable lays out the columns, bindValues fills an insert or update statement from an entity,
 * and readEntity builds an entity from a cursor row. Properties, the SQL, bindValues and
 * readEntity must all keep the same column order, because every index is positional. Key reading,
 * the SQLiteStatement bridge and the key after insert come from IdDao.
 */
package com.torvenix.core.db;

import android.database.Cursor;

import com.torvenix.sdk.http.bean.MessageCenter.AnnouncementBean;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AnnouncementBeanDao extends IdDao<AnnouncementBean> {

    public static final String TABLENAME = "ANNOUNCEMENT_BEAN";

    /**
     * Property ordinals 0 to 11 match the column positions in createTable and the cursor offsets
     * in readEntity; only Id is the primary key, stored in "_id".
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TypeId = new Property(1, long.class, "typeId", false, "TYPE_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Icon = new Property(4, String.class, "icon", false, "ICON");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Position = new Property(6, String.class, "position", false, "POSITION");
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
        public final static Property PublicationTime = new Property(8, String.class, "publicationTime", false, "PUBLICATION_TIME");
        public final static Property ValidEndTime = new Property(9, String.class, "validEndTime", false, "VALID_END_TIME");
        public final static Property ValidEndTimeNum = new Property(10, long.class, "validEndTimeNum", false, "VALID_END_TIME_NUM");
        public final static Property IsRead = new Property(11, boolean.class, "isRead", false, "IS_READ");
    }

    public AnnouncementBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * A plain CREATE TABLE with no IF NOT EXISTS, so it must run only on a database without this
     * table; DbManager's onCreate reaches it through DaoSession.createAllTables. The three
     * primitive-typed fields map to the NOT NULL columns.
     */
    public static void createTable(Database db) {
        db.execSQL("CREATE TABLE \"ANNOUNCEMENT_BEAN\" (\"_id\" INTEGER PRIMARY KEY, \"TYPE_ID\" INTEGER NOT NULL, \"TITLE\" TEXT,"
                + " \"CONTENT\" TEXT, \"ICON\" TEXT, \"URL\" TEXT, \"POSITION\" TEXT, \"STATUS\" TEXT, \"PUBLICATION_TIME\" TEXT,"
                + " \"VALID_END_TIME\" TEXT, \"VALID_END_TIME_NUM\" INTEGER NOT NULL, \"IS_READ\" INTEGER NOT NULL);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, AnnouncementBean entity) {
        // Clearing first means a null field below stays unbound and is written as NULL, not as a
        // value bound for an earlier row.
        stmt.clearBindings();
        // A null id leaves parameter 1 unbound, so SQLite picks the rowid on insert, and
        // IdDao.updateKeyAfterInsert returns that rowid as the key.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getTypeId());
        bindText(stmt, 3, entity.getTitle());
        bindText(stmt, 4, entity.getContent());
        bindText(stmt, 5, entity.getIcon());
        bindText(stmt, 6, entity.getUrl());
        bindText(stmt, 7, entity.getPosition());
        bindText(stmt, 8, entity.getStatus());
        bindText(stmt, 9, entity.getPublicationTime());
        bindText(stmt, 10, entity.getValidEndTime());
        stmt.bindLong(11, entity.getValidEndTimeNum());
        // The boolean is stored as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(12, entity.getIsRead() ? 1L : 0L);
    }

    /**
     * Binding only non-null text leaves a null field unbound, so it is stored as SQL NULL.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected AnnouncementBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 0, TYPE_ID is
        // read from index 1 and IS_READ from index 11. Text columns that hold NULL come back as
        // null strings, and a NULL _id gives a null Id through readKey.
        return new AnnouncementBean(readKey(cursor, offset), cursor.getLong(offset + 1), cursor.getString(offset + 2),
                cursor.getString(offset + 3), cursor.getString(offset + 4), cursor.getString(offset + 5),
                cursor.getString(offset + 6), cursor.getString(offset + 7), cursor.getString(offset + 8),
                cursor.getString(offset + 9), cursor.getLong(offset + 10), cursor.getShort(offset + 11) != 0);
    }

    @Override
    protected Long getKey(AnnouncementBean entity) {
        // A null entity gives a null key instead of throwing, and IdDao.hasKey treats a null key
        // as an entity that has no key.
        return entity == null ? null : entity.getId();
    }
}
