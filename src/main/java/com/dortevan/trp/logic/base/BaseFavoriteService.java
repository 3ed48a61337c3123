/*
 * Keeps four paged lists of favorites (projects, companies, news articles and contacts) and adds
 * or removes single favorites through FavoriteRemote. Each requestX method builds a Payload for
 * one page of 10 items, sends it, checks and retries through NetworkCommon, and pushes the result
 * into that list's BehaviorProcessor. The matching stream method reads from the same processor,
 * and hasX compares the loaded item count with the server total. Call requestX(false) to load the
 * first page, then requestX(true) to append later pages to the cached response. Remote work is
 * subscribed on the io scheduler, and the notification methods do no work.
 */
package com.dortevan.trp.logic.base;

import com.dortevan.trp.logic.api.FavoriteService;
import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.Employee;
import com.dortevan.trp.logic.model.Favorite;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.logic.network.NetworkCommon;
import com.dortevan.trp.logic.network.Payload;
import com.dortevan.trp.logic.network.exception.ServerException;
import com.dortevan.trp.logic.network.remote.FavoriteRemote;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

/**
 * Favorites services.
 */
public class BaseFavoriteService implements FavoriteService {


    /**
     * Holds the latest project response and replays it to each new subscriber. Response.VOID is
     * pushed here after a failed fresh load, and projects() filters it out, so subscribers see no
     * value for that failure.
     */
    protected final BehaviorProcessor<Response<Project>> projectsProcessor = BehaviorProcessor.create();
    protected final BehaviorProcessor<Response<Company>> companiesProcessor = BehaviorProcessor.create();
    protected final BehaviorProcessor<Response<Article>> newsProcessor = BehaviorProcessor.create();
    protected final BehaviorProcessor<Response<Employee>> employeeProcessor = BehaviorProcessor.create();

    /**
     * Supplies checkServerError and retryPolicy, used by every remote call below.
     */
    protected final NetworkCommon common;
    protected final FavoriteRemote favoriteRemote;

    public BaseFavoriteService(NetworkCommon common, FavoriteRemote favoriteRemote) {
        this.common = common;
        this.favoriteRemote = favoriteRemote;
    }

