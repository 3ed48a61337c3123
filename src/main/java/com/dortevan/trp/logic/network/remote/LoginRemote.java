/*
 * Retrofit declarations for authentication and for a free-trial form submission. Both return raw
 * Retrofit responses, so callers can inspect status codes and headers.
 */
package com.dortevan.trp.logic.network.remote;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LoginRemote {

    /**
     * The leading slash resolves the path from the host root, dropping any path in the base URL.
     * The session-lifetime, application-id and session-location headers are fixed.
     */
    @GET("/msf/auth/login")
    @Headers({
            "X-TR-Sessionttl: 3600",
            "X-Tr-Applicationid: TRPI",
            "X-Tr-Sessionlocation: pragma"})
    Single<Response<Void>> login(@Header("Authorization") String authorization, @Header("X-Tr-Eso") boolean isEso);

    @FormUrlEncoded
    @POST
    Single<Response<Void>> requestFreeTrial(@Url String location, @FieldMap Map<String, String> paramsMap);
}
