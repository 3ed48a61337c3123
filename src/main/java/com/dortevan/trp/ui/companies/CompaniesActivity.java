/*
 * Shows a paged list of companies with sort and filter controls, pull-to-refresh and
 * scroll-triggered loading of further pages. All data flows through the CompaniesService obtained
 * from AppFacade. The activity subscribes to the service's companies, sort and filters streams to
 * redraw the list and summary labels, and pushes sort, filter and page requests back into it. New
 * rows appear only through the companies() stream, so the request calls here just start loads and
 * report errors. The service reference is cached asynchronously in onCreate, and scroll-driven
 * loading stays idle until it is set.
 */
package com.dortevan.trp.ui.companies;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.api.CompaniesService;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.logic.model.predicate.Sort;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.Analytics;
import com.dortevan.trp.ui.base.NavigableActivity;
import com.dortevan.trp.ui.base.RequestCodes;
import com.dortevan.trp.ui.predicates.FiltersFragment;
import com.dortevan.trp.ui.predicates.PredicatableActivity;
import com.dortevan.trp.ui.predicates.SortFragment;
import com.dortevan.trp.util.FiltersUtils;
import com.dortevan.trp.util.NotificationUtils;
import com.dortevan.trp.util.OpenUtils;
import com.dortevan.trp.widget.ActivityBottomItem;
import com.dortevan.trp.widget.ActivityDrawerItem;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class CompaniesActivity extends NavigableActivity implements PredicatableActivity {
    public static final PrimaryDrawerItem DRAWER_ITEM = new ActivityDrawerItem()
            .withStartActivity(CompaniesActivity::startActivity)
            .withName(R.string.companies)
            .withIcon(R.drawable.companies_ico_on);

    public static final ActivityBottomItem BOTTOM_ITEM = new ActivityBottomItem(R.drawable.companies_nav,
            R.string.companies)
            .withStartActivity(CompaniesActivity::startActivity);

    /**
     * Both the drawer and bottom navigation items launch the screen through this method, which
     * passes the intent to OpenUtils instead of calling startActivity directly.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CompaniesActivity.class);

        OpenUtils.startWithActivityTransitionIfLogged(context, intent);
    }

    @Override
    protected PrimaryDrawerItem getDrawerItem() {
        return DRAWER_ITEM;
    }

    @Override
    protected BottomNavigationItem getBottomItem() {
        return BOTTOM_ITEM;
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_companies;
    }

    @BindView(R.id.filterSummary)
    View filterSummary;
    @BindView(R.id.resultsCount)
    TextView resultsCount;
    @BindView(R.id.sort_value)
    TextView sortValue;
    @BindView(R.id.filters_value)
    TextView filtersValue;
    @BindView(R.id.filters_label)
    TextView filtersLabel;
    @BindView(R.id.clearFilters)
    LinearLayout clearFilters;
    @BindView(R.id.empty)
    TextView empty;

    @BindView(R.id.companies)
    RecyclerView companiesView;

    @BindView(R.id.endless_progress)
    ProgressBar endlessProgress;

    LinearLayoutManager layoutManager;
    /**
     * How close to the end of the list the last visible row must be before the next page is
     * requested.
     */
    private final int visibleThreshold = 5;
    /**
     * Set on the main thread when a next-page request starts and cleared when the companies stream
     * next emits, so repeated scroll events do not start overlapping page requests.
     */
    private volatile boolean loading;
    /**
     * Null until the AppFacade subscription in onCreate delivers it; the scroll pipeline filters
     * on this before calling the service.
     */
    private volatile CompaniesService companiesService;

    CompaniesAdapter companiesAdapter = new CompaniesAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppFacade.with(this)
                .subscribe(facade -> companiesService = facade.getCompaniesService());

        sort()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sort -> sortValue.setText(sort.getLabelId()));

        filters()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filters -> {
                    filtersValue.setText(FiltersUtils.formatFilters(this, filters));
                    filtersLabel.setText(filters.size() > 0
                            ? getString(R.string.filters_count, filters.size())
                            : getString(R.string.filter));
                });

        layoutManager = new LinearLayoutManager(this);
        companiesView.setLayoutManager(layoutManager);


        companiesView.addItemDecoration(new DividerItemDecoration(
                getApplicationContext(), layoutManager.getOrientation()));
        companiesView.setAdapter(companiesAdapter);

        // Single subscription that drives the list. Each emission, whether from the first load, a
        // refresh, a next page or a sort or filter change, goes to setItems. It also ends both
        // progress indicators and resets the loading flag.
        AppFacade.with(this)
                .flatMapPublisher(facade -> facade.getCompaniesService().companies())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    swipe.setRefreshing(false);
                    endlessProgress.setVisibility(View.GONE);
                    loading = false;

                    companiesAdapter.setItems(response.getItems());
                    resultsCount.setText(getString(R.string.results_count, response.getTotal()));

                    filterSummary.setVisibility(View.VISIBLE);

                    // Shows the empty view only when the emitted page holds no items.
                    empty.setVisibility(response.getItems().isEmpty() ? View.VISIBLE : View.GONE);
                });

        // Analytics are sent on the io scheduler; a failure is only logged.
        AppFacade.with(this)
                .compose(bindToLifecycle())
                .observeOn(Schedulers.io())
                .subscribe(facade -> facade.trackEvent("List Action", new Analytics.ParamsBuilder()
                        .action("View")
                        .name("Companies")
                        .build()), Timber::e);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A confirmed favorite change patches the matching row in place instead of reloading. It
        // applies only when fav_type equals "Company" (case-insensitive) and the entity id is
        // non-empty. A FAVORITE_UPDATE result without RESULT_OK is dropped and not passed to the
        // superclass.
        if (requestCode == RequestCodes.Request.FAVORITE_UPDATE) {
            if (resultCode == RESULT_OK) {
                String entityType = intent.getStringExtra("fav_type");
                String entityId = intent.getStringExtra("fav_entity_id");
                String favouriteId = intent.getStringExtra("fav_id");

                if (!TextUtils.isEmpty(entityType) && entityType.equalsIgnoreCase("Company")
                        && !TextUtils.isEmpty(entityId)) {
                    companiesAdapter.updateFavoriteState(entityId, favouriteId);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Subscribed anew on each onStart; bindToLifecycle ends it at the matching stop. Scroll
        // events are debounced by 100 ms and kept only when scrolling downward near the end of the
        // list. The service is then asked whether more companies exist, and a page is requested
        // only on true.
        RxRecyclerView.scrollEvents(companiesView)
                .debounce(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter((event) -> companiesService != null)
                .filter((event) -> event.dy() > 0)
                .filter((event) -> {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // For example, with 20 items loaded, this passes once the last visible
                    // position reaches 15, since 20 <= 15 + 5.
                    return totalItemCount <= (lastVisibleItem + visibleThreshold);
                })
                .flatMapSingle((event) -> companiesService.hasCompanies())
                .filter(Boolean.TRUE::equals)
                .compose(bindToLifecycle())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((next) -> {
                    // Ignores further triggers while a page request is still awaiting its emission
                    // from the companies stream.
                    if (!loading) {
                        loading = true;
                        endlessProgress.setVisibility(View.VISIBLE);

                        // Passes true, unlike the refresh path. The success callback is empty
                        // because the rows arrive through the companies subscription in onCreate;
                        // only errors are shown here.
                        companiesService.requestCompanies(true)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                }, (throwable) -> NotificationUtils.error(companiesView, throwable));
                    }
                });
    }

    @Override
    protected void watchSwipeRefresh() {
        // Pull-to-refresh reruns the same reload as updateScreenData.
        swipe.setOnRefreshListener(this::updateScreenData);
    }

    @Override
    protected void updateScreenData() {
        swipe.setRefreshing(true);

        // Requests companies with false. The spinner is stopped on both completion and error, in
        // addition to the companies stream stopping it when results arrive.
        AppFacade.with(this)
                .map(AppFacade::getCompaniesService)
                .compose(this.bindToLifecycle())
                .flatMapCompletable(service -> service.requestCompanies(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    swipe.setRefreshing(false);
                }, (throwable) -> {
                    NotificationUtils.error(companiesView, throwable);
                    swipe.setRefreshing(false);
                });
    }


    /* SORT */
    @OnClick(R.id.sort_parent)
    void openSort() {
        SortFragment.show(this);
    }

    @Override
    public List<Sort> allSort() {
        // Offers every CompaniesSort constant as a choice to SortFragment.
        return Arrays.asList(CompaniesSort.values());
    }

    @Override
    public void setSort(Sort key) {
        // Turns the spinner on; it is turned off only when the companies stream emits the
        // re-sorted results.
        swipe.setRefreshing(true);
        companiesService.setSort(key);
    }

    @Override
    public Flowable<Sort> sort() {
        // Shared by the sort label in onCreate and the sort picker; the stream is cut off when the
        // activity is destroyed.
        return AppFacade.with(this)
                .flatMapPublisher(facade -> facade.getCompaniesService().sort())
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }


    /* FILTERS */
    @OnClick(R.id.filters_parent)
    void openFilters() {
        FiltersFragment.show(this);
    }

    @Override
    public Single<Filters> allFilters() {
        // Supplies the filter picker with all filters the service offers, ending at destroy like
        // the other predicate streams.
        return AppFacade.with(this)
                .flatMap(facade -> facade.getCompaniesService().allFilters())
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

    @Override
    public void setFilters(Map<Filter, List<Content>> filters) {
        swipe.setRefreshing(true);

        // Hands the chosen filters to the service and records a "Filter Action" analytics event in
        // the same callback, after the facade resolves.
        AppFacade.with(this).subscribe(facade -> {
            facade.getCompaniesService().setFilters(filters);


            facade.trackEvent("Filter Action", new Analytics.ParamsBuilder()
                    .action("Filter")
                    .name("Companies")
                    .build());
        });
    }

    @Override
    public Flowable<Map<Filter, List<Content>>> filters() {
        // Feeds the filter summary labels in onCreate, which show a count when any filter is set
        // and a plain label otherwise.
        return AppFacade.with(this)
                .flatMapPublisher(facade -> facade.getCompaniesService().filters())
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

    @OnClick(R.id.clearFilters)
    void clearFilters() {
        // Does nothing when the summary already shows the no-filter text, so no refresh spinner is
        // started. Otherwise an empty map is passed as the new filter set.
        if (!filtersValue.getText().equals(getString(R.string.no_filter_applied))) {
            swipe.setRefreshing(true);
            AppFacade.with(this)
                    .subscribe(facade -> facade
                            .getCompaniesService()
                            .setFilters(new HashMap<>()));
        }
    }
}
