/*
 * Lets the user search for an entity name by typing, and returns either a name or the typed text
 * to the calling activity. Each text change goes into a processor that feeds three streams. A
 * debounced one asks the search service to fetch results. Another follows the service's result
 * stream for each distinct query and shows it in the list. The third, started in onStart, joins
 * scroll events with the latest query and asks for more results near the end of the list.
 */
package com.dortevan.trp.ui.contribution;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.api.SearchService;
import com.dortevan.trp.logic.model.EntityType;
import com.dortevan.trp.logic.model.Tuple;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.RequestCodes;
import com.dortevan.trp.util.NotificationUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SearchNameActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Key of the int extra read in onCreate; its value is matched against RequestCodes.Request
     * constants to choose the entity type.
     */
    public static final String REQUEST_CODE = "REQUEST_CODE";

    /**
     * Key of the extra under which addNew returns the typed text.
     */
    public static final String RESULT = "result";

    /**
     * Holds the latest query text and replays it to later subscribers, so streams subscribed in
     * onStart still receive the current query.
     */
    private BehaviorProcessor<String> searchQueryProcessor = BehaviorProcessor.create();

    /**
     * Assigned asynchronously through AppFacade and null until then, which the scroll stream
     * checks before using it.
     */
    private SearchService searchService;

    /**
     * Stays null when the request code matches neither case, because onCreate sets it only inside
     * the switch.
     */
    private EntityType type;

    @BindView(R.id.search_results)
    RecyclerView searchResults;

    private LinearLayoutManager layoutManager;

    /**
     * Set when a scroll triggers another request and cleared when results arrive, so only one
     * scroll request is outstanding at a time.
     */
    private volatile boolean loading;

    /**
     * The last visible item may be this many positions from the end before more results are
     * requested.
     */
    private final int visibleThreshold = 5;

    /**
     * Result subscription for the current query, replaced each time a new distinct query arrives.
     */
    private Disposable searchResultsSubscription;

    @BindView(R.id.question)
    TextView question;

    @BindView(R.id.empty)
    LinearLayout empty;

    @BindView(R.id.insert_new)
    EditText insertNew;

    @BindView(R.id.progress)
    ProgressBar progressBar;


    @Override
    protected int getContentId() {
        return R.layout.activity_search_name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // we know it's going to be a back.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.back);
        }

        // get search service
        AppFacade.with(this).subscribe((facade) -> searchService = facade.getSearchService());

        // what kind of entity is searched for
        int requestCode = getIntent().getIntExtra(REQUEST_CODE, 0);

        // A missing extra reads as 0, so neither case runs and no prompt text is set.
        switch(requestCode) {
            case RequestCodes.Request.PROJECTS:
                type = EntityType.PROJECT;
                question.setText(R.string.cant_find_project);
                break;

            case RequestCodes.Request.COMPANIES:
                type = EntityType.COMPANY;
                question.setText(R.string.cant_find_company);
                break;
        }


        // ui
        final SearchAdapter adapter = new SearchAdapter();
        layoutManager = new LinearLayoutManager(this);
        searchResults.setLayoutManager(layoutManager);
        searchResults.setAdapter(adapter);


        // subscribe to changes to search results: show them on ui.
        searchQuery().distinctUntilChanged().compose(bindToLifecycle()).subscribe((query -> {

            // Disposing the previous subscription keeps a stale query's results from overwriting
            // the list of a newer one.
            if(searchResultsSubscription != null) {
                searchResultsSubscription.dispose();
            }

            searchResultsSubscription = AppFacade.with(this).flatMapPublisher(
                    (facade) -> facade.getSearchService().searchResults(type,query)).compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        adapter.setItems(response.getItems());

                        // hide progress bar & reset loading flag
                        progressVisibility(false);
                        // Clearing the flag lets the scroll stream issue its next request.
                        loading = false;

                        // display empty screen if needed
                        emptyVisibility(response.getItems() == null && !query.isEmpty());

                        // put the query in
                        insertNew.setText(query);
                    });



        }));


        // subscribe to search queries: request search from API as they occur.
        searchQuery()
                .debounce(300, TimeUnit.MILLISECONDS) // throttle search requests
                .compose(bindToLifecycle()).subscribe(query -> {

            // show progress & hide empty
            progressVisibility(true);
            // Shown and hidden here, before results arrive; the result subscriber decides
            // afterwards whether to show the empty view.
            emptyVisibility(false);

            // request search results
            AppFacade.with(this).flatMapCompletable((facade) -> facade.getSearchService()
                    .requestSearchResults(type,query,false))
                    .subscribe(() ->{}, e -> {
                        // Failures are only logged, and the progress bar stays visible until a
                        // result arrives.
                        Timber.e(e);
                    });
        });



    }



    @Override
    protected void onStart() {
        super.onStart();

        // combineLatest emits only after both sources have emitted, so scrolling before any query
        // text is entered triggers nothing.
        Flowable.combineLatest(
                RxRecyclerView.scrollEvents(searchResults).toFlowable(BackpressureStrategy.LATEST),
                searchQuery(),
                (scrollEvent, query) -> new Tuple(scrollEvent,query))
                .debounce(100, TimeUnit.MILLISECONDS)
                // The filters below read the layout manager, so they run on the main thread.
                .observeOn(AndroidSchedulers.mainThread())
                .filter(eventAndQuery -> searchService != null && ((RecyclerViewScrollEvent) eventAndQuery.get(0)).dy() > 0)
                .filter((eventAndQuery) -> {
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // Example: with 20 items and the last visible at position 15, 20 <= 20 passes;
                    // at position 14, 20 <= 19 fails.
                    return totalItemCount <= (lastVisibleItem + visibleThreshold);
                })
                .filter((eventAndQuery) -> searchService.hasResults((String) eventAndQuery.get(1), type).blockingGet() == Boolean.TRUE)
                .compose(bindToLifecycle())
                .subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(eventAndQuery -> {
                    // Scroll events that arrive while a request is still loading are dropped, not
                    // queued.
                    if(!loading) {
                        loading = true;
                        progressVisibility(true);
                        // Passes true as the third argument, where the query stream passes false,
                        // and reports failures to the user instead of only logging them.
                        searchService.requestSearchResults(type,(String) eventAndQuery.get(1),true)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {}, e -> NotificationUtils.error(searchResults,e));
                    }
                });
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning true consumes the submit action; searches are driven only by text changes.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Every keystroke is emitted here; length filtering and debouncing happen downstream in
        // searchQuery and onCreate.
        searchQueryProcessor.onNext(s);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.autosuggest, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Any type other than PROJECT, including a null one, needs type to be non-null here or
        // equals throws.
        searchView.setQueryHint(type.equals(EntityType.PROJECT) ? getString(R.string.search_project_names) : getString(R.string.search_developer_names));
        searchView.setOnQueryTextListener(this);

        // Expanding the action view and requesting focus opens the search field at once, ready for
        // typing.
        searchMenuItem.expandActionView();
        searchView.setIconifiedByDefault(false);
        searchView.requestFocus();

        return true;
    }

    private void progressVisibility(boolean visible) {
        // Posting to the view's queue lets callers on any thread change visibility safely on the
        // main thread.
        progressBar.post(() -> progressBar.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    private void emptyVisibility(boolean visible) {
        empty.post(() -> empty.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    private Flowable<String> searchQuery() {
        // Queries shorter than three characters are dropped, so "ab" leaves the previous results
        // shown. The empty string still passes, so clearing the field triggers a new search.
        return searchQueryProcessor
                .filter(query -> TextUtils.isEmpty(query) || query.length() >= 3)
                .onBackpressureLatest();
    }

    @OnClick(R.id.add_new)
    void addNew() {
        Intent intent = getIntent();
        // Returns the launching intent itself, with the typed text added, as the result data.
        intent.putExtra(RESULT, (Serializable) insertNew.getText().toString());
        setResult(RESULT_OK, intent);

        finish();
    }


}
