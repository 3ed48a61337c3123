/*
 * Provides one object that holds the app's services and online state, reached by binding to the
 * FacadeKeeper Android service. The nested Builder assembles it: it creates one RetrofitNetwork
 * from cache and certificate settings, then uses each supplied service or builds a default one on
 * that network. The user service is built first because several other services receive its user
 * stream. Connectivity is pushed in through setOnline and read back through online() and
 * trackEvent, which adds user and connectivity details to each analytics event before handing it
 * to Traac.
 */
package com.dortevan.trp.service;

import android.content.Context;
import android.content.Intent;

import com.dortevan.traac.model.catalog.Events;
import com.dortevan.traac.trackers.Traac;
import com.dortevan.trp.logic.api.CloudVisionService;
import com.dortevan.trp.logic.api.CompaniesService;
import com.dortevan.trp.logic.api.ContributionService;
import com.dortevan.trp.logic.api.FavoriteService;
import com.dortevan.trp.logic.api.HomeService;
import com.dortevan.trp.logic.api.NewsService;
import com.dortevan.trp.logic.api.NotificationsService;
import com.dortevan.trp.logic.api.ProjectsService;
import com.dortevan.trp.logic.api.SearchService;
import com.dortevan.trp.logic.api.UserService;
import com.dortevan.trp.logic.api.persistence.ContributionStorage;
import com.dortevan.trp.logic.api.persistence.FavoriteStorage;
import com.dortevan.trp.logic.api.persistence.UserStorage;
import com.dortevan.trp.logic.base.BaseCloudVisionService;
import com.dortevan.trp.logic.base.BaseCompaniesService;
import com.dortevan.trp.logic.base.BaseContributionService;
import com.dortevan.trp.logic.base.BaseHomeService;
import com.dortevan.trp.logic.base.BaseNewsService;
import com.dortevan.trp.logic.base.BaseNotificationsService;
import com.dortevan.trp.logic.base.BaseProjectsService;
import com.dortevan.trp.logic.base.BaseSearchService;
import com.dortevan.trp.logic.base.BaseUserService;
import com.dortevan.trp.logic.model.user.User;
import com.dortevan.trp.logic.network.RetrofitNetwork;
import com.dortevan.trp.service.firebase.FirebaseFavoriteService;
import com.dortevan.trp.util.ServiceSubscriber;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import timber.log.Timber;

public class AppFacade {

    /**
     * Binding uses BIND_AUTO_CREATE, so the FacadeKeeper service is created if it is not already
     * running. The facade is read from the binder that ServiceSubscriber delivers, not constructed
     * here.
     */
    public static Single<AppFacade> with(Context context) {
        return Single.create(new ServiceSubscriber<>(context, new Intent(context, FacadeKeeper.class), Context.BIND_AUTO_CREATE))
                .map(FacadeKeeper.ServiceBinder::getAppFacade);
    }

    /**
     * Stays empty until setOnline is first called, so trackEvent reports Offline and online()
     * emits nothing before then.
     */
    private final BehaviorSubject<Boolean> onlineSubject = BehaviorSubject.create();

    private HomeService homeService;

    private UserService userService;

    private ProjectsService projectsService;

    private CompaniesService companiesService;

    private FavoriteService favoriteService;

    private NewsService newsService;

    private SearchService searchService;

    private CloudVisionService cloudVisionService;

    private ContributionService contributionService;

    private NotificationsService notificationsService;

    private Traac traac;

    /**
     * Private so that instances come only from Builder.build.
     */
    private AppFacade() {

    }

    public HomeService getHomeService() {
        return homeService;
    }

    public UserService getUserService() {
        return userService;
    }

    /**
     * A late subscriber gets the current value at once, and repeated equal values, such as true
     * then true, are emitted only once.
     */
    public Observable<Boolean> online() {
        return onlineSubject.distinctUntilChanged();
    }

    public NewsService getNewsService() {
        return newsService;
    }

    public CompaniesService getCompaniesService() {
        return companiesService;
    }

    public ProjectsService getProjectsService() {
        return projectsService;
    }

    public FavoriteService getFavoriteService() {
        return favoriteService;
    }

    public SearchService getSearchService() {
        return searchService;
    }

    public ContributionService getContributionService() {
        return contributionService;
    }

    public CloudVisionService getCloudVisionService() {
        return cloudVisionService;
    }

    public NotificationsService getNotificationsService() {
        return notificationsService;
    }

    public Traac getTraac() {
        return traac;
    }

