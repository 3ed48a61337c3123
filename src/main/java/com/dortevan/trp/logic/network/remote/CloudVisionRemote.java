/*
 * Retrofit declaration of the image-annotation call. It sends a caller-built JSON body, passes the
 * API key as a query parameter, and returns a single Tag.
 */
package com.dortevan.trp.logic.network.remote;

import com.google.gson.JsonObject;
import com.dortevan.trp.logic.model.Tag;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CloudVisionRemote {
    // /v1/images:annotate?key=APIKEY
    @Headers("Content-Type:application/json")
    @POST("v1/images:annotate")
    Single<Tag> annotate(@Query("key") String key, @Body JsonObject jsonObject);
}
