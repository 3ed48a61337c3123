/*
 * Retrofit declarations for paid news, article details and filters through the shared path, plus
 * anonymous public news search. The public calls carry a fixed anonymous UUID header.
 */
package com.dortevan.trp.logic.network.remote;

import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.logic.network.Payload;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface NewsRemote {
    @POST("msf")
    Single<Response<Article>> paidNews(@Body Payload payload);

    /**
     * The public calls use a relative path without a leading slash, so it resolves against the
     * base URL's path.
     */
    @Headers({
            "Content-Type: application/json; charset=UTF-8",
            "X-Tr-Uuid: Anonymous"})
    @POST("PublicNewsSearch/")
    Single<Response<Article>> freeNews(@Body Payload payload);

    /**
     * Declared identically to freeNews, so the Payload alone decides whether a list or a single
     * article comes back.
     */
    @Headers({
            "Content-Type: application/json; charset=UTF-8",
            "X-Tr-Uuid: Anonymous"})
    @POST("PublicNewsSearch/")
    Single<Response<Article>> freeArticle(@Body Payload payload);

    @POST("msf")
    Single<Response<Article>> article(@Body Payload payload);

    @POST("msf")
    Single<Filters> requestFilters(@Body Payload payload);
}
