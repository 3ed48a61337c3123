package com.dortevan.android.core.database.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * An object that removes itself from the database, inside the caller's transaction.
 * It signals a failure by throwing.
 */
public interface Removable {

    void removeFromDatabase(SQLiteDatabase database);
}
