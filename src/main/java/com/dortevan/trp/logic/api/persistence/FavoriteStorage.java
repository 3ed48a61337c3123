/*
 * Stores a boolean per user name and reads it back. Writes return a Completable and reads a
 * Single.
 */
package com.dortevan.trp.logic.api.persistence;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * One push-notification flag per user.
 */
public interface FavoriteStorage {

    Completable setNotificationsEnabled(String user, boolean value);

    Single<Boolean> isNotificationsEnabled(String user);
}
