/*
 * Opens the contribution database file and, on first creation, builds its schema from an SQL
 * script in the app assets. The script is read into a string by extractSql and run inside one
 * transaction in onCreate. The Context is held only to reach those assets.
 */
package com.dortevan.trp.persistence.contribution;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.lang.ref.WeakReference;

public class ContributionHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file to choose between
     * onCreate and onUpgrade.
     */
    private static final int VERSION = 1;
    private static final String NAME = "contribution.db";

    /**
     * Held weakly, so the helper does not by itself keep the Context alive.
     */
    private WeakReference<Context> contextRef;

    public ContributionHelper(Context context) {
        super(context, NAME, null, VERSION);
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The transaction makes the schema commit only if execSQL finishes without throwing.
        db.beginTransaction();
        try {
            db.execSQL(extractSql(contextRef.get().getAssets(), "contribution/v1.sql"));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Reads the asset one byte at a time and turns each byte into one char, so the text is read as
     * single-byte characters. Any open or read failure is rethrown as a RuntimeException, and
     * errors on close are ignored.
     */
    protected String extractSql(AssetManager assets, String fileName) {
        BufferedInputStream stream = null;
        try {
            StringBuilder builder = new StringBuilder();
            stream = new BufferedInputStream(assets.open(fileName));
            int next;
            while ((next = stream.read()) != -1) {
                builder.append((char) next);
            }
            return builder.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

}
