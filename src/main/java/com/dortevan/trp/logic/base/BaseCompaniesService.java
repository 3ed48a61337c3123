/*
 * Loads company data, news, projects and analytics from a remote service and caches the latest
 * results in BehaviorProcessors that callers observe as streams. Each request method builds a
 * Payload, calls CompaniesRemote, runs the result through NetworkCommon's server-error check and
 * retry policy on the io scheduler, and then pushes it into the matching processor. Paged lists
 * work out the next page from how many items are already cached and merge each new page into the
 * cached response. Sort and filter changes made through setSort and setFilters reload the first
 * page of companies by themselves once both have a value.
 */
package com.dortevan.trp.logic.base;

import com.dortevan.trp.logic.api.CompaniesService;
import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.IdResponse;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.Status;
import com.dortevan.trp.logic.model.Tuple;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.logic.model.company.CompanyStatus;
import com.dortevan.trp.logic.model.company.PortfolioStatus;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.logic.model.predicate.Sort;
import com.dortevan.trp.logic.network.NetworkCommon;
import com.dortevan.trp.logic.network.Payload;
import com.dortevan.trp.logic.network.exception.ServerException;
import com.dortevan.trp.logic.network.remote.CompaniesRemote;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Warnings about ignored subscribe results are suppressed because the constructor and
 * requestAllFilters subscribe without keeping the Disposable.
 */
@SuppressWarnings( {"ResultOfMethodCallIgnored", "CodeBlock2Expr"})
public class BaseCompaniesService implements CompaniesService {

    // Holds the merged company pages loaded so far; Response.VOID marks a failed first-page load,
    // and companies() hides that value.
    protected final BehaviorProcessor<Response<Company>> companiesProcessor;
    // Its current value is read by companiesPayload when each request is built, so a sort change
    // only affects later requests.
    protected final BehaviorProcessor<Sort> sortProcessor;

    // Holds the filter catalogue loaded by requestAllFilters; allFilters reads only its first
    // value.
    protected final BehaviorProcessor<Filters> allFiltersProcessor;
    // Holds the selected filters; companiesPayload reads its current value as query terms.
    protected final BehaviorProcessor<Map<Filter, List<Content>>> filtersProcessor;

    // Holds the company most recently returned by requestCompany.
    protected final BehaviorProcessor<Company> requestedCompany;

    // Caches news for one company id at a time, so a request for another id replaces it;
    // companyNews and hasCompanyNews therefore compare ids.
    protected final BehaviorProcessor<IdResponse<Article>> companyNewsProcessor;
    // Every entry is tagged with the company id, so subscribers filter by id.
    protected final BehaviorProcessor<IdResponse<PortfolioStatus>> requestedPortfolioStatus;

    // Holds one processor per company id and status pair, keyed by projectsByStatusKey and created
    // on demand by getProjectsByStatus.
    protected final Map<String, BehaviorProcessor<Response<Project>>> requestedProjectsByStatus;

    protected final BehaviorProcessor<CompanyStatus> requestedCompanyStatus;

    private final NetworkCommon common;
    private final CompaniesRemote remote;

    // The reload subscription set up here lasts as long as the service, because its Disposable is
    // not kept.
    public BaseCompaniesService(NetworkCommon common, CompaniesRemote remote) {
        this.companiesProcessor = BehaviorProcessor.create();
        this.sortProcessor = BehaviorProcessor.create();

        this.allFiltersProcessor = BehaviorProcessor.create();
        this.filtersProcessor = BehaviorProcessor.create();

        this.requestedCompany = BehaviorProcessor.create();

        this.companyNewsProcessor = BehaviorProcessor.create();
        this.requestedPortfolioStatus = BehaviorProcessor.create();

        this.requestedProjectsByStatus = new HashMap<>();
        this.requestedCompanyStatus = BehaviorProcessor.create();

        this.common = common;
        this.remote = remote;
        // The empty status seeds the processor, so subscribers get a value before any status
        // request completes.
        this.requestedCompanyStatus.onNext(new CompanyStatus());

        // Reload the first page of companies whenever sort or filters change, skipping the initial
        // combination. A failed reload is only logged, so later changes still reload.
        Flowable.combineLatest(sortProcessor, filtersProcessor, Tuple::new)
            .skip(1L)
            .flatMapCompletable(tuple -> requestCompanies(false)
                .doOnError(err -> Timber.e(err.getMessage()))
                .onErrorComplete())
            .subscribe();
    }

