/*
 * Stores a per-user flag saying whether push notifications are enabled, in a private
 * SharedPreferences file named after this class. Each user gets a separate key built by makeKey,
 * so users never share a value. Writes and reads are wrapped in Rx types scheduled on the io pool.
 */
package com.dortevan.trp.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortevan.trp.logic.api.persistence.FavoriteStorage;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class SharedFavoriteStorage implements FavoriteStorage {

    private static final String PUSHES_ENABLE = "pushes_enable";

    private final SharedPreferences prefs;

    public SharedFavoriteStorage(Context context) {
        prefs = context.getSharedPreferences(SharedFavoriteStorage.class.getName(), Context.MODE_PRIVATE);
    }

    @Override
    public Completable setNotificationsEnabled(String user, boolean value) {
        // commit() writes synchronously; subscribeOn(io) keeps that blocking write off the
        // subscribing thread.
        return Completable.fromAction(() -> prefs.edit()
                .putBoolean(makeKey(user, PUSHES_ENABLE), value)
                .commit())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> isNotificationsEnabled(String user) {
        // A user with no stored value counts as enabled, because the default passed here is true.
        return Single.fromCallable(() -> prefs.getBoolean(makeKey(user, PUSHES_ENABLE), true))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Builds keys such as "u1:pushes_enable"; a null user becomes "null:pushes_enable" through
     * string concatenation.
     */
    private String makeKey(String user, String field) {
        return user + ":" + field;
    }

}
