/*
 * Shows a paged list of news articles with sort and filter controls, all backed by the news
 * service reached through AppFacade. In onCreate the screen subscribes to the service's streams:
 * each news() emission fills the adapter and the result count, sort() and filters() keep their
 * labels current, and the user stream shows or hides the controls. Refresh, load-more, sort and
 * filter actions only send requests to the service, and their results come back through that same
 * news() subscription. onStart adds an endless-scroll trigger, guarded by the loading flag, which
 * only works after the newsService field has been set from AppFacade.
 */
package com.dortevan.trp.ui.news;

import android.app.Activity;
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
import com.dortevan.trp.logic.api.NewsService;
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

public class NewsActivity extends NavigableActivity implements PredicatableActivity {

    /**
     * One shared drawer entry, returned by getDrawerItem, that opens this screen through
     * startActivity.
     */
    public static final PrimaryDrawerItem DRAWER_ITEM = new ActivityDrawerItem()
            .withStartActivity((context) -> startActivity(context))
            .withName(R.string.news)
            .withIcon(R.drawable.news_ico_on);

    public static final ActivityBottomItem BOTTOM_ITEM = new ActivityBottomItem(
            R.drawable.news_nav, R.string.news)
            .withStartActivity((context) -> startActivity(context));

    /**
     * Opens the screen with a fade transition by way of OpenUtils.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        OpenUtils.startWithActivityTransitionFade(context, intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_news;
    }

    @Override
    protected PrimaryDrawerItem getDrawerItem() {
        return DRAWER_ITEM;
    }

    @Override
    protected BottomNavigationItem getBottomItem() {
        return BOTTOM_ITEM;
    }

    /**
     * Built with the activity; every news response replaces its items, and favorite results patch
     * single items in place.
     */
    NewsAdapter newsAdapter = new NewsAdapter();

    @BindView(R.id.list_news) RecyclerView newsView;
    @BindView(R.id.filters_value) TextView filtersValue;
    @BindView(R.id.filters_label) TextView filtersLabel;
    @BindView(R.id.resultsCount) TextView resultsCount;
    @BindView(R.id.empty) TextView empty;
    @BindView(R.id.predicates) View predicates;
    @BindView(R.id.endless_progress) ProgressBar endlessProgress;
    @BindView(R.id.clearFilters) LinearLayout clearFilters;
    @BindView(R.id.filterSummary) View filterSummary;
    @BindView(R.id.sort_value) TextView sortValue;

    /**
     * Kept as a field so the scroll filter in onStart can read the last visible position and the
     * item count.
     */
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Caches the service for the scroll pipeline; until this emits, newsService stays null and
        // scroll events are dropped.
        AppFacade.with(this)
                .subscribe((facade) -> newsService = facade.getNewsService());

        sort()
                .subscribe(sort -> {

                    sortValue.setText(sort.getLabelId());
                });

        // The label shows the count when filters are set, e.g. two filters give filters_count with
        // 2, and an empty map gives the plain filter text.
        filters()
                .subscribe((filtersMap)-> {
                    filtersValue.setText(FiltersUtils.formatFilters(this,filtersMap));
                    filtersLabel.setText(
                            filtersMap.size()>0 ? this.getString(R.string.filters_count, filtersMap.size()) : this.getString(R.string.filter));
                });

