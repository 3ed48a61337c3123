package com.dortevan.trp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.dortevan.traac.trackers.Traac;
import com.dortevan.trp.logic.model.user.User;
import com.dortevan.trp.persistence.SharedFavoriteStorage;
import com.dortevan.trp.persistence.SharedUserStorage;
import com.dortevan.trp.persistence.contribution.SqlContributionStorage;
import com.dortevan.trp.ui.companies.CompaniesSort;
import com.dortevan.trp.ui.news.NewsSort;
import com.dortevan.trp.ui.projects.ProjectsSort;
import com.dortevan.trp.util.CountryFlags;

import java.io.File;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Holds the one AppFacade of the process; AppFacade.with binds here to get it. The facade is
 * built on the first start and outlives the service, so later starts reuse it.
 */
public class FacadeKeeper extends Service {

    private static final int CACHE_SIZE = 10 * 1024 * 1024;

    private static AppFacade facade;

    private ServiceBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new ServiceBinder(obtain(getApplicationContext()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static synchronized AppFacade obtain(Context context) {
        if (facade != null) return facade;
        facade = new AppFacade.Builder()
                .userStorage(new SharedUserStorage(context))
                .favoriteStorage(new SharedFavoriteStorage(context))
                .contributionStorage(new SqlContributionStorage(context))
                .cache(new File(context.getCacheDir(), "http"), CACHE_SIZE)
                .traac(new Traac())
                .build();
        facade.setOnline(NetworkChangeReceiver.isOnline(context));
        context.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        try {
            CountryFlags.getInstance().init(context);
        } catch (RuntimeException e) {
            Timber.e(e);
        }
        // Each list starts on its first sort, unfiltered: the services skip this first pair and
        // reload page one on every later change.
        facade.getNewsService().setSort(NewsSort.values()[0]);
        facade.getNewsService().setFilters(new HashMap<>());
        facade.getProjectsService().setSort(ProjectsSort.values()[0]);
        facade.getProjectsService().setFilters(new HashMap<>());
        facade.getCompaniesService().setSort(CompaniesSort.values()[0]);
        facade.getCompaniesService().setFilters(new HashMap<>());
        // Filters are served to logged users only (the auth client needs the host a login sets).
        facade.getUserService().user().filter(User::isLogged).distinctUntilChanged().subscribe(user -> {
            facade.getNewsService().requestAllFilters();
            facade.getProjectsService().requestAllFilters();
            facade.getCompaniesService().requestAllFilters();
            // The drawer badge shows the unread count from the first screen on.
            facade.getNotificationsService().requestNotifications().subscribe(() -> {}, Timber::e);
        }, Timber::e);
        facade.getUserService().autoLogin().subscribe();
        return facade;
    }

    public static class ServiceBinder extends Binder {

        private final AppFacade facade;

        ServiceBinder(AppFacade facade) {
            this.facade = facade;
        }

        public static AppFacade getAppFacade(IBinder binder) {
            return ((ServiceBinder) binder).facade;
        }
    }
}