    /**
     * When a map is given, entries are added to the caller's own map, so it comes back holding the
     * extra keys; a null map is replaced by a new one.
     */
    public void trackEvent(String eventName, Map<String, String> param) {

        //Create hash map if param is null
        if (param == null) {
            param = new HashMap<>();
        }

        // blockingFirst waits on the calling thread until the user stream emits, then uses that
        // first value. Connectivity is Online only when the subject holds true; an empty subject
        // counts as Offline. Any exception from reading the user, building the event or tracking
        // it is logged and swallowed rather than thrown.
        try {
            //Get information about user
            User user = userService.user().blockingFirst();

            //Add user info with connectivity info
            param.put("Connectivity", (onlineSubject.getValue() != null && onlineSubject.getValue()) ? "Online" : "Offline");
            param.put("User Logged in", user.isLogged() ? "TRUE" : "FALSE");

            //If user is logged in, add more information about the user
            if (user.isLogged()) {
                // Identity keys are added only for a logged-in user, so for a guest the map holds
                // just Connectivity and User Logged in besides the caller's entries.
                param.put("User ID", user.getUuid());
                param.put("User Email", user.getEmail());
            }

            Events event = Events.fromMap(eventName, param);
            traac.track(event);

            Timber.d("TRAAC Event: %s, Params: %s", eventName, param);
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * Package-private so NetworkChangeReceiver can call it on each broadcast; equal consecutive
     * values still reach the subject, but online() filters them out.
     */
    void setOnline(boolean online) {
        onlineSubject.onNext(online);
    }

    /**
     * Collects optional service overrides and network settings, and any service left unset is
     * replaced by a default in build().
     */
    static class Builder {

        private UserService userService;

        private HomeService homeService;

        private NewsService newsService;

        private CompaniesService companiesService;

        private ProjectsService projectsService;

        private FavoriteService favoriteService;

        private SearchService searchService;

        private CloudVisionService cloudVisionService;

        private File cacheDir;

        private int cacheSize;

        private SSLContext sslContext;

        private TrustManagerFactory trustManagerFactory;

        private UserStorage userStorage;

        private FavoriteStorage favoriteStorage;

        private ContributionStorage contributionStorage;

        private Traac traac;

        /**
         * Directory and size are passed unchanged to RetrofitNetwork when build() runs.
         */
        public Builder cache(File dir, int size) {
            this.cacheDir = dir;
            this.cacheSize = size;
            return this;
        }

        public Builder homeService(HomeService service) {
            this.homeService = service;
            return this;
        }

        public Builder userService(UserService service) {
            this.userService = service;
            return this;
        }

        public Builder newsService(NewsService service) {
            this.newsService = service;
            return this;
        }

        public Builder companiesService(CompaniesService service) {
            this.companiesService = service;
            return this;
        }

        public Builder favoriteService(FavoriteService service) {
            this.favoriteService = service;
            return this;
        }

        public Builder searchService(SearchService service) {
            this.searchService = service;
            return this;
        }

        public Builder cloudVisionService(CloudVisionService service) {
            this.cloudVisionService = service;
            return this;
        }

        public Builder userStorage(UserStorage userStorage) {
            this.userStorage = userStorage;
            return this;
        }

        public Builder contributionStorage(ContributionStorage contributionStorage) {
            this.contributionStorage = contributionStorage;
            return this;
        }

        public Builder cert(SSLContext sslContext, TrustManagerFactory trustManagerFactory) {
            this.sslContext = sslContext;
            this.trustManagerFactory = trustManagerFactory;
            return this;
        }

        public Builder favoriteStorage(FavoriteStorage favoriteStorage) {
            this.favoriteStorage = favoriteStorage;
            return this;
        }

        public Builder traac(Traac traac) {
            this.traac = traac;
            return this;
        }

        public AppFacade build() {
            AppFacade facade = new AppFacade();

            // A new network is created on every build, even when every overridable service is
            // supplied, and it is shared by all the default services.
            RetrofitNetwork network = new RetrofitNetwork(cacheDir, cacheSize, sslContext, trustManagerFactory);

            // The user service must be assigned first, because the news, favorite, contribution
            // and notification services below each call facade.userService.user(), which would hit
            // a null field if they came earlier.
            facade.userService = userService != null ? userService : new BaseUserService(network, network.getLoginRemote(), network.getUserRemote(), network.getUserInterceptor(), userStorage);
            facade.homeService = homeService != null ? homeService : new BaseHomeService(network, network.getHomeRemote());
            facade.newsService = newsService != null ? newsService : new BaseNewsService(network, network.getPaidNewsRemote(), network.getFreeNewsRemote(), facade.userService.user());
            facade.companiesService = companiesService != null ? companiesService : new BaseCompaniesService(network, network.getCompaniesRemote());
            facade.projectsService = projectsService != null ? projectsService : new BaseProjectsService(network, network.getProjectsRemote());
            facade.favoriteService = favoriteService != null ? favoriteService : new FirebaseFavoriteService(network, network.getFavoriteRemote(), facade.userService.user(), favoriteStorage);
            // Contribution and notification services have no override setter, so they are always
            // these default implementations.
            facade.contributionService = new BaseContributionService(contributionStorage, facade.userService.user());
            facade.searchService = searchService != null ? searchService : new BaseSearchService(network, network.getSearchRemote());
            facade.cloudVisionService = cloudVisionService != null ? cloudVisionService : new BaseCloudVisionService(network, network.getCloudVisionRemote());
            facade.notificationsService = new BaseNotificationsService(network, network.getNotificationsRemote(), facade.userService.user());

            // Copied as given, so it stays null if traac() was never called.
            facade.traac = this.traac;

            return facade;
        }
    }
}
