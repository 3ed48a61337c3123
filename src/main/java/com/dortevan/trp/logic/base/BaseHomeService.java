/*
 * Fetches three dashboard lists (most viewed projects, most viewed companies and featured news)
 * from a remote and caches each in its own BehaviorProcessor. Each request method builds a
 * Payload, checks the response for server errors, unwraps its items, retries under the shared
 * policy and pushes the list into its processor. The returned Completable does nothing until
 * subscribed, and then runs on the io scheduler. The matching getter exposes that processor, so an
 * observer receives the last cached list on subscribing and every later refresh.
 */
package com.dortevan.trp.logic.base;

import com.dortevan.trp.logic.api.HomeService;
import com.dortevan.trp.logic.model.FeaturedArticle;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.logic.network.NetworkCommon;
import com.dortevan.trp.logic.network.Payload;
import com.dortevan.trp.logic.network.remote.HomeRemote;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BaseHomeService implements HomeService {
    private final NetworkCommon common;
    private final HomeRemote remote;
    /**
     * Each processor starts empty, so its getter emits nothing until the first successful request;
     * they are protected so subclasses can read or push values directly.
     */
    protected final BehaviorProcessor<List<Project>> mostViewedProjectsProcessor = BehaviorProcessor.create();
    protected final BehaviorProcessor<List<Company>> mostViewedCompaniesProcessor = BehaviorProcessor.create();
    protected final BehaviorProcessor<List<FeaturedArticle>> featuredNewsProcessor = BehaviorProcessor.create();

    public BaseHomeService(NetworkCommon common, HomeRemote remote) {
        this.common = common;
        this.remote = remote;
    }

    @Override
    public Completable requestMostViewedProjects() {
        // Asks for the first page of five rows with paging(0, 5); the list reaches the processor
        // only if the whole chain succeeds after retries, so an error leaves the previously cached
        // list in place.
        return remote.mostViewedProjects(new Payload()
                .entity("TRPMostViewedProjects").where().paging(0, 5)
                .select("Id", "ProjectName", "PrimarySector", "IsoCountryCode", "Country", "ProjectStatus", "StartDate", "Value", "FavoriteId")
                .top())
                .map(common::checkServerError)
                .map(Response::getItems)
                .retryWhen(common::retryPolicy)
                .doOnSuccess(mostViewedProjectsProcessor::onNext)
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<List<Project>> mostViewedProjects() {
        // onBackpressureLatest keeps only the newest list for a slow consumer and drops
        // intermediate ones.
        return mostViewedProjectsProcessor.onBackpressureLatest();
    }

    @Override
    public Completable requestMostViewedCompanies() {
        return remote.mostViewedCompanies(new Payload()
                .entity("TRPMostViewedCompanies").where().paging(0, 5)
                .select("id", "CompanyName", "Sector", "UpdatedDate", "CountryCode", "Country", "FavoriteId", "Ownership", "CreatedDate")
                .top())
                .map(common::checkServerError)
                .map(Response::getItems)
                .retryWhen(common::retryPolicy)
                .doOnSuccess(mostViewedCompaniesProcessor::onNext)
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<List<Company>> mostViewedCompanies() {
        return mostViewedCompaniesProcessor.onBackpressureLatest();
    }

    @Override
    public Completable requestFeaturedNews() {
        // Filters to English top news for the dashboard page, sorted newest transmission time
        // first, and takes the first five.
        return remote.featuredNews(new Payload()
                .entity("TRPNewsSearch").where()
                .query("Language", "EN")
                .query("NewsPage", "Dashboard")
                .query("NewsType", "TopNews")
                .query("ImageRequired", false)
                .query("ResolveImage", false)
                .sort("TransmissionedAt", "Desc")
                .paging(0, 5)
                .select("Id", "Headline", "TransmissionedAt", "Image", "TrcProviderName", "FavoriteId", "PrimarySector", "PrimarySectorId", "Sectors")
                .top())
                .map(common::checkServerError)
                .map(Response::getItems)
                .retryWhen(common::retryPolicy)
                .doOnSuccess(featuredNewsProcessor::onNext)
                .toCompletable()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<List<FeaturedArticle>> featuredNews() {
        return featuredNewsProcessor.onBackpressureLatest();
    }
}
