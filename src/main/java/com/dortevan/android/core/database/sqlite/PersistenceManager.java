package com.dortevan.android.core.database.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.dortevan.android.core.util.ThreadUtils;

import java.util.List;

/**
 * Creates an abstraction around persisting data to the {@link android.database.sqlite.SQLiteDatabase database}. 
 */
public abstract class PersistenceManager {

    /**
     * Private constructor prevents this class from being instantiated.
     */
    private PersistenceManager() { }

    /**
     * Persists an instance of Persistable to the database.
     * 
     * @param persistable The instance of {@link Persistable} to persist.
     * @param databaseHelper The instance of {@link com.dortevan.android.core.database.sqlite.DatabaseHelper} used to create the database connection.
     */
    public static void persist(final Persistable persistable, final DatabaseHelper databaseHelper) {
        //Initiating writable database does not need to occur on background thread
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // The database is opened on the calling thread. The thread check in the delegate runs
        // after this, so a UI-thread call still fails there before any transaction starts.
        persist(persistable, database);
    }
    
    /**
     * Persists an instance of Persistable to the database.
     * 
     * @param persistable The {@link Persistable} instance to persist.
     * @param database The instance of {@link android.database.sqlite.SQLiteDatabase} to persist the data to.
     */
    public static void persist(final Persistable persistable, final SQLiteDatabase database) {
        // Checked before beginTransaction so that a rejected call never leaves a transaction open
        // on the connection.
        ThreadUtils.validateOffUIThreadOfControl();
        database.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped and endTransaction rolls back
            // every write made in this call. The exception then reaches the caller. If the caller
            // already holds a transaction, this one nests inside it, and a rollback here fails the
            // outer one too.
            persistable.persistToDatabase(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Removes an instance of Removable from the database.
     * 
     * @param removable The {@link Removable} to remove from the database.
     * @param databaseHelper The {@link DatabaseHelper} used to create the database connection.
     */
    public static void remove(final Removable removable, final DatabaseHelper databaseHelper) {
      //Initiating writable database does not need to occur on background thread
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // Same order as persist: the database is opened here and the thread check runs in the
        // delegate.
        remove(removable, database);
    }

    /**
     * Removes an instance of Removable from the database.
     * 
     * @param removable The {@link Removable} to remove from the database.
     * @param database The {@link SQLiteDatabase} used to create the database connection.
     */
    public static void remove(final Removable removable, final SQLiteDatabase database) {
        ThreadUtils.validateOffUIThreadOfControl();
        database.beginTransaction();
        try {
            // A throw here rolls back every removal made in this call, and the exception reaches
            // the caller.
            removable.removeFromDatabase(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Persists a list of instance of Persistable to the database.
     *
     * @param persistables The list of instance of {@link Persistable} to persist.
     * @param databaseHelper The {@link DatabaseHelper} used to create the database connection.
     * @return The amount of time, in milliseconds, to persist the items.
     *
     * @param <T> the type of the model that must also extend Persistable
     */
    public static <T extends Persistable> long bulkInsert(final List<T> persistables, final DatabaseHelper databaseHelper) {
        //Initiating writable database does not need to occur on background thread
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        return bulkInsert(persistables, database);
    }

    /**
     * Persists a list of instance of Persistable to the database.
     *
     * @param persistables The list of instances of {@link Persistable} to persist.
     * @param database The {@link SQLiteDatabase} used to create the database connection.
     * @return The amount of time, in milliseconds, used to persist all items.
     *
     * @param <T> the type of the model that must also extend Persistable
     */
    public static <T extends Persistable> long bulkInsert(final List<T> persistables, final SQLiteDatabase database) {
        // Runs before the clock starts, so a rejected call opens nothing and returns no timing.
        ThreadUtils.validateOffUIThreadOfControl();

        // This is wall-clock time, so the result is skewed if the system clock changes during the
        // call.
        final long start = System.currentTimeMillis();
        try {
            database.beginTransaction();
            // All items share one transaction, so one failing item rolls back every item before
            // it. A null list throws here after the transaction has begun, and the finally block
            // still ends it. An empty list commits nothing and returns close to 0.
            for (final Persistable persistable : persistables) {
                persistable.persistToDatabase(database);
            }
            database.setTransactionSuccessful();
        } finally {
            // The commit happens here, so the returned time includes it.
            database.endTransaction();
        }
        final long end = System.currentTimeMillis();

        return end - start;
    }

    /**
     * Removes a list of instances of Removable from the database.
     *
     * @param removables The list of instances of {@link Removable} to remove from the database.
     * @param databaseHelper The {@link DatabaseHelper} used to create the database connection.
     * @return The amount of time, in milliseconds, to remove all the items
     *
     * @param <T> the type of the model that must also extend Removable
     */
    public static <T extends Removable> long bulkRemove(final List<T> removables, final DatabaseHelper databaseHelper) {
        //Initiating writable database does not need to occur on background thread
        final SQLiteDatabase database = databaseHelper.getWritableDatabase();
        return bulkRemove(removables, database);
    }

    /**
     * Removes a list of instances of Removable from the database.
     *
     * @param removables The list of instances of {@link Removable} to remove from the database.
     * @param database The {@link SQLiteDatabase} used to create the database connection.
     * @return The amount of time, in milliseconds, to remove all the items
     *
     * @param <T> the type of the model that must also extend Removable
     */
    public static <T extends Removable> long bulkRemove(final List<T> removables, final SQLiteDatabase database) {
        ThreadUtils.validateOffUIThreadOfControl();

        final long start = System.currentTimeMillis();
        try {
            database.beginTransaction();
            // Same all-or-nothing rule as bulkInsert: one failing removal undoes the whole list.
            for (final Removable removable : removables) {
                removable.removeFromDatabase(database);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        final long end = System.currentTimeMillis();

        return end - start;
    }
}
