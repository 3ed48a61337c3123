/*
 * Retrofit declarations for fetching notifications and marking one or all as read. The marking
 * calls return Completables that report only success or failure.
 */
package com.dortevan.trp.logic.network.remote;

import com.dortevan.trp.logic.model.notification.NotificationsResponse;
import com.dortevan.trp.logic.network.Payload;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NotificationsRemote {
    @POST("msf")
    Single<NotificationsResponse> notifications(@Body Payload payload);

    @POST("msf")
    Completable markAllAsRead(@Body Payload payload);

    @POST("msf")
    Completable markAsRead(@Body Payload payload);
}
