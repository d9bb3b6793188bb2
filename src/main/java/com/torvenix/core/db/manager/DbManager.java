package com.torvenix.core.db.manager;

import android.content.Context;

import com.torvenix.core.db.DaoSession;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/** Holds the one greenDAO session of the process, opened on first use from any thread. */
public class DbManager {
    /** Sync time of a new database: every announcement published after it is asked for. */
    private static final String FIRST_SYNC_TIME = "2000-01-01 00:00:00";
    private static final DbManager instance = new DbManager();
    private DaoSession session;

    public static DbManager getInstance() {
        return instance;
    }

    public synchronized DaoSession getSession(Context context) {
        if (session == null) {
            DatabaseOpenHelper helper = new DatabaseOpenHelper(context.getApplicationContext(), "bm_message.db", 1) {
                @Override
                public void onCreate(Database db) {
                    DaoSession.createAllTables(db);
                    // the code reads these two rows without a check: a new database holds them
                    db.execSQL("INSERT INTO SYNC_TIME_BEAN (_id, SYNC_TIME) VALUES (1, ?)", new Object[]{FIRST_SYNC_TIME});
                    db.execSQL("INSERT INTO BAMEN_APP_ID_BEAN (_id, BAMEN_APP_ID) VALUES (1, ?)", new Object[]{0});
                }
            };
            session = new DaoSession(helper.getWritableDb());
        }
        return session;
    }
}
