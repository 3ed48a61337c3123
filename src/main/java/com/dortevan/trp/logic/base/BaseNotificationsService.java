/*
 * Keeps the current user's notifications in a BehaviorProcessor that is refreshed from a remote
 * and emptied when the user changes. requestNotifications fetches the first thirty entries, checks
 * for server errors, retries and publishes the response. Both mark-as-read calls send their
 * request and then chain requestNotifications, so the cache shows the updated read state. Remote
 * work is subscribed on the io scheduler, and nothing runs until the returned Completable is
 * subscribed.
 */
package com.dortevan.trp.logic.base;

import com.dortevan.trp.logic.api.NotificationsService;
import com.dortevan.trp.logic.model.notification.Notification;
import com.dortevan.trp.logic.model.notification.NotificationPayload;
import com.dortevan.trp.logic.model.notification.NotificationsResponse;
import com.dortevan.trp.logic.model.user.User;
import com.dortevan.trp.logic.network.NetworkCommon;
import com.dortevan.trp.logic.network.Payload;
import com.dortevan.trp.logic.network.remote.NotificationsRemote;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

public class BaseNotificationsService implements NotificationsService {
    private final NetworkCommon common;
    private final NotificationsRemote remote;
    private final Flowable<User> user;
    /**
     * Starts empty, so observers of notifications() get nothing until a first response arrives or
     * the user changes.
     */
    private BehaviorProcessor<NotificationsResponse> notificationsProcessor = BehaviorProcessor.create();

    public BaseNotificationsService(NetworkCommon common, NotificationsRemote remote, Flowable<User> user) {
        this.common = common;
        this.remote = remote;
        this.user = user;
        // Reset the cached notifications whenever the user changes
        this.user.distinctUntilChanged()
                .skip(1)
                .subscribe(next -> {
                    // skip(1) drops the first distinct user, so the initial user leaves the cache
                    // alone; a switch from one user to another pushes an empty response, so the
                    // new user never sees the old list.
                    notificationsProcessor.onNext(new NotificationsResponse());
                });
    }

    @Override
    public Flowable<NotificationsResponse> notifications() {
        return notificationsProcessor.onBackpressureLatest();
    }

    @Override
    public Completable requestNotifications() {
        return remote.notifications(new Payload()
                .entity("TRPNotifications").where().paging(0, 30)
                .node("Select", Collections.singleton("Projects"))
                .top())
                .map(common::checkServerError)
                .retryWhen(common::retryPolicy)
                .doOnSuccess(notificationsProcessor::onNext)
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable markAsRead(Notification notification) {
        // The mark request is retried but is not passed through checkServerError; andThen
        // subscribes requestNotifications only after it completes, so an error skips the refresh.
        return remote.markAsRead(new Payload()
                .entity("TRPMarkNotificationsAsRead").where()
                .query("Notifications", Collections.singletonList(new NotificationPayload(notification)))
                .top())
                .retryWhen(common::retryPolicy)
                .andThen(requestNotifications())
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable markAllAsRead() {
        // Sends a null Notifications entry instead of markAsRead's one-element list, then
        // refreshes the same way.
        return remote.markAllAsRead(new Payload()
                .entity("TRPMarkNotificationsAsRead").where()
                .query("Notifications", null)
                .top())
                .retryWhen(common::retryPolicy)
                .andThen(requestNotifications())
                .subscribeOn(Schedulers.io());
    }
}
