/*
 * Keeps Firebase Cloud Messaging topic subscriptions in step with the user's favorite projects,
 * using each project id as a topic name and a per-user notifications flag held in FavoriteStorage.
 * Enabling and disabling both write the flag for the first user the stream emits, fetch the
 * favorite ids from the remote, then subscribe or unsubscribe each one. The constructor also
 * watches the user stream, so a logged-in user whose stored flag is true gets the topics
 * subscribed again.
 */
package com.dortevan.trp.service.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dortevan.trp.logic.api.persistence.FavoriteStorage;
import com.dortevan.trp.logic.base.BaseFavoriteService;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.user.User;
import com.dortevan.trp.logic.network.NetworkCommon;
import com.dortevan.trp.logic.network.Payload;
import com.dortevan.trp.logic.network.remote.FavoriteRemote;
import com.dortevan.trp.logic.util.Lists;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class FirebaseFavoriteService extends BaseFavoriteService {

    /**
     * The public methods take only its first element, so it supplies the current user whose uuid
     * keys the stored flag.
     */
    private final Flowable<User> userFlowable;
    private final FavoriteStorage storage;

    public FirebaseFavoriteService(NetworkCommon common, FavoriteRemote remote, Flowable<User> userFlowable, FavoriteStorage storage) {
        super(common, remote);
        this.userFlowable = userFlowable;
        this.storage = storage;

        // Re-subscribe to favorite project topics whenever a logged-in user with notifications enabled appears
        this.userFlowable.distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(user -> {
                    // Logged-out users are skipped, and for a logged-in user enableNotifications
                    // runs only when the stored flag is true.
                    if (user.isLogged()) {
                        storage.isNotificationsEnabled(user.getUuid())
                                .filter(Boolean.TRUE::equals)
                                .flatMapCompletable(on -> FirebaseFavoriteService.this.enableNotifications())
                                .subscribe(() -> {}, Timber::e);
                    }
                }, Timber::e);
    }

    @Override
    public Completable enableNotifications() {
        // The flag is written before the favorites are fetched, so it stays true even if the fetch
        // or a later subscription fails.
        return userFlowable.firstElement().flatMapCompletable(user -> storage.setNotificationsEnabled(user.getUuid(), true))
                .andThen(favoriteProjects())
                .doOnSuccess(response -> {
                    if (Lists.isNotEmpty(response.getItems())) {
                        for (Project project : response.getItems()) {
                            Timber.d("subscribe to project: %s", project.getId());
                            FirebaseMessaging.getInstance().subscribeToTopic(project.getId());
                        }
                    }
                }).toCompletable();
    }

    @Override
    public Completable disableNotifications() {
        return userFlowable.firstElement().flatMapCompletable(user -> storage.setNotificationsEnabled(user.getUuid(), false))
                .andThen(Completable.fromAction(() -> FirebaseInstanceId.getInstance().deleteInstanceId()))
                .andThen(favoriteProjects())
                .doOnSuccess(response -> {
                    if (Lists.isNotEmpty(response.getItems())) {
                        for (Project project : response.getItems()) {
                            Timber.d("unsubscribe to project: %s", project.getId());
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(project.getId());
                        }
                    }
                }).toCompletable().subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> isNotificationsEnabled() {
        // Reads only the stored flag for the first emitted user and makes no remote call.
        return userFlowable.firstElement().flatMapSingle(user -> storage.isNotificationsEnabled(user.getUuid()));
    }

    private Single<Response<Project>> favoriteProjects() {
        // Asks only for the Id field of the favorite projects, since topic names need nothing
        // else.
        Payload payload = new Payload()
                .entity("TRPProjectsByAggregate")
                .where()
                .query("Favorites")
                .node("All", true)
                .upTo(Payload.Where.class)
                .paging(0, 1000000)
                .select("Id")
                .top();
        // The response passes through common.checkServerError before retryWhen, so failures raised
        // there are also retried under the shared policy.
        return favoriteRemote.allProjectsIds(payload)
                .map(response -> common.checkServerError(response))
                .retryWhen(common::retryPolicy)
                .subscribeOn(Schedulers.io());
    }
}
