/*
 * Fetches auto-suggest values and four-type search results from a remote service and publishes
 * them through two BehaviorProcessors, which callers observe through the Flowable getters. Each
 * request method builds a Payload and sends it on the io scheduler. The reply passes through the
 * common error check and retry policy before it is pushed into the matching processor, and the
 * returned Completable only signals success or failure. Paging, merging and hasResults all read
 * the search processor's current value, so later requests for the same keyword build on the last
 * stored response.
 */
package com.dortevan.trp.logic.base;

import com.dortevan.trp.logic.api.SearchService;
import com.dortevan.trp.logic.model.EntityType;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.ResponseAutoSuggest;
import com.dortevan.trp.logic.model.ResponseSearch;
import com.dortevan.trp.logic.network.NetworkCommon;
import com.dortevan.trp.logic.network.Payload;
import com.dortevan.trp.logic.network.exception.ServerException;
import com.dortevan.trp.logic.network.remote.SearchRemote;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

public class BaseSearchService implements SearchService {
    /**
     * Column lists sent as the select fields of each entity type's sub-query in searchPayload.
     */
    private static String[] SELECT_PROJECT = new String[]{"Id", "Country", "FavoriteId", "IsoCountryCode", "PrimarySector", "ProjectName", "ProjectStatus", "StartDate", "Value", "Developers"};
    private static String[] SELECT_COMPANY = new String[]{"Id", "CompanyName", "Sector", "UpdatedDate", "CountryCode", "Country", "FavoriteId", "Ownership", "CreatedDate"};
    private static String[] SELECT_NEWS = new String[]{"Id", "Headline", "Teasers", "TransmissionedAt", "PrimarySector", "PrimarySectorId", "Sectors", "Countries", "TrcProviderName", "FavoriteId"};
    private static String[] SELECT_CONTACTS = new String[]{"Id", "Prefix", "FirstName", "LastName", "MiddleName", "Positions", "Phones", "Emails", "FavoriteId"};

    /**
     * Keeps the latest suggestions and replays them to new subscribers; an empty response clears
     * them for blank input.
     */
    protected final BehaviorProcessor<ResponseAutoSuggest> autosuggestProcessor = BehaviorProcessor.create();
    /**
     * Latest search state, read back by paging, merging and hasResults; after a failed non-merging
     * request it holds VOID.
     */
    protected final BehaviorProcessor<ResponseSearch> searchProcessor = BehaviorProcessor.create();

    private final NetworkCommon common;
    private final SearchRemote remote;

    public BaseSearchService(NetworkCommon common, SearchRemote remote) {
        this.common = common;
        this.remote = remote;
    }

