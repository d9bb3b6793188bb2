/*
 * Gives the table DAOs here their shared key handling on top of greenDAO's AbstractDao. The Long
 * key is read from column 0, a newly inserted entity's key is SQLite's rowid, and the raw
 * SQLiteStatement path is routed to each DAO's DatabaseStatement bindValues.
 */
package com.torvenix.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** What the DAOs here share: a Long key in column 0 ("_id"); rows are read whole and never refreshed in place. */
abstract class IdDao<T> extends AbstractDao<T, Long> {

    IdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Wrapping the raw statement means each DAO writes a single bindValues that serves both
        // kinds of statement.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as a null key, not as 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        // Filling an existing entity from a cursor throws here, so the DAOs only build new
        // entities through readEntity(cursor, offset).
        throw new UnsupportedOperationException();
    }

    @Override
    protected Long updateKeyAfterInsert(T entity, long rowId) {
        // The key greenDAO records for a new row is SQLite's rowid, which equals _id because _id
        // is an INTEGER PRIMARY KEY.
        return rowId;
    }

    @Override
    protected boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