    // Emitting here triggers the constructor's reload once filters have also been set and the
    // first sort/filter pair has been skipped.
    @Override
    public void setSort(Sort sort) {
        sortProcessor.onNext(sort);
    }

    // A slow subscriber receives only the newest sort and skips the ones in between.
    @Override
    public Flowable<Sort> sort() {
        return sortProcessor.onBackpressureLatest();
    }

    // Asks for at most five companies linked to the story (page 0, size 5). The result is returned
    // directly and never cached.
    @Override
    public Single<Response<Company>> requestRelatedCompanies(String storyId) {
        Payload payload =
            new Payload()
                .entity("TRPCompaniesByAggregate")
                .where()
                .query("StoryId", storyId)
                .paging(0, 5)
                .select("Id", "CompanyName", "CountryCode", "Country", "FavoriteId", "Sector",
                        "Ownership", "CreatedDate", "UpdatedDate")
                .top();

        return remote.relatedCompanies(payload)
                     .map(common::checkServerError)
                     .retryWhen(common::retryPolicy)
                     .subscribeOn(Schedulers.io());
    }

    // With paging off, or with nothing cached yet, page 0 is requested and the result replaces the
    // cache; otherwise the next page is appended.
    @Override
    public Completable requestCompanies(boolean paging) {
        // Example: 20 cached companies give 20 / 10 = page 2; 25 cached give page 2 as well,
        // because of integer division.
        int page = 0;
        if (paging && isCompaniesNotEmpty()) {
            // Page index derived from the number of loaded items, 10 per page
            page = companiesProcessor.getValue().getItems().size() / 10;
        }

        return remote.companies(companiesPayload(page))
            .map(common::checkServerError)
            .retryWhen(common::retryPolicy)
            .map(response -> {
                // A positive error code is turned into a ServerException, so the failure handling
                // in doOnError runs.
                if (response.getErrorCode() > 0) {
                    throw new ServerException(response);
                }
                // The cache is checked again when the response arrives, not reused from the check
                // made when the page was worked out.
                if (paging && isCompaniesNotEmpty()) {
                    response = Response.merge(companiesProcessor.getValue(), response);
                }
                // An empty list replaces null items, so isCompaniesNotEmpty and hasCompanies can
                // call size() and isEmpty() on a successful response.
                if (response.getItems() == null) {
                    response.setItems(Collections.emptyList());
                }
                return response;
            })
            .doOnSuccess(companiesProcessor::onNext)
            .doOnError(ex -> {
                // A failed first-page load publishes VOID, which companies() filters out. A failed
                // next page re-emits the current list unchanged. In both cases the error still
                // reaches the Completable.
                if (!paging) {
                    companiesProcessor.onNext(Response.VOID);
                } else {
                    companiesProcessor.onNext(companiesProcessor.getValue());
                }
            })
            .toCompletable()
            .subscribeOn(Schedulers.io());
    }

    // Filtering out VOID means a failed first load emits nothing to subscribers.
    @Override
    public Flowable<Response<Company>> companies() {
        return companiesProcessor.filter(Response::isNotVoid).onBackpressureLatest();
    }

    // The answer is computed when this method is called, not on subscription. Example: 20 loaded
    // of a total of 35 gives true; 35 of 35 gives false.
    @Override
    public Single<Boolean> hasCompanies() {
        return Single.just(isCompaniesNotEmpty()
                           && companiesProcessor.getValue().getItems().size() < companiesProcessor.getValue().getTotal());
    }

    // Sort and filters are read when the payload is built, and each page holds 10 items, the same
    // size the page arithmetic divides by.
    private Payload companiesPayload(int page) {
        return new Payload()
            .entity("TRPCompaniesSearch")
            .where()
            .query("Category", "All")
            .query("Time", "Ever")
            .sort(sortProcessor.getValue())
            .query(filtersProcessor.getValue())
            .paging(page, 10)
            .select("id", "CompanyName", "Sector", "Sectors", "UpdatedDate", "CountryCode", "Country", "FavoriteId", "Ownership", "CreatedDate")
            .top();
    }

