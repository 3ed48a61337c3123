package com.dortevan.android.core.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The caller's database: it creates and upgrades the schema, and gives {@link PersistenceManager}
 * its connection through {@link #getWritableDatabase()}.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(final Context context, final String name, final int version) {
        super(context, name, null, version);
    }
}
