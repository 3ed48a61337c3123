/*
 * Tests PersistenceManager against a real SQLite table: single and bulk insert and remove,
 * rollback of a bulk insert when one item fails, and refusal of main-thread calls. Database calls
 * run through OffMain.call, since the Robolectric test thread counts as the main thread.
 */
package com.dortevan.android.core.database.sqlite;

import static com.dortevan.android.core.OffMain.call;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.dortevan.android.core.util.ThreadUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersistenceManagerTest {

    static class Helper extends DatabaseHelper {
        Helper(final Context context) {
            super(context, "core-test.db", 1);
        }

        @Override public void onCreate(final SQLiteDatabase db) {
            db.execSQL("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
        }

        /**
         * The version stays at 1, so no upgrade runs.
         */
        @Override public void onUpgrade(final SQLiteDatabase db, final int from, final int to) { }
    }

    /** A row; a null name breaks the NOT NULL rule, so persisting it throws. */
    static class Item implements Persistable, Removable {
        final long id;
        final String name;

        Item(final long id, final String name) {
            this.id = id;
            this.name = name;
        }

        @Override public void persistToDatabase(final SQLiteDatabase db) {
            // INSERT OR REPLACE makes a repeated id overwrite its row instead of failing on the
            // primary key.
            db.execSQL("INSERT OR REPLACE INTO item (id, name) VALUES (?, ?)", new Object[] {id, name});
        }

        @Override public void removeFromDatabase(final SQLiteDatabase db) {
            // Deletes by id only, so the items the tests remove can carry a null name.
            db.delete("item", "id = ?", new String[] {Long.toString(id)});
        }
    }

    private final Helper helper = new Helper(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        helper.close();
    }

    private long count() {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "item");
    }

    @Test
    public void persistAndRemove() throws Exception {
        call(() -> {
            PersistenceManager.persist(new Item(1, "a"), helper);
            PersistenceManager.bulkInsert(asList(new Item(2, "b"), new Item(3, "c")), helper);
            // Removal needs only the id: item 1 goes, and ids 2 and 3 remain.
            PersistenceManager.remove(new Item(1, null), helper);
            return null;
        });
        assertEquals(2, count());
        call(() -> PersistenceManager.bulkRemove(asList(new Item(2, null), new Item(3, null)), helper));
        assertEquals(0, count());
    }

    @Test
    public void failingItemRollsBackTheWholeList() throws Exception {
        // Item 2 breaks NOT NULL after item 1 was inserted. The count of 0 shows item 1 was undone
        // too, and inTransaction shows the transaction was ended.
        assertThrows(RuntimeException.class, () -> call(() ->
                PersistenceManager.bulkInsert(asList(new Item(1, "a"), new Item(2, null)), helper)));
        assertEquals(0, count());
        assertFalse(helper.getWritableDatabase().inTransaction());
    }

    @Test
    public void mainThreadCallThrowsBeforeAnyTransaction() {
        // Called directly on the test thread, so the thread check fires before anything is
        // written.
        assertThrows(ThreadUtils.InvalidThreadException.class,
                () -> PersistenceManager.persist(new Item(1, "a"), helper));
        assertFalse(helper.getWritableDatabase().inTransaction());
        assertEquals(0, count());
    }
}
