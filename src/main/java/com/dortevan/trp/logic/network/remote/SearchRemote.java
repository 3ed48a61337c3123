/*
 * Retrofit declarations for search, auto-suggest and company or project name lookups. Each posts a
 * Payload and parses a search-specific response type.
 */
package com.dortevan.trp.logic.network.remote;

import com.dortevan.trp.logic.model.ResponseAutoSuggest;
import com.dortevan.trp.logic.model.ResponseSearch;
import com.dortevan.trp.logic.network.Payload;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SearchRemote {
    @POST("msf")
    Single<ResponseSearch> searchValues(@Body Payload payload);

    @POST("msf")
    Single<ResponseAutoSuggest> autoSuggestValues(@Body Payload payload);

    /**
     * The name lookups reuse the ResponseSearch shape of full search.
     */
    @POST("msf")
    Single<ResponseSearch> requestCompanyNames(@Body Payload payload);

    @POST("msf")
    Single<ResponseSearch> requestProjectNames(@Body Payload payload);
}