    /**
     * Creates one favorite of the given type for the given value and emits the Favorite the server
     * returns.
     */
    @Override
    public Single<Favorite> add(String type, String value) {
        Payload payload = new Payload()
                .entity("TRPCreateFavorite")
                .where()
                    .query("Type", type)
                    .query("Mode", "Single")
                    .query("Value", value)
                .top();
        // The server error check runs before retryWhen, so errors it raises can also be retried
        // under the shared policy.
        return favoriteRemote.add(payload)
                .map(common::checkServerError)
                .retryWhen(common::retryPolicy)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Deletes favorites of one type; every given id goes into the single "Ids" query, and an empty
     * varargs array is passed on unchanged.
     */
    @Override
    public Completable remove(String type, String... value) {
        Payload payload = new Payload()
                .entity("TRPDeleteFavorites")
                .where()
                    .query("Type", type)
                    .query("Mode", "Single")
                    .query("Ids", value)
                .top();
        // No checkServerError step is applied here, since the remote call returns a Completable
        // with no response body to check.
        return favoriteRemote.remove(payload)
                .retryWhen(common::retryPolicy)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Loads a page of favorite projects, either replacing the cache (upToCurrent false) or
     * appending the next page to it (upToCurrent true).
     */
    @Override
    public Completable requestProjects(boolean upToCurrent) {
        // The page is fixed when this method is called, not when the Completable is subscribed.
        // Integer division picks it: 25 cached items gives 25 / 10 = 2, and 20 items also gives 2.
        int page = 0;
        if (upToCurrent && isProjectsNotEmpty()) {
            page = projectsProcessor.getValue().getItems().size() / 10;
        }
        // The "Favorites" query gets an "All" node set to true, upTo climbs back to the Where
        // level so paging can be set, and only the listed fields are selected.
        final Payload payload = new Payload()
                .entity("TRPProjectsByAggregate")
                .where()
                    .query("Favorites")
                        .node("All", true)
                .<Payload.Where>upTo(Payload.Where.class)
                .paging(page, 10)
                .select(
                        "Id",
                        "Country",
                        "FavoriteId",
                        "IsoCountryCode",
                        "PrimarySector",
                        "ProjectName",
                        "ProjectStatus",
                        "StartDate",
                        "Value")
                .top();
        return favoriteRemote.projects(payload)
                .map(common::checkServerError)
                .retryWhen(common::retryPolicy)
                .map(response -> {
                    // This check runs after retryWhen, so a positive error code is never retried.
                    // The ServerException goes straight to doOnError and fails the Completable.
                    if (response.getErrorCode() > 0) {
                        throw new ServerException(response);
                    }
                    // The cache is read again at response time, so if it was emptied since the
                    // page was chosen, the new page replaces the cache instead of being merged.
                    if (upToCurrent && isProjectsNotEmpty()) {
                        response = Response.merge(projectsProcessor.getValue(), response);
                    }
                    // A null item list becomes an empty list so that the emptiness checks and
                    // hasProjects can call getItems() on any cached response.
                    if (response.getItems() == null) {
                        response.setItems(Collections.emptyList());
                    }
                    return response;
                })
                .doOnSuccess(projectsProcessor::onNext)
                .doOnError(error -> {
                    // A failed fresh load clears the cache to VOID, so the next append starts
                    // again at page 0 and hasProjects emits false. A failed append re-emits the
                    // current value, so subscribers receive the existing list again.
                    if (!upToCurrent) {
                        projectsProcessor.onNext(Response.VOID);
                    } else {
                        projectsProcessor.onNext(projectsProcessor.getValue()); //repeat last response
                    }
                })
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<Response<Project>> projects() {
        // onBackpressureLatest keeps only the newest response for a slow consumer instead of
        // buffering every page.
        return projectsProcessor.filter(Response::isNotVoid).onBackpressureLatest();
    }

    @Override
    public Single<Boolean> hasProjects() {
        // The value is computed when hasProjects is called, not on subscription. With 20 items and
        // a total of 35 it emits true; with 35 of 35, or an empty or VOID cache, it emits false.
        return Single.just(isProjectsNotEmpty()
                && projectsProcessor.getValue().getItems().size() < projectsProcessor.getValue().getTotal());
    }

    /**
     * Same page, merge and error flow as requestProjects, applied to the companies cache.
     */
    @Override
    public Completable requestCompanies(boolean upToCurrent) {
        int page = 0;
        if (upToCurrent && isCompaniesNotEmpty()) {
            // Computed the same way as the project page, from the cached company count divided by
            // 10.
            page = companiesProcessor.getValue().getItems().size() / 10;
        }
        // Unlike the other lists, this one selects its identifier as lowercase "id".
        final Payload payload = new Payload()
                .entity("TRPCompaniesByAggregate")
                .where()
                    .query("Favorites")
                        .node("All", true)
                .<Payload.Where>upTo(Payload.Where.class)
                .paging(page,10)
                .select(
                        "id",
                        "CompanyName",
                        "Sector",
                        "UpdatedDate",
                        "CountryCode",
                        "Country",
                        "FavoriteId",
                        "Ownership",
                        "CreatedDate")
                .top();
        return favoriteRemote.companies(payload)
                .map(common::checkServerError)
                .retryWhen(common::retryPolicy)
                .map(response -> {
                    // Not retried, as with projects; the exception reaches the doOnError handler
                    // below.
                    if (response.getErrorCode() > 0) {
                        throw new ServerException(response);
                    }
                    if (upToCurrent && isCompaniesNotEmpty()) {
                        response = Response.merge(companiesProcessor.getValue(), response);
                    }
                    if (response.getItems() == null) {
                        response.setItems(Collections.emptyList());
                    }
                    return response;
                })
                .doOnSuccess(companiesProcessor::onNext)
                .doOnError(error -> {
                    // A failed fresh load clears the company cache to VOID; a failed append
                    // repeats the current value.
                    if (!upToCurrent) {
                        companiesProcessor.onNext(Response.VOID);
                    } else {
                        companiesProcessor.onNext(companiesProcessor.getValue()); //repeat last response
                    }
                })
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<Response<Company>> companies() {
        // Emits only non-VOID company responses, keeping the newest one when the consumer falls
        // behind.
        return companiesProcessor.filter(Response::isNotVoid).onBackpressureLatest();
    }

    @Override
    public Single<Boolean> hasCompanies() {
        // Emits true only while fewer companies are cached than the server total reports.
        return Single.just(isCompaniesNotEmpty()
                && companiesProcessor.getValue().getItems().size() < companiesProcessor.getValue().getTotal());
    }

    /**
     * Same flow as requestProjects, applied to favorite news articles and newsProcessor.
     */
    @Override
    public Completable requestNews(boolean upToCurrent) {
        int page = 0;
        if (upToCurrent && isNewsNotEmpty()) {
            page = newsProcessor.getValue().getItems().size() / 10;
        }
        // This builder is not final, unlike the other lists, but it is not reassigned before the
        // remote call.
        Payload payload = new Payload()
                .entity("TRPNewsByAggregate")
                .where()
                    .query("Favorites")
                        .node("All", true)
                .<Payload.Where>upTo(Payload.Where.class)
                .paging(page,10)
                .select("Id",
                        "FavoriteId",
                        "TransmissionedAt",
                        "Headline",
                        "PrimarySector",
                        "Sectors",
                        "Countries",
                        "CountryName",
                        "IsoCountryCode",
                        "TrcProviderName")
                .top();
        return favoriteRemote.news(payload)
                .map(common::checkServerError)
                .retryWhen(common::retryPolicy)
                .map(response -> {
                    if (response.getErrorCode() > 0) {
                        throw new ServerException(response);
                    }
                    // Merges the new page into the news cache only if that cache still holds items
                    // when the response arrives.
                    if (upToCurrent && isNewsNotEmpty()) {
                        response = Response.merge(newsProcessor.getValue(), response);
                    }
                    if (response.getItems() == null) {
                        response.setItems(Collections.emptyList());
                    }
                    return response;
                })
                .doOnSuccess(newsProcessor::onNext)
                .doOnError(error -> {
                    // A failed fresh load clears the news cache to VOID; a failed append repeats
                    // the current value.
                    if (!upToCurrent) {
                        newsProcessor.onNext(Response.VOID);
                    } else {
                        newsProcessor.onNext(newsProcessor.getValue()); //repeat last response
                    }
                })
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<Response<Article>> news() {
        // Emits only non-VOID news responses, keeping the newest one when the consumer falls
        // behind.
        return newsProcessor.filter(Response::isNotVoid).onBackpressureLatest();
    }

    @Override
    public Single<Boolean> hasNews() {
        // Emits true only while fewer articles are cached than the server total reports.
        return Single.just(isNewsNotEmpty()
                && newsProcessor.getValue().getItems().size() < newsProcessor.getValue().getTotal());
    }

    /**
     * Same flow as requestProjects, but the contacts entity is TRPOfficersByAggregate and the
     * cache is employeeProcessor.
     */
    @Override
    public Completable requestContacts(boolean upToCurrent) {
        int page = 0;
        if (upToCurrent && isOfficersNotEmpty()) {
            // isOfficersNotEmpty guards this read, so the page is 0 unless the employee cache
            // holds items.
            page = employeeProcessor.getValue().getItems().size() / 10;
        }
        final Payload payload = new Payload()
                .entity("TRPOfficersByAggregate")
                .where()
                    .query("Favorites")
                        .node("All", true)
                .<Payload.Where>upTo(Payload.Where.class)
                .paging(page, 10)
                .select(
                        "Id",
                        "FavoriteId",
                        "FirstName",
                        "LastName",
                        "MiddleName",
                        "Prefix",
                        "Phones",
                        "Emails",
                        "Faxes",
                        "Positions")
                .top();
        return favoriteRemote.contacts(payload)
                .map(common::checkServerError)
                .retryWhen(common::retryPolicy)
                .map(response -> {
                    if (response.getErrorCode() > 0) {
                        throw new ServerException(response);
                    }
                    // Merges the new page into the employee cache only if that cache still holds
                    // items when the response arrives.
                    if (upToCurrent && isOfficersNotEmpty()) {
                        response = Response.merge(employeeProcessor.getValue(), response);
                    }
                    if (response.getItems() == null) {
                        response.setItems(Collections.emptyList());
                    }
                    return response;
                })
                .doOnSuccess(employeeProcessor::onNext)
                .doOnError(error -> {
                    // A failed fresh load clears the employee cache to VOID; a failed append
                    // repeats the current value.
                    if (!upToCurrent) {
                        employeeProcessor.onNext(Response.VOID);
                    } else {
                        employeeProcessor.onNext(employeeProcessor.getValue()); //repeat last response
                    }
                })
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<Response<Employee>> contacts() {
        // Emits only non-VOID employee responses, keeping the newest one when the consumer falls
        // behind.
        return employeeProcessor.filter(Response::isNotVoid).onBackpressureLatest();
    }

    @Override
    public Single<Boolean> hasContacts() {
        // Emits true only while fewer contacts are cached than the server total reports.
        return Single.just(isOfficersNotEmpty()
                && employeeProcessor.getValue().getItems().size() < employeeProcessor.getValue().getTotal());
    }

    /**
     * Completes at once without contacting the server; disableNotifications does the same.
     */
    @Override
    public Completable enableNotifications() {
        return Completable.complete();
    }

    @Override
    public Completable disableNotifications() {
        return Completable.complete();
    }

    @Override
    public Single<Boolean> isNotificationsEnabled() {
        // Always emits false, whatever enable or disable was called before.
        return Single.just(false);
    }

    /**
     * True when the cached project response is not VOID and has at least one item. The request
     * method uses it both to choose the page and to decide whether to merge.
     */
    private boolean isProjectsNotEmpty() {
        return Response.isNotVoid(projectsProcessor.getValue()) && !projectsProcessor.getValue().getItems().isEmpty();
    }

    private boolean isCompaniesNotEmpty() {
        return Response.isNotVoid(companiesProcessor.getValue()) && !companiesProcessor.getValue().getItems().isEmpty();
    }

    private boolean isNewsNotEmpty() {
        return Response.isNotVoid(newsProcessor.getValue()) && !newsProcessor.getValue().getItems().isEmpty();
    }

    /**
     * Checks the employee cache that requestContacts and hasContacts use.
     */
    private boolean isOfficersNotEmpty() {
        return Response.isNotVoid(employeeProcessor.getValue()) && !employeeProcessor.getValue().getItems().isEmpty();
    }
}
