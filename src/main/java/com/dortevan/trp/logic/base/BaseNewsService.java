/*
 * Keeps the news screen's state in RxJava BehaviorProcessors: the chosen sort, the selected
 * filters, the available filters, the loaded news list and the open article. Requests go to the
 * paid remote when the current user is logged in and to the free remote otherwise, with request
 * bodies built by the private Payload helpers. Results pass through the shared server-error check
 * and retry policy before they are pushed into the processors, and the public streams replay the
 * latest value with VOID placeholders filtered out. Setting the sort or filters reloads the first
 * page, and a change of user resets the news list and article to VOID.
 */
package com.dortevan.trp.logic.base;

import com.dortevan.trp.logic.api.NewsService;
import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.Tuple;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.logic.model.predicate.Sort;
import com.dortevan.trp.logic.model.user.User;
import com.dortevan.trp.logic.network.NetworkCommon;
import com.dortevan.trp.logic.network.Payload;
import com.dortevan.trp.logic.network.exception.ServerException;
import com.dortevan.trp.logic.network.remote.NewsRemote;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

@SuppressWarnings("unchecked")
public class BaseNewsService implements NewsService {

    private final NetworkCommon common;

    private final NewsRemote paidNewsRemote;

    private final NewsRemote freeNewsRemote;

    /**
     * Each request reads only the first element a new subscription to this flowable yields, so the
     * logged-in check happens once per call.
     */
    private final Flowable<User> user;


    protected final BehaviorProcessor<Sort> sortProcessor = BehaviorProcessor.create();

    protected final BehaviorProcessor<Map<Filter, List<Content>>> filtersProcessor = BehaviorProcessor.create();

    protected final BehaviorProcessor<Filters> allFiltersProcessor = BehaviorProcessor.create();

    /**
     * Holds Response.VOID after a user change or a failed first-page load; news() hides that
     * value.
     */
    protected final BehaviorProcessor<Response<Article>> newsProcessor = BehaviorProcessor.create();

    protected final BehaviorProcessor<Article> articleProcessor = BehaviorProcessor.create();


    public BaseNewsService(final NetworkCommon common,
                           final NewsRemote paidNewsRemote,
                           final NewsRemote freeNewsRemote,
                           final Flowable<User> user) {
        this.common = common;
        this.paidNewsRemote = paidNewsRemote;
        this.freeNewsRemote = freeNewsRemote;
        this.user = user;

        // distinctUntilChanged compares users with equals, so every new user, including the first
        // one, clears the list and article before anything is shown for them.
        user.distinctUntilChanged().subscribe(u -> {
            newsProcessor.onNext(Response.VOID);
            articleProcessor.onNext(Article.VOID);
        });

        // Each later change of sort or filters reloads the first page. skip(1) drops the first
        // pair, emitted once both processors hold a value. Request errors are only logged, and
        // later changes still reload.
        Flowable.combineLatest(sortProcessor, filtersProcessor, Tuple::new)
                .skip(1)
                .flatMapCompletable(tuple -> requestNews(false)
                        .doOnError(throwable -> Timber.e(throwable.getMessage()))
                        .onErrorComplete())
                .subscribe();

    }

    /*ALL NEWS*/

    @Override
    public void setSort(final Sort sort) {
        sortProcessor.onNext(sort);
    }

    @Override
    public Flowable<Sort> sort() {
        // Slow subscribers get only the newest sort, and new subscribers first receive the current
        // one held by the processor.
        return sortProcessor.onBackpressureLatest();
    }


    @Override
    public void requestAllFilters() {
        // Always uses the paid remote, whatever the user, and runs fire-and-forget on the io
        // scheduler; a failure is only logged and leaves any earlier filters in place.
        paidNewsRemote.requestFilters(filtersPayload())
                .map(common::checkServerError)
                .subscribeOn(Schedulers.io())
                .subscribe(filters ->
                                allFiltersProcessor.onNext(filters),
                        throwable -> Timber.e(throwable.getMessage())
                );
    }

    @Override
    public Single<Filters> allFilters() {
        // Emits the held filters at once if they are loaded, or otherwise waits for the next
        // successful requestAllFilters.
        return allFiltersProcessor.firstOrError();
    }

    @Override
    public void setFilters(final Map<Filter, List<Content>> filters) {
        filtersProcessor.onNext(filters);
    }

    @Override
    public Flowable<Map<Filter, List<Content>>> filters() {
        return filtersProcessor.onBackpressureLatest();
    }

    /*NEWS*/

