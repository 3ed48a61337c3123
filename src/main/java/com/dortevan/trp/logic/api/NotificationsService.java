/*
 * Streams notifications as a Flowable of NotificationsResponse and marks one notification or all
 * of them as read. The three writes return Completables that carry no value.
 */
package com.dortevan.trp.logic.api;

import com.dortevan.trp.logic.model.notification.Notification;
import com.dortevan.trp.logic.model.notification.NotificationsResponse;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface NotificationsService {

    Flowable<NotificationsResponse> notifications();

    Completable requestNotifications();

    Completable markAsRead(Notification notification);

    Completable markAllAsRead();
}
