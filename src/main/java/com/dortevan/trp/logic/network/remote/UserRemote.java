/*
 * Retrofit declarations for fetching the user UUID and details and for clearing notifications. All
 * of them post a Payload to the shared path.
 */
package com.dortevan.trp.logic.network.remote;

import com.dortevan.trp.logic.model.user.DetailsResponse;
import com.dortevan.trp.logic.model.user.UuidResponse;
import com.dortevan.trp.logic.network.Payload;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserRemote {

    @POST("msf")
    Single<UuidResponse> uuid(@Body Payload payload);

    @POST("msf")
    Single<DetailsResponse> info(@Body Payload payload);

    /**
     * Same request shape as markAllAsRead in NotificationsRemote.
     */
    @POST("msf")
    Completable markAllNotificationsAsRead(@Body Payload payload);
}
