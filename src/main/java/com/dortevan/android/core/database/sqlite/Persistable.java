package com.dortevan.android.core.database.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * An object that writes itself to the database, inside the caller's transaction.
 * It signals a failure by throwing.
 */
public interface Persistable {

    void persistToDatabase(SQLiteDatabase database);
}