    // Runs without returning anything: a failure is only logged and leaves allFiltersProcessor
    // without a value.
    @Override
    public void requestAllFilters() {
        remote.requestFilters(filtersPayload())
            .map(common::checkServerError)
            .retryWhen(common::retryPolicy)
            .subscribeOn(Schedulers.io())
            .subscribe(allFiltersProcessor::onNext, err -> Timber.e(err.getMessage()));
    }

    // Returns the cached catalogue if one exists; otherwise waits for the first successful
    // requestAllFilters.
    @Override
    public Single<Filters> allFilters() {
        return allFiltersProcessor.firstOrError();
    }

    @Override
    public void setFilters(Map<Filter, List<Content>> filters) {
        filtersProcessor.onNext(filters);
    }

    @Override
    public Flowable<Map<Filter, List<Content>>> filters() {
        return filtersProcessor.onBackpressureLatest();
    }

    // Works like requestCompanies, but the cached response is wrapped with the company id.
    // Example: 10 cached articles with isNext set request page 1.
    @Override
    public Completable requestCompanyNews(String id, boolean isNext) {
        int page = 0;
        if (isNext && isCompanyNewsNotEmpty()) {
            page = companyNewsProcessor.getValue().getItems().size() / 10;
        }

        return remote.companyNews(companyNewsPayload(id, page))
            .map(common::checkServerError)
            .retryWhen(common::retryPolicy)
            .map(response -> {
                if (response.getErrorCode() > 0) {
                    throw new ServerException(response);
                }
                // The merge checks only that news is cached; it does not compare the cached id
                // with this id.
                if (isNext && isCompanyNewsNotEmpty()) {
                    response = Response.merge(companyNewsProcessor.getValue(), response);
                }
                if (response.getItems() == null) {
                    response.setItems(Collections.emptyList());
                }
                // The id is attached so subscribers filtering on it receive only their company's
                // news.
                return new IdResponse<>(id, response);
            })
            .doOnSuccess(companyNewsProcessor::onNext)
            .doOnError(ex -> {
                // A failed first page publishes an IdResponse for this id built from a null
                // response; a failed next page re-emits the current cache.
                if (!isNext) {
                    companyNewsProcessor.onNext(new IdResponse<>(id, null));
                } else {
                    companyNewsProcessor.onNext(companyNewsProcessor.getValue());
                }
            })
            .toCompletable()
            .subscribeOn(Schedulers.io());
    }

    // Emits only successful news whose id matches, as plain article lists.
    @Override
    public Flowable<List<Article>> companyNews(String id) {
        return companyNewsProcessor
            .filter(Response::isNotVoid)
            .filter(response -> response.getId().equals(id))
            .map(IdResponse::getItems)
            .onBackpressureLatest();
    }

    // True only when news is cached, fewer items than the total are loaded, and the cache belongs
    // to this id.
    @Override
    public Single<Boolean> hasCompanyNews(String id) {
        return Single.just(isCompanyNewsNotEmpty()
                               && companyNewsProcessor.getValue().getItems().size() < companyNewsProcessor.getValue().getTotal()
                               && companyNewsProcessor.getValue().getId().equals(id));
    }

    // Emits only the statuses tagged with this company id, typed as plain Responses.
    @Override
    public Flowable<Response<PortfolioStatus>> requestedCompanyPortfolioStatus(String id) {
        return requestedPortfolioStatus
            .filter(response -> response.getId().equals(id))
            .map(response -> (Response<PortfolioStatus>) response)
            .onBackpressureLatest();
    }

    // Only a success is published, tagged with the id. An error goes to the Completable and the
    // processor is left unchanged.
    @Override
    public Completable requestCompanyPortfolioStatus(String id) {
        return remote.requestPortfolioStatus(companyPortfolioStatus(id))
            .map(common::checkServerError)
            .retryWhen(common::retryPolicy)
            .doOnSuccess(response -> requestedPortfolioStatus.onNext(new IdResponse<>(id, response)))
            .toCompletable()
            .subscribeOn(Schedulers.io());
    }

    // Creates the id/status processor on demand, so subscribing before any request works, and a
    // later request publishes to that same processor.
    @Override
    public Flowable<List<Project>> requestedProjectsByStatus(String id, Status status) {
        return getProjectsByStatus(id, status)
            .filter(Response::isNotVoid)
            .map(Response::getItems)
            .onBackpressureLatest();
    }

