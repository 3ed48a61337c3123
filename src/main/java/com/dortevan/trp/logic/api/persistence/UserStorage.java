/*
 * Keeps one set of Credentials with no user key. It can save them, read them back as a Maybe, or
 * clear them.
 */
package com.dortevan.trp.logic.api.persistence;

import com.dortevan.trp.logic.model.Credentials;

import io.reactivex.Completable;
import io.reactivex.Maybe;

public interface UserStorage {

    Completable saveCredentials(Credentials credentials);

    /**
     * Completes empty when nothing is stored.
     */
    Maybe<Credentials> obtainCredentials();

    Completable clearCredentials();
}
