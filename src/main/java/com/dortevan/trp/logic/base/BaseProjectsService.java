/*
 * Caches project lists, filter options, the chosen sort and filters, project news and a single
 * project's detail in behavior processors, and fetches each through the remote with a server-error
 * check, the shared retry policy and an IO-scheduler subscription. The constructor combines sort
 * and filters so that, once both have a value, each later change reloads the first project page.
 * Paged requests read the cached list to work out the next page and merge the reply into it. On
 * failure they publish either a void response or the old value again. The payload builders read
 * the latest sort and filters through getValue, which gives null until one has been set.
 */
package com.dortevan.trp.logic.base;

import com.dortevan.trp.logic.api.ProjectsService;
import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.IdResponse;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.Tuple;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.logic.model.predicate.Sort;
import com.dortevan.trp.logic.network.NetworkCommon;
import com.dortevan.trp.logic.network.Payload;
import com.dortevan.trp.logic.network.exception.ServerException;
import com.dortevan.trp.logic.network.remote.ProjectsRemote;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class BaseProjectsService implements ProjectsService {

    /**
     * Latest sort; read synchronously by projectsPayload as well as observed.
     */
    protected final BehaviorProcessor<Sort> sortProcessor = BehaviorProcessor.create();
    protected final BehaviorProcessor<Filters> allFiltersProcessor = BehaviorProcessor.create();
    /**
     * Latest user-selected filter map, combined with the sort to trigger reloads.
     */
    protected final BehaviorProcessor<Map<Filter, List<Content>>> filtersProcessor = BehaviorProcessor.create();
    /**
     * Accumulated project pages; Response.VOID marks a failed first-page load and is hidden from
     * projects().
     */
    protected final BehaviorProcessor<Response<Project>> projectsProcessor = BehaviorProcessor.create();
    protected final BehaviorProcessor<Project> requestedProjectDetail = BehaviorProcessor.create();
    /**
     * News pages tagged with the id of the project they belong to, so only one project's news is
     * held at a time.
     */
    protected final BehaviorProcessor<IdResponse<Article>> projectNewsProcessor = BehaviorProcessor.create();
    private final NetworkCommon common;
    private final ProjectsRemote remote;

    /**
     * combineLatest waits until both sort and filters have emitted; the subscription's disposable
     * is not kept, so it stays active for as long as the processors emit.
     */
    public BaseProjectsService(NetworkCommon common, ProjectsRemote remote) {
        this.common = common;
        this.remote = remote;
        // Reload the first page whenever sort or filters change, ignoring the initial combination.
        // A failed reload is only logged, so later changes still reload.
        Flowable.combineLatest(sortProcessor, filtersProcessor, Tuple::new)
                .skip(1)
                .flatMapCompletable(x -> requestProjects(false)
                        .doOnError(e -> Timber.e(e.getMessage()))
                        .onErrorComplete())
                .subscribe();
    }

    @Override
    public void setSort(Sort sort) {
        sortProcessor.onNext(sort);
    }

    @Override
    public Flowable<Sort> sort() {
        // A slow subscriber gets only the newest sort instead of a backpressure error.
        return sortProcessor.onBackpressureLatest();
    }

    @Override
    public void requestAllFilters() {
        // Fire-and-forget: the result lands in allFiltersProcessor, and an error left after
        // retries is only logged.
        remote.requestFilters(filtersPayload())
                .map(common::checkServerError)
                .retryWhen(common::retryPolicy)
                .subscribeOn(Schedulers.io())
                .subscribe(allFiltersProcessor::onNext, e -> Timber.e(e.getMessage()));
    }

    @Override
    public Single<Filters> allFilters() {
        // Returns the cached filters at once if present; otherwise waits for the first successful
        // requestAllFilters.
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

    @Override
    public Completable requestProjects(boolean next) {
        int start = 0;
        if (next && isProjectsNotEmpty()) {
            // Start is the number of full pages of 10 already loaded, by integer division: 20
            // items give 2, and 25 give 2 as well.
            start = projectsProcessor.getValue().getItems().size() / 10;
        }
        return remote.projects(projectsPayload(start))
                .map(common::checkServerError)
                .retryWhen(common::retryPolicy)
                .map(r -> {
                    // This check runs after retryWhen, so a positive error code is not retried; it
                    // fails the chain and reaches the doOnError fallback.
                    if (r.getErrorCode() > 0) {
                        throw new ServerException(r);
                    }
                    // The cache is read again when the reply arrives, and the new page is appended
                    // only if a non-empty list is still cached.
                    if (next && isProjectsNotEmpty()) {
                        r = Response.merge(projectsProcessor.getValue(), r);
                    }
                    // A null item list becomes empty so that later size and isEmpty checks can
                    // read it.
                    if (r.getItems() == null) {
                        r.setItems(Collections.emptyList());
                    }
                    return r;
                })
                .doOnSuccess(projectsProcessor::onNext)
                .doOnError(e -> {
                    // A first-page failure publishes VOID, so isProjectsNotEmpty turns false and
                    // projects() emits nothing. A next-page failure re-emits the loaded pages
                    // unchanged. In both cases the error still reaches the caller.
                    if (!next) {
                        projectsProcessor.onNext(Response.VOID);
                    } else {
                        projectsProcessor.onNext(projectsProcessor.getValue());
                    }
                })
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable requestProjectNews(String projectId, boolean next) {
        int start = 0;
        if (next && isProjectNewsNotEmpty()) {
            // Same page arithmetic as requestProjects, applied to the cached news.
            start = projectNewsProcessor.getValue().getItems().size() / 10;
        }
        return remote.projectNews(projectNewsPayload(projectId, start))
                .map(common::checkServerError)
                .retryWhen(common::retryPolicy)
                .map(r -> {
                    if (r.getErrorCode() > 0) {
                        throw new ServerException(r);
                    }
                    if (next && isProjectNewsNotEmpty()) {
                        r = Response.merge(projectNewsProcessor.getValue(), r);
                    }
                    if (r.getItems() == null) {
                        r.setItems(Collections.emptyList());
                    }
                    // Tagging the result with projectId lets projectNews and hasProjectNews tell
                    // whose news is cached.
                    return new IdResponse<>(projectId, r);
                })
                .doOnSuccess(projectNewsProcessor::onNext)
                .doOnError(e -> {
                    if (!next) {
                        // On a first-page failure, an IdResponse with null content is published
                        // for this id.
                        projectNewsProcessor.onNext(new IdResponse<>(projectId, null));
                    } else {
                        projectNewsProcessor.onNext(projectNewsProcessor.getValue());
                    }
                })
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<List<Article>> projectNews(String projectId) {
        // Only news for the given id passes. If news for project A is cached, a subscriber for B
        // sees nothing until B's news loads.
        return projectNewsProcessor.filter(Response::isNotVoid)
                .filter(r -> r.getId().equals(projectId))
                .map(Response::getItems)
                .onBackpressureLatest();
    }

    @Override
    public Single<Boolean> hasProjectNews(String projectId) {
        // Evaluated once at call time. For example, 20 cached items of 35 total for the same id
        // give true, and 35 of 35 give false.
        return Single.just(isProjectNewsNotEmpty()
                && projectNewsProcessor.getValue().getItems().size() < projectNewsProcessor.getValue().getTotal()
                && projectNewsProcessor.getValue().getId().equals(projectId)
        );
    }

    @Override
    public Flowable<Response<Project>> projects() {
        return projectsProcessor.filter(Response::isNotVoid)
                .onBackpressureLatest();
    }

    @Override
    public Single<Boolean> hasProjects() {
        // True only while fewer items are cached than the server's total, e.g. 30 of 42.
        return Single.just(isProjectsNotEmpty()
                && projectsProcessor.getValue().getItems().size() < projectsProcessor.getValue().getTotal());
    }

    @Override
    public Single<Response<Project>> requestRelatedProjects(String storyId) {
        // The first five related projects; the result is returned directly rather than cached, and
        // no checkServerError step is applied.
        Payload payload = new Payload()
                .entity("TRPProjectsByAggregate")
                .where()
                .query("StoryId", storyId)
                .paging(0, 5)
                .select("Id",
                        "ProjectName",
                        "Country",
                        "FavoriteId",
                        "IsoCountryCode",
                        "PrimarySector",
                        "ProjectStatus",
                        "StartDate",
                        "Value")
                .top();

        return remote.projects(payload)
                .retryWhen(common::retryPolicy)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable requestProject(String id) {
        // Only the first item of the reply is published. An empty item list makes get(0) throw,
        // which is logged and passed to the caller.
        return remote.project(projectPayload(id))
                .map(common::checkServerError)
                .retryWhen(common::retryPolicy)
                .map(r -> r.getItems().get(0))
                .doOnSuccess(requestedProjectDetail::onNext)
                .doOnError(throwable -> Timber.e(throwable.getMessage()))
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<Project> requestedProject() {
        return requestedProjectDetail.onBackpressureLatest();
    }

    /**
     * Builds the list query from the current sort and filters with pages of 10; start comes from
     * requestProjects.
     */
    private Payload projectsPayload(int start) {
        return new Payload()
                .entity("TRPProjects")
                .where()
                .query("Category", "All")
                .query("Time", "Ever")
                .sort(sortProcessor.getValue())
                .query(filtersProcessor.getValue())
                .paging(start, 10)
                .select("Id",
                        "Country",
                        "FavoriteId",
                        "IsoCountryCode",
                        "PrimarySector",
                        "ProjectName",
                        "ProjectStatus",
                        "StartDate",
                        "Value")
                .top();
    }

    private Payload filtersPayload() {
        // A single batch request asking for six filter groups aimed at projects.
        return new Payload()
                .batch()
                .entity("TRPFilters")
                .id("ProjectFiltersData")
                .where()
                .query("Target", "Project")
                .query()
                .filter("projectCountry")
                .filter("projectSectorSubsector")
                .filter("projectOwnershipType")
                .filter("projectType")
                .filter("projectStatus")
                .filter("projectPhase")
                .top();
    }


    /**
     * The id is sent as a one-element Ids list.
     */
    private Payload projectPayload(String id) {
        return new Payload()
                .entity("TRPProject")
                .where()
                .query("Ids", Collections.singletonList(id))
                .top();
    }

    /**
     * Newest news first, ordered by TransmissionedAt descending, in pages of 10.
     */
    private Payload projectNewsPayload(String id, int start) {
        return new Payload()
                .entity("TRPNewsByAggregate")
                .where()
                .query("ProjectId", id)
                .sort("TransmissionedAt", "Desc")
                .paging(start, 10)
                .select("Id", "Headline", "TrcProviderName", "IsHomeNewsProvider", "Teasers", "TransmissionedAt",
                        "FavoriteId", "PrimarySector", "PrimarySectorId", "Sectors", "Countries")
                .top();
    }

    private boolean isProjectsNotEmpty() {
        // The void check comes first, so getItems is read only on a real response.
        return Response.isNotVoid(projectsProcessor.getValue())
                && !projectsProcessor.getValue().getItems().isEmpty();
    }

    private boolean isProjectNewsNotEmpty() {
        // Checks emptiness without looking at which project id the cached news belongs to.
        return Response.isNotVoid(projectNewsProcessor.getValue())
                && !projectNewsProcessor.getValue().getItems().isEmpty();
    }
}
