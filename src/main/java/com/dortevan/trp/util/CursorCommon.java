package com.dortevan.trp.util;

import android.database.Cursor;

/**
 * Reads a cursor's current row by column name; an unknown column throws.
 */
public final class CursorCommon {

    private CursorCommon() {
    }

    public static String string(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static long integer(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }
}
