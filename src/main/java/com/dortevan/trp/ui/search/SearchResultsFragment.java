/*
 * Shows search results of one entity type in a tab, picking a list adapter by that type and
 * loading more results as the user scrolls. The type, title and keyword live both in fields and in
 * the fragment arguments, so onCreate can restore them after the fragment is recreated.
 * updateScreenData requests the first page, while onForeground watches scrolling to request more
 * and subscribes to the service's result stream, which fills the adapter. The loading flag links
 * the two onForeground pipelines: a scroll request sets it, and each emitted result list clears
 * it.
 */
package com.dortevan.trp.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.api.SearchService;
import com.dortevan.trp.logic.model.EntityType;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.BaseAdapter;
import com.dortevan.trp.ui.base.TabFragment;
import com.dortevan.trp.ui.companies.CompaniesAdapter;
import com.dortevan.trp.ui.news.NewsAdapter;
import com.dortevan.trp.ui.projects.ProjectsAdapter;
import com.dortevan.trp.util.NotificationUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class SearchResultsFragment extends TabFragment {
    /**
     * Restored from the arguments in onCreate, so it stays null until setKeyword has stored one.
     */
    private String keyword;
    private EntityType type;
    private BaseAdapter adapter;
    private int title;

    /**
     * Number of rows left below the last visible one at which the next page is requested.
     */
    private final int visibleThreshold = 5;
    /**
     * Set when a further page is requested and cleared only when the result stream emits a list,
     * so a second scroll cannot start a parallel request.
     */
    private volatile boolean loading;
    private boolean loaded;
    /**
     * Assigned asynchronously in onViewCreated, so the scroll pipeline must test it for null
     * before use.
     */
    private volatile SearchService searchService;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.rvResults)
    RecyclerView rvResults;

    @BindView(R.id.empty)
    TextView empty;

    LinearLayoutManager layoutManager;

    /**
     * Values go into the arguments as well as the fields, because onCreate reads them back from
     * the arguments and overwrites the fields.
     */
    public static SearchResultsFragment newInstance(final EntityType type, final int title) {
        final SearchResultsFragment results = new SearchResultsFragment();
        results.type = type;
        results.title = title;
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putInt("title", title);
        results.setArguments(args);
        return results;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = (EntityType) getArguments().getSerializable("type");
        title = getArguments().getInt("title");
        keyword = getArguments().getString("keyword");
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager = new LinearLayoutManager(getActivity());
        rvResults.setLayoutManager(layoutManager);
        rvResults.addItemDecoration(new DividerItemDecoration(getActivity().getApplicationContext(), layoutManager.getOrientation()));

        // Each entity type needs its own adapter, and an unmatched type stops view creation with
        // an exception.
        switch (type) {
            case COMPANY:
                adapter = new CompaniesAdapter();
                break;
            case PROJECT:
                adapter = new ProjectsAdapter();
                break;
            case NEWS:
                adapter = new NewsAdapter();
                break;
            case CONTACT:
                adapter = new SearchOfficersAdapter();
                break;
            default:
                throw new IllegalStateException("unknown type!");
        }

        rvResults.setAdapter(adapter);

        // Until this callback runs, scroll events are dropped by the null check in onForeground.
        AppFacade.with(getActivity()).subscribe(facade -> searchService = facade.getSearchService());
    }

    @Override
    public int getIcon() {
        return -1;
    }

    @Override
    public int getTitle() {
        return title;
    }

    public EntityType getType() {
        return type;
    }

    /**
     * Sets the keyword */
    public void setKeyword(final String keyword) {
        this.keyword = keyword;
        // Writing into the arguments lets onCreate restore the keyword if the fragment is
        // recreated, and this needs the Bundle set by newInstance.
        getArguments().putString("keyword", keyword);
    }

    @Override
    public void updateScreenData() {
        // The first page is requested only once per fragment instance, or again after it failed.
        // Later calls leave the list as it is, and further pages come from scrolling.
        if (!loaded) {
            loaded = true;
            progressBar.setVisibility(View.VISIBLE);

            AppFacade.with(getActivity())
                    .map(AppFacade::getSearchService)
                    .flatMapCompletable((service -> service.requestSearchResults(type, keyword, false)))
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> progressBar.setVisibility(View.GONE),
                            (e) -> {
                                // Clearing the flag lets the next updateScreenData call try the
                                // first page again.
                                loaded = false;
                                NotificationUtils.error(rvResults, e);
                                progressBar.setVisibility(View.GONE);
                            });
        }
    }

    @Override
    public void onForeground() {
        // The 100 ms debounce turns a burst of scroll events into one check, and only downward
        // scrolling (dy > 0) can trigger a load.
        visibilityLifecycle.add(RxRecyclerView.scrollEvents(rvResults)
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(recyclerViewScrollEvent -> searchService != null && recyclerViewScrollEvent.dy() > 0)
                .filter(recyclerViewScrollEvent -> {
                    final int lastVisibleItem;
                    final int totalItemCount;
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    // Example: with 20 items and item 15 the last visible, 20 <= 15 + 5 holds and
                    // a load is considered. With item 14, 20 <= 19 fails.
                    return (totalItemCount <= (lastVisibleItem + visibleThreshold));
                })
                .flatMapSingle(recyclerViewScrollEvent -> searchService.hasResults(keyword, type))
                .filter(Boolean.TRUE::equals)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(has -> {
                    // Checked here on the main thread, so a request already in flight blocks new
                    // ones until the result stream resets the flag.
                    if (!loading) {
                        loading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        // Passes true where updateScreenData passes false for the first page, and
                        // the new items arrive through the searchResults stream rather than this
                        // Completable.
                        searchService.requestSearchResults(type, keyword, true)
                                .compose(bindToLifecycle())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        () -> progressBar.setVisibility(View.GONE),
                                        (e) -> {
                                            NotificationUtils.error(rvResults, e);
                                            progressBar.setVisibility(View.GONE);
                                        }

                                );
                    }
                }));

        // Monitor the number of (loaded) search results and adjust the list area accordingly.
        visibilityLifecycle.add(AppFacade.with(getActivity())
                .flatMapPublisher(facade -> facade.getSearchService().searchResults(type, keyword))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listSearchResult -> {

                    // The empty message and the list are toggled as opposites, so exactly one of
                    // them is visible after each emission.
                    empty.setVisibility(Lists.isNotEmpty(listSearchResult.getItems()) ? View.GONE : View.VISIBLE);
                    rvResults.setVisibility(Lists.isNotEmpty(listSearchResult.getItems()) ? View.VISIBLE : View.GONE);

                    // A new list means the pending page has arrived, so scrolling may request the
                    // next one.
                    loading = false;
                    // Each emission replaces the adapter's items with the full list so far.
                    adapter.setItems(listSearchResult.getItems());
                }));
    }
}
