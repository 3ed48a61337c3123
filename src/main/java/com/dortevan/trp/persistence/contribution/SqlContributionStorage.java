/*
 * Persists contributions in SQLite, one row per contribution, holding the owning user and the
 * contribution serialised as JSON by Gson. A contribution's id is the SQLite rowid: save writes it
 * back into the object, and reading overwrites the JSON's id with the row's rowid. A null user on
 * obtain or clear means all users. The Rx wrappers set no scheduler, so database work runs on
 * whatever thread subscribes.
 */
package com.dortevan.trp.persistence.contribution;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.dortevan.trp.logic.api.persistence.ContributionStorage;
import com.dortevan.trp.logic.model.contribution.Contribution;
import com.dortevan.trp.util.CursorCommon;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public class SqlContributionStorage implements ContributionStorage {

    private final ContributionHelper helper;
    private final SQLiteDatabase writer;
    private final SQLiteDatabase reader;

    private final Gson gson;

    /**
     * Opening both handles here creates the database, and runs onCreate on first use, as soon as
     * the storage is constructed.
     */
    public SqlContributionStorage(Context context) {
        helper = new ContributionHelper(context);
        writer = helper.getWritableDatabase();
        reader = helper.getReadableDatabase();
        gson = new Gson();
    }

    @Override
    public Completable save(String user, Contribution contribution) {
        return Completable.fromAction(() -> {
            // insertOrThrow throws on failure, which turns into a Completable error, so the id is
            // set only after a successful insert.
            long id = writer.insertOrThrow(ContributionContract.TABLE_NAME, null, transform(user, contribution));
            // The JSON was serialised before this line, so the stored copy keeps the previous id;
            // reads repair this from the rowid.
            contribution.setId(id);
        });
    }

    @Override
    public Completable update(String user, Contribution contribution) {
        return Completable.fromAction(() -> {
            // Matches by rowid and rewrites both user and JSON; an id with no row updates nothing
            // and raises no error.
            writer.update(ContributionContract.TABLE_NAME,
                    transform(user, contribution),
                    ContributionContract.Col.ID + " = ?",
                    new String[]{Long.toString(contribution.getId())});
        });
    }

    @Override
    public Single<List<Contribution>> obtain(String user) {
        return Single.fromCallable(() -> {
            List<Contribution> contributions = new ArrayList<>();

            String selection = null;
            String[] selectionArgs = null;
            // Without a user the selection stays null, so rows of every user are returned.
            if (user != null) {
                selection = ContributionContract.Col.USER_ID + " = ?";
                selectionArgs = new String[]{user};
            }

            // No ORDER BY is given, so the order of the returned list is not defined by the query.
            Cursor cursor = reader.query(ContributionContract.TABLE_NAME,
                    ContributionContract.PROJECTION,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null
            );

            try {
                while (cursor.moveToNext()) {
                    contributions.add(transform(cursor));
                }
            } finally {
                cursor.close();
            }

            return contributions;
        });
    }

    @Override
    public Completable remove(long id) {
        return Completable.fromAction(() -> {
            String selection = ContributionContract.Col.ID + " = ?";
            String[] selectionArgs = {Long.toString(id)};

            // Deletes by rowid alone, whatever user owns the row.
            writer.delete(ContributionContract.TABLE_NAME, selection, selectionArgs);
        });
    }

    @Override
    public Completable clear(String user) {
        return Completable.fromAction(() -> {
            String selection = null;
            String[] selectionArgs = null;
            // A null user leaves no selection, so every row in the table is deleted.
            if (user != null) {
                selection = ContributionContract.Col.USER_ID + " = ?";
                selectionArgs = new String[]{user};
            }
            writer.delete(ContributionContract.TABLE_NAME, selection, selectionArgs);
        });
    }

    /**
     * The id is not put, so on insert SQLite assigns a fresh rowid.
     */
    private ContentValues transform(String user, Contribution contribution) {
        ContentValues values = new ContentValues();

        values.put(ContributionContract.Col.USER_ID, user);
        values.put(ContributionContract.Col.JSON, gson.toJson(contribution));

        return values;
    }

    private Contribution transform(Cursor cursor) {
        Contribution contribution = gson.fromJson(CursorCommon.string(cursor, ContributionContract.Col.JSON), Contribution.class);
        // The rowid replaces whatever id the JSON held, keeping ids consistent with the table.
        contribution.setId(CursorCommon.integer(cursor, ContributionContract.Col.ID));
        return contribution;
    }

}