    @Override
    public Completable requestAutoSuggestValues(String value) {
        // Blank input clears the suggestions without any network call.
        if (value == null || value.length() == 0) {
            autosuggestProcessor.onNext(new ResponseAutoSuggest());
            return Completable.complete();
        }

        // Asks for the first page with a page size of three.
        Payload payload = new Payload()
                .entity("TRPAutoSuggest")
                .where()
                .query("Query", value)
                .paging(0, 3)
                .top();

        // Only a successful reply reaches the processor; failures that remain after the retry
        // policy surface only through the Completable.
        return remote.autoSuggestValues(payload)
                .map(common::checkServerError)
                .retryWhen(common::retryPolicy)
                .doOnSuccess(autosuggestProcessor::onNext)
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<ResponseAutoSuggest> autoSuggestValues() {
        // A slow subscriber receives only the newest suggestion response.
        return autosuggestProcessor.onBackpressureLatest();
    }

    @Override
    public Completable requestSearchResults(EntityType entityType, String keyword, boolean mergePrev) {
        // A blank keyword emits an empty response and skips the network.
        if (keyword == null || keyword.length() == 0) {
            searchProcessor.onNext(new ResponseSearch());
            return Completable.complete();
        }

        // Stays 0 when not merging or when the stored results belong to another keyword, so a new
        // search starts at the first page.
        int page = 0;

        // next page index, derived from the number of items already loaded for this type
        if (mergePrev && isSearchResultsNotEmpty(keyword)) {
            Response response = getCurrentSearchResponse(entityType);
            // Pages hold 10 items and integer division is used, so 25 loaded items give page 2 and
            // the partial last page is requested again. A type with no stored items starts at 0.
            if (response.getItems() != null) page = response.getItems().size() / 10;
        }

        return remote.searchValues(searchPayload(entityType, keyword, page))
                .map(common::checkServerError)
                .retryWhen(common::retryPolicy)
                .map(response -> {
                    // This check runs after retryWhen, so a positive error code is not retried and
                    // goes straight to doOnError.
                    if (response.getErrorCode() > 0) throw new ServerException(response);
                    // Runs whenever stored results share this keyword, even with mergePrev false;
                    // the stored object is returned and keeps its other types, while the new
                    // reply's other types are dropped.
                    if (isSearchResultsNotEmpty(keyword)) response = mergeSearchResultsByType(response, entityType);
                    // The keyword tag is what searchResults(keyword) and isSearchResultsNotEmpty
                    // match against.
                    response.setKeyword(keyword);
                    return response;
                })
                .doOnSuccess(searchProcessor::onNext)
                .doOnError(e -> {
                    // The error still reaches the Completable. Without merging, VOID is emitted,
                    // which searchResults filters out; when merging, the current value, if any,
                    // is emitted again.
                    if (!mergePrev) searchProcessor.onNext(ResponseSearch.VOID);
                    else if (searchProcessor.getValue() != null) searchProcessor.onNext(searchProcessor.getValue());
                })
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<ResponseSearch> searchResults(String keyword) {
        // Subscribers see only real results tagged with their own keyword; results for other
        // keywords and VOID are skipped.
        return searchProcessor
                .filter(ResponseSearch::isNotVoid)
                .filter(responseSearch -> keyword.equals(responseSearch.getKeyword()))
                .onBackpressureLatest();
    }

    @Override
    public Flowable<Response> searchResults(EntityType entityType, String keyword) {
        // Projects each matching search response onto the single entity type.
        return searchResults(keyword).map(responseSearch -> responseSearch.getByType(entityType));
    }

    @Override
    public Single<Boolean> hasResults(String keyword, EntityType entityType) {
        // True only when results for this keyword are stored and the type has fewer items than its
        // total, e.g. 20 of 35 gives true and 35 of 35 gives false; the first check guards the
        // getValue calls.
        return Single.just(isSearchResultsNotEmpty(keyword)
                && searchProcessor.getValue().getByType(entityType).getItems() != null
                && searchProcessor.getValue().getByType(entityType).getItems().
                            size() < searchProcessor.getValue().getByType(entityType).getTotal()
        );
    }

    /**
     * Each sub-query sorts newest first by its own date field and selects the matching column
     * list.
     */
    private Payload searchPayload(EntityType entityType, String keyword, int page) {
        // One request covers all four entity types. Only the requested type gets the page; the
        // others always fetch page 0.
        return new Payload()
                .entity("TRPSearch")
                .where()
                .query("EntityType", entityType.getName())
                .query("ProjectSearch")
                .sort("CreationDate", "Desc")
                .paging(entityType == EntityType.PROJECT ? page : 0, 10)
                .select(SELECT_PROJECT)
                .query()
                .query("Query", keyword)
                .upTo(Payload.Where.class)
                .query("CompanySearch")
                .sort("CreationDate", "Desc")
                .paging(entityType == EntityType.COMPANY ? page : 0, 10)
                .select(SELECT_COMPANY)
                .query()
                .query("Query", keyword)
                .upTo(Payload.Where.class)
                .query("NewsSearch")
                .sort("TransmissionedAt", "Desc")
                .paging(entityType == EntityType.NEWS ? page : 0, 10)
                .select(SELECT_NEWS)
                .query()
                .query("Categories", Collections.emptyList())
                .query("Language", "EN")
                .query("Query", keyword)
                .upTo(Payload.Where.class)
                .query("ContactSearch")
                .sort("LastUpdated", "Desc")
                .paging(entityType == EntityType.CONTACT ? page : 0, 10)
                .select(SELECT_CONTACTS)
                .query()
                .query("Query", keyword)
                .top();
    }

    /**
     * Guards every read of the stored value: it must be a real response tagged with this keyword.
     */
    private boolean isSearchResultsNotEmpty(String keyword) {
        return ResponseSearch.isNotVoid(searchProcessor.getValue())
                && keyword.equals(searchProcessor.getValue().getKeyword());
    }

    /**
     * Mutates the stored response in place. The stored entry for the type is replaced when it has
     * no items, or when the new items include one it lacks; e.g. stored [a,b] and new [b,c] give
     * [b,c], while new [a] keeps [a,b].
     */
    private ResponseSearch mergeSearchResultsByType(ResponseSearch response, EntityType entityType) {
        ResponseSearch search = searchProcessor.getValue();

        if (search.getByType(entityType).getItems() == null)
            search.setByType(entityType, response.getByType(entityType));
        else if (response.getByType(entityType).getItems() != null &&
                !search.getByType(entityType).getItems().containsAll(response.getByType(entityType).getItems()))
            search.setByType(entityType, response.getByType(entityType));

        return search;
    }

    private Response getCurrentSearchResponse(EntityType entityType) {
        // Precondition: a stored value exists; callers check isSearchResultsNotEmpty first.
        return searchProcessor.getValue().getByType(entityType);
    }
}