        layoutManager = new LinearLayoutManager(this);
        newsView.setLayoutManager(layoutManager);
        newsView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), layoutManager.getOrientation()));
        newsView.setAdapter(newsAdapter);

        // Every response lands here, whether initial, refreshed, a next page or a sort or filter
        // change; it stops the refresh spinner, hides the paging progress and clears loading so
        // another page can be requested.
        AppFacade.with(this)
                .flatMapPublisher((facade) -> facade.getNewsService().news())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    swipe.setRefreshing(false);
                    endlessProgress.setVisibility(View.GONE);
                    loading = false;

                    newsAdapter.setItems(response.getItems());
                    resultsCount.setText(this.getString(R.string.results_count,response.getTotal()));

                    // firstElement reads only the current user state, so the filter summary is set
                    // once per response rather than following later user changes.
                    AppFacade
                            .with(this)
                            .flatMapPublisher((f) -> f.getUserService().user())
                            .firstElement()
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((user) -> filterSummary.setVisibility(user.isLogged() ? View.VISIBLE : View.GONE));

                    // The empty message appears only when the response holds zero items.
                    empty.setVisibility(response.getItems().isEmpty() ? View.VISIBLE : View.GONE);
                });

        // Unlike the summary above, this follows every user emission, so logging in or out shows
        // or hides the sort and filter bar.
        AppFacade
                .with(this)
                .flatMapPublisher((facade) -> facade.getUserService().user())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((user)-> predicates.setVisibility(user.isLogged() ? View.VISIBLE : View.GONE));

        // Sends one view event per creation, on the io scheduler so tracking stays off the main
        // thread.
        AppFacade.with(this)
                .compose(bindToLifecycle())
                .observeOn(Schedulers.io())
                .subscribe((f) -> {

                    f.trackEvent("List Action", new Analytics.ParamsBuilder()
                            .action("View")
                            .name("News")
                            .build());
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only favorite-update results are handled here; every other request code goes to the base
        // class.
        if (requestCode == RequestCodes.Request.FAVORITE_UPDATE) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read only after RESULT_OK.
                String favType = data.getStringExtra("fav_type");
                String favItemId = data.getStringExtra("fav_entity_id");
                String favId = data.getStringExtra("fav_id");
                // Only Article favorites with a non-empty entity id reach the adapter; favId is
                // passed as it came, even if empty.
                if(!TextUtils.isEmpty(favType) && favType.equalsIgnoreCase("Article") && !TextUtils.isEmpty(favItemId)){
                    newsAdapter.updateFavoriteState(favItemId, favId);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Items left below the last visible row before paging starts, e.g. 20 items with last visible
     * position 15 gives 15 + 5 = 20 >= 20, so it loads, while position 14 does not.
     */
    private final int visibleThreshold = 5;

    /**
     * volatile because it is written in the AppFacade callback and read in the scroll filter.
     */
    private volatile NewsService newsService;

    /**
     * Set when a page request starts and cleared only by the news() subscriber in onCreate, so
     * only one page request runs at a time.
     */
    private volatile boolean loading;

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed on each start; bindToLifecycle ends it at the matching stop, so repeated
        // starts don't stack listeners. Only downward scrolls (dy > 0) pass.
        RxRecyclerView.scrollEvents(newsView)
                .filter((event) -> newsService != null && event.dy() > 0)
                .filter((event) -> {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    return totalItemCount <= (lastVisibleItem + visibleThreshold);
                })
                .flatMapSingle((event) -> newsService.hasNews())
                .filter((has) -> Boolean.TRUE.equals(has))
                .compose(bindToLifecycle())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((value) -> {
                    // Drops repeated scroll events while a page is still pending.
                    if (!loading) {

                        loading = true;
                        endlessProgress.setVisibility(View.VISIBLE);

                        newsService
                                .requestNews(true) //We are gonna fetch more items without removing of the previous ones because we use pagination
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        () -> { //We don't need to do anything because when more news come, we subscribed to it through newsService.news()
                                        },
                                        error -> NotificationUtils.error(newsView, error)
                                );
                    }
                });
    }

    @Override
    protected void watchSwipeRefresh() {
        // Pull-to-refresh runs the same reload as updateScreenData.
        swipe.setOnRefreshListener(this::updateScreenData);
    }

    @Override
    protected void updateScreenData(){
        // Requests news without the append flag used for paging; completion only stops the
        // spinner, as the new list arrives through news().
        swipe.setRefreshing(true);

        AppFacade.with(this)
                .map((f) -> f.getNewsService())
                .compose(bindToLifecycle())
                .flatMapCompletable((service) -> service.requestNews(false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> swipe.setRefreshing(false),
                        (e) -> {
                            // Errors also stop the spinner so it doesn't stay stuck.
                            NotificationUtils.error(newsView, e);
                            swipe.setRefreshing(false);
                        });
    }


    @OnClick(R.id.sort)
    void openSort() {
        SortFragment.show(this);
    }

    @OnClick(R.id.filters)
    void openFilters() {
        FiltersFragment.show(this);
    }

    @Override
    public List<Sort> allSort() {
        // Options are the NewsSort constants in declaration order.
        return Arrays.asList(NewsSort.values());
    }

    @Override
    public void setSort(Sort sort) {
        // The spinner is stopped by the news() subscriber once the re-sorted list arrives.
        swipe.setRefreshing(true); //We're gonna reload so let's visually notify that

        AppFacade.with(this)
                .subscribe((f) -> f.getNewsService().setSort(sort));
    }

    @Override
    public Flowable<Sort> sort() {
        // Bound until DESTROY, so the label subscription made in onCreate lasts the whole activity
        // life.
        return AppFacade.with(this)
                .flatMapPublisher((f) -> f.getNewsService().sort())
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

    @Override
    public Single<Filters> allFilters() {
        // Yields the available filter choices once, as a Single.
        return AppFacade.with(this)
                .flatMap((f) -> f.getNewsService().allFilters())
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

    @Override
    public void setFilters(Map<Filter, List<Content>> filters) {
        // The spinner is stopped when the filtered list comes back through news().
        swipe.setRefreshing(true); //We're gonna reload so let's visually notify that

        AppFacade.with(this)
                .subscribe((f) -> f.getNewsService().setFilters(filters));
    }

    @Override
    public Flowable<Map<Filter, List<Content>>> filters() {
        // Emits the active filter map each time it changes, ending at DESTROY.
        return AppFacade.with(this)
                .flatMapPublisher((f) -> f.getNewsService().filters())
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

    @OnClick(R.id.clearFilters)
    void clearFilters(){
        // Compares the displayed label with the no-filter text, so it depends on the label set in
        // onCreate; when filters are shown, an empty map is set, which triggers a reload.
        if(!filtersValue.getText().equals(this.getString(R.string.no_filter_applied))) {
            swipe.setRefreshing(true);

            AppFacade.with(this)
                    .subscribe((f) -> f.getNewsService().setFilters(new HashMap<Filter, List<Content>>()));
        }
    }

}