    // Unlike companies and news, this has no failure branch: an error leaves the cached projects
    // as they were. Example: 30 cached projects with isNext set request page 3.
    @Override
    public Completable requestProjectsByStatus(String id, Status status, boolean isNext) {
        // The processor is looked up once, so the merge and doOnSuccess use the same cache as the
        // page count.
        final BehaviorProcessor<Response<Project>> processor = getProjectsByStatus(id, status);
        int page = 0;
        if (isNext) {
            if (processor.getValue() != null && processor.getValue().getItems() != null) {
                page = processor.getValue().getItems().size() / 10;
            }
        }

        return remote.requestProjectsByStatus(companyProjectsByStatus(id, status, page))
            .map(common::checkServerError)
            .retryWhen(common::retryPolicy)
            .map(response -> {
                if (response.getErrorCode() > 0) {
                    throw new ServerException(response);
                }
                if (isNext && (processor.getValue() != null && processor.getValue().getItems() != null)) {
                    response = Response.merge(processor.getValue(), response);
                }
                if (response.getItems() == null) {
                    response.setItems(Collections.emptyList());
                }
                return response;
            })
            .doOnSuccess(processor::onNext)
            .toCompletable()
            .subscribeOn(Schedulers.io());
    }

    // False when no request for this pair has succeeded yet, because the cached value is then
    // null.
    @Override
    public Single<Boolean> hasProjectsByStatus(String id, Status status) {
        final BehaviorProcessor<Response<Project>> processor = getProjectsByStatus(id, status);
        final Response<Project> response = processor.getValue();
        return Single.just(response != null && response.getItems() != null && response.getItems().size() < response.getTotal());
    }

    @Override
    public Flowable<CompanyStatus> requestedCompanyStatus() {
        return requestedCompanyStatus.onBackpressureLatest();
    }

    // The result replaces the single shared status, whatever company it belongs to, and reaches
    // every requestedCompanyStatus subscriber.
    @Override
    public Completable requestCompanyProjectsStatus(String id) {
        return remote.requestCompanyStatus(companyProjectsSummary(id))
            .map(common::checkServerError)
            .retryWhen(common::retryPolicy)
            .doOnSuccess(requestedCompanyStatus::onNext)
            .toCompletable()
            .subscribeOn(Schedulers.io());
    }

