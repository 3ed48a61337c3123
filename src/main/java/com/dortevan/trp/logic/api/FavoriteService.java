/*
 * Adds and removes favourites by type and value. It fetches favourite projects, companies, news
 * and contacts, each kind through a request Completable, a raw Flowable getter and a has check. It
 * also turns notifications on or off and reads that setting.
 */
package com.dortevan.trp.logic.api;

import com.dortevan.trp.logic.model.Favorite;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * The list getters return a raw Flowable: callers take them as Publisher&lt;Response&gt;, which a
 * Flowable&lt;Response&lt;Project&gt;&gt; can't be converted to.
 */
@SuppressWarnings("rawtypes")
public interface FavoriteService {

    /**
     * add yields the created Favorite. remove takes varargs values, so several values of one type
     * can go in a single call.
     */
    Single<Favorite> add(String type, String value);

    Completable remove(String type, String... value);

    Completable requestProjects(boolean upToCurrent);

    Flowable projects();

    Single<Boolean> hasProjects();

    Completable requestCompanies(boolean upToCurrent);

    Flowable companies();

    Single<Boolean> hasCompanies();

    Completable requestNews(boolean upToCurrent);

    Flowable news();

    Single<Boolean> hasNews();

    Completable requestContacts(boolean upToCurrent);

    Flowable contacts();

    Single<Boolean> hasContacts();

    /**
     * The notification setting is written and read through this interface, with no user argument.
     */
    Completable enableNotifications();

    Completable disableNotifications();

    Single<Boolean> isNotificationsEnabled();
}