    @Override
    public Completable requestNews(final boolean next) {
        // Nothing runs until the returned Completable is subscribed; a failure reaches the caller
        // after the list state is updated below.
        return
                user.firstElement()
                        .flatMapSingle(u -> {
                            final Single<Response<Article>> news;
                            if (u.isLogged()) {
                                int start = 0;
                                if (next && isNewsNotEmpty()) {
                                    // Integer division gives the page index: with 25 items loaded,
                                    // 25 / 10 = 2 is passed as the paging start.
                                    start = newsProcessor.getValue().getItems().size() / PAGE_SIZE;
                                }
                                news = paidNewsRemote.paidNews(paidNewsPayload(start));
                            } else {
                                // The free request ignores next and paging and always asks for the
                                // full latest list.
                                news = freeNewsRemote.freeNews(freeNewsPayload());
                            }
                            return news;
                        })
                        .map(common::checkServerError)
                        .retryWhen(common::retryPolicy)
                        .map(response -> {
                            // A positive error code that gets past checkServerError still fails
                            // the chain and goes through doOnError below.
                            if (response.getErrorCode() > 0) {
                                throw new ServerException(response);
                            }
                            if (next && isNewsNotEmpty()) {
                                // On the next page, the new items are merged onto the list already
                                // held.
                                response = Response.merge(newsProcessor.getValue(), response);
                            }
                            // A null item list becomes empty, so the size and isEmpty calls
                            // elsewhere can be made on it.
                            if (response.getItems() == null) {
                                response.setItems(Collections.emptyList());
                            }
                            return response;
                        })
                        .doOnSuccess(response -> newsProcessor.onNext(response))
                        .doOnError(throwable -> {
                            // A failed first page resets to VOID and hides the list. A failed next
                            // page re-emits the current value, so subscribers get the unchanged
                            // list again.
                            if (!next) {
                                newsProcessor.onNext(Response.VOID);
                            } else {
                                newsProcessor.onNext(newsProcessor.getValue());
                            }
                        })
                        .toCompletable()
                        .subscribeOn(Schedulers.io());
    }


    @Override
    public Flowable<Response<Article>> news() {
        return newsProcessor.filter(Response::isNotVoid).onBackpressureLatest();
    }

    @Override
    public Single<Boolean> hasNews() {
        // True only for logged-in users whose non-empty list is shorter than the total; for
        // example, 20 of 35 gives true. Free news never reports more pages.
        return
                user.firstElement()
                        .map(it -> it.isLogged() && isNewsNotEmpty() &&
                                newsProcessor.getValue().getItems().size() < newsProcessor.getValue().getTotal())
                        .toSingle();
    }

    /*ARTICLE*/

    @Override
    public Completable requestArticle(String id) {
        // The article response is read as a one-item list; an empty list makes get(0) throw, and
        // that throw errors the Completable.
        return
                user.firstElement()
                        .flatMapSingle(it -> it.isLogged() ?
                                paidNewsRemote.article(paidArticlePayload(id)) :
                                freeNewsRemote.freeArticle(freeArticlePayload(id)))
                        .map(common::checkServerError)
                        .retryWhen(common::retryPolicy)
                        .map(response -> response.getItems().get(0))
                        .doOnSuccess(article -> articleProcessor.onNext(article))
                        .toCompletable()
                        .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<Article> requestedArticle() {
        // Compares by identity with the VOID placeholder, so only real articles reach subscribers.
        return articleProcessor.filter(it -> it != Article.VOID).onBackpressureLatest();
    }

    /*Private*/

    private static final int PAGE_SIZE = 10;

    /**
     * Reads the filters and sort the processors hold at call time, so the reload in the
     * constructor uses the values that triggered it.
     */
    private Payload paidNewsPayload(final int start) {
        return new Payload()
                .entity("TRPNewsSearch")
                .where()
                .query("NewsType", "AllNews")
                .query("NewsPage", "ListingPage")
                .query("Language", "EN")
                .query("Categories", Collections.singletonList("NEWS"))
                .query(filtersProcessor.getValue())
                .sort(sortProcessor.getValue())
                .paging(start, PAGE_SIZE)
                .select("Id", "Headline", "Teasers", "TransmissionedAt",
                        "PrimarySector", "PrimarySectorId", "Sectors",
                        "Countries", "TrcProviderName", "Image", "FavoriteId")
                .top();
    }

    /**
     * Carries no filters, sort or paging, unlike the paid payload.
     */
    private Payload freeNewsPayload() {
        return new Payload()
                .query()
                .query("NewsPage", "LandingPage")
                .query("NewsType", "LatestNews")
                .top();
    }

    private Payload paidArticlePayload(final String id) {
        return new Payload()
                .entity("TRPNewsArticle")
                .where()
                .query("Ids", Collections.singletonList(id))
                .query("Search", true)
                .select("Id", "Headline", "Bodies", "TransmissionedAt",
                        "Sectors", "Countries", "TrcProviderName",
                        "Image", "FavoriteId")
                .top();
    }

    private Payload freeArticlePayload(final String id) {
        return new Payload()
                .query()
                .query("Ids", Collections.singletonList(id))
                .top();
    }

    /**
     * Builds one batch of two entities: the filter data for news and the global filter config.
     * upTo returns to the batch builder so that the second entity can be added.
     */
    private Payload filtersPayload() {
        return new Payload()
                .batch()
                .entity("TRPFilters").id("NewsFiltersData")
                .where()
                .query("Target", "News")
                .query()
                .filter("newsCountries")
                .filter("newsSectors")
                .filter("newsPublishingDate")
                .filter("newsProviders")
                .upTo(Payload.Batch.class)

                .entity("TRPGetGlobalConfig").id("NewsFiltersConfig")
                .where()
                .query("Key", "NewsFiltersConfig")
                .top();
    }

    private boolean isNewsNotEmpty() {
        // The VOID check comes first so that getItems is only read on a real response.
        return Response.isNotVoid(newsProcessor.getValue()) && !newsProcessor.getValue().getItems().isEmpty();
    }
}