    // Fetches one company by id and publishes the first item of the returned list.
    @Override
    public Completable requestCompany(String id) {
        Payload payload =
            new Payload()
            .entity("TRPCompany")
            .where()
            .query("Ids", Collections.singletonList(id))
            .select(
                "id",
                "CompanyName",
                "OtherNames",
                "Operations",
                "Country",
                "CountryCode",
                "Ownership",
                "CompanyType",
                "Sector",
                "SubSector",
                "PrimaryContact",
                "Employees",
                "RelatedCompanies",
                "Shareholders",
                "FavoriteId",
                "UpdatedDate",
                "TotalNumberOfProjects",
                "TotalValueOfProjects",
                "IsActive")
                .top();

        return remote.company(payload)
            .map(common::checkServerError)
            .retryWhen(common::retryPolicy)
            .doOnSuccess(response -> requestedCompany.onNext(response.getItems().get(0)))
            .toCompletable()
            .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<Company> requestedCompany() {
        return requestedCompany.onBackpressureLatest();
    }

    // synchronized keeps the lookup and put atomic on the HashMap when callers on different
    // threads ask for the same key.
    private synchronized BehaviorProcessor<Response<Project>> getProjectsByStatus(String id, Status status) {
        final String key = projectsByStatusKey(id, status);
        BehaviorProcessor<Response<Project>> processor = requestedProjectsByStatus.get(key);
        if (processor == null) {
            requestedProjectsByStatus.put(key, processor = BehaviorProcessor.create());
        }
        return processor;
    }

    // Example: id "42" with a null status gives "42:all"; with a status, its enum name replaces
    // "all".
    private String projectsByStatusKey(String id, Status status) {
        return id + ":" + (status == null ? "all" : status.name());
    }

    // Builds one batch entry, "CompanyFiltersData", that asks for five filter groups aimed at
    // companies.
    private Payload filtersPayload() {
        return new Payload()
            .batch()
            .entity("TRPFilters")
            .id("CompanyFiltersData")
            .where()
            .query("Target", "Company")
            .query()
            .filter("companyCountry")
            .filter("companySectorSubsector")
            .filter("ownershipType")
            .filter("countryOfProjectInvolvement")
            .filter("sectorOfProjectInvolvement")
            .top();
    }

    // Asks for 10 articles per page, newest first by TransmissionedAt.
    private Payload companyNewsPayload(String id, int page) {
        return new Payload()
            .entity("TRPNewsByAggregate")
            .where()
            .query("CompanyId", id)
            .sort("TransmissionedAt", "Desc")
            .paging(page, 10)
            .select(
                "Id",
                "Headline",
                "TrcProviderName",
                "IsHomeNewsProvider",
                "Teasers",
                "TransmissionedAt",
                "FavoriteId",
                "PrimarySector",
                "PrimarySectorId",
                "Sectors",
                "Countries")
            .top();
    }

    private Payload companyPortfolioStatus(String id) {
        // The CompanyId query, sort and paging that follow are applied to the Where that upTo
        // returns, and paging(0, 1) asks for a single result.
        return new Payload()
            .entity("TRPProjectsAnalytics")
            .where()
            .query("Analytics")
            .query("Fields", Collections.singletonList("Status"))
            .upTo(Payload.Where.class)
            .query("CompanyId", id)
            .sort("", "Asc")
            .paging(0, 1)
            .top();
    }

    // A null status leaves out the status filter, so all projects come back; this matches the
    // "all" key used by projectsByStatusKey.
    private Payload companyProjectsByStatus(final String id, Status status, int page) {
        Payload payload = new Payload()
            .entity("TRPProjectsByAggregate")
            .where()
            .query("CompanyId", id)
            .sort("StartDate", "Desc")
            .paging(page, 10)
            .select(
                "Id",
                "FavoriteId",
                "ProjectName",
                "IsoCountryCode",
                "Country",
                "PrimarySector",
                "Value",
                "ProjectStatus",
                "StartDate")
            .top();
        if (status != null) {
            // The entity is looked up under "Entity" so the status filter is added to the same
            // Where that already holds the CompanyId query.
            Payload.Entity entity = (Payload.Entity) payload.get("Entity");
            entity.where().query("AdditionalFilter").query("ProjectStatus", Collections.singletonList(status.name()));
        }
        return payload;
    }

    // Builds a batch of two analytics requests with the same fields: "totalNumber" covers all of
    // the company's projects, and "completedProjects" also filters on COMPLETED status.
    // upTo(Payload.Batch.class) returns to the batch so the second entity can be added.
    private Payload companyProjectsSummary(final String id) {
        return new Payload()
            .batch()
            .entity("TRPProjectsAnalytics")
            .id("totalNumber")
            .where()
            .query("Analytics")
            .query("Fields", Collections.singletonList("SummaryTableProfileType"))
            .upTo(Payload.Where.class)
            .query("CompanyId", id)
            .sort("", "Asc")
            .paging(0, 1)
            .select(
                "Items.Key",
                "Total",
                "Items.TotalValue",
                "Items.Total")
            .upTo(Payload.Batch.class)
            .entity("TRPProjectsAnalytics")
            .id("completedProjects")
            .where()
            .query("Analytics")
            .query("Fields", Collections.singletonList("SummaryTableProfileType"))
            .upTo(Payload.Where.class)
            .query("CompanyId", id)
            .query("ProjectStatus", Collections.singletonList("COMPLETED"))
            .sort("", "Asc")
            .paging(0, 1)
            .select(
                "Items.Key",
                "Total",
                "Items.TotalValue",
                "Items.Total")
            .top();
    }

    // The isNotVoid check comes first, so getItems is not called on a VOID or missing value.
    private boolean isCompaniesNotEmpty() {
        return Response.isNotVoid(companiesProcessor.getValue()) && !companiesProcessor.getValue().getItems().isEmpty();
    }

    // Like isCompaniesNotEmpty, but it does not check which company id the cached news belongs to.
    private boolean isCompanyNewsNotEmpty() {
        return Response.isNotVoid(companyNewsProcessor.getValue()) && !companyNewsProcessor.getValue().getItems().isEmpty();
    }
}
