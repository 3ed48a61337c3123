/*
 * Offers auto-suggest and keyword search over the four EntityType kinds. Results are read per
 * keyword, either all kinds together as ResponseSearch or a single EntityType as a raw Response.
 * rawtypes is suppressed for that raw Response.
 */
package com.dortevan.trp.logic.api;

import com.dortevan.trp.logic.model.EntityType;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.ResponseAutoSuggest;
import com.dortevan.trp.logic.model.ResponseSearch;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

@SuppressWarnings("rawtypes")
public interface SearchService {

    Completable requestAutoSuggestValues(String value);

    Flowable<ResponseAutoSuggest> autoSuggestValues();

    Completable requestSearchResults(EntityType entityType, String keyword, boolean mergePrev);

    Flowable<ResponseSearch> searchResults(String keyword);

    Flowable<Response> searchResults(EntityType entityType, String keyword);

    Single<Boolean> hasResults(String keyword, EntityType entityType);
}
