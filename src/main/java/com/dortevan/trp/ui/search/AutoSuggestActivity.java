/*
 * Runs a live search-suggestion screen. Each change of the action-bar SearchView text goes into a
 * BehaviorProcessor. It is filtered to empty or at least 3 characters, debounced by 300 ms and
 * sent to the search service as a request for suggestions. A separate subscription to the
 * service's suggestion stream pairs each result with the latest accepted query and fills or hides
 * four sections: projects, companies, news and contacts. selectedType is set by the first
 * non-empty section or by a "show all" tap, and is passed with the query to SearchActivity;
 * analytics events are sent on opening and for every result received.
 */
package com.dortevan.trp.ui.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.EntityType;
import com.dortevan.trp.logic.model.ResponseAutoSuggest;
import com.dortevan.trp.logic.util.Lists;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.Analytics;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.util.OpenUtils;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AutoSuggestActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Builds an explicit intent for this screen and hands the launch, with the appear animation,
     * to OpenUtils.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AutoSuggestActivity.class);
        OpenUtils.startWithActivityTransitionIfLogged(context, intent, OpenUtils.ANIMATION_APPEAR);
    }

    @BindView(R.id.rvProjects) RecyclerView rvProjects;
    @BindView(R.id.rvCompanies) RecyclerView rvCompanies;
    @BindView(R.id.rvNews) RecyclerView rvNews;
    @BindView(R.id.rvContacts) RecyclerView rvContacts;
    @BindView(R.id.empty) TextView empty;
    @BindView(R.id.progress) ProgressBar progressBar;

    @BindView(R.id.label_projects) TextView projectsLabel;
    @BindView(R.id.label_projects_showAll) TextView projectsShowAll;
    @BindView(R.id.label_contacts) TextView contactsLabel;
    @BindView(R.id.label_contacts_showAll) TextView contactsShowAll;
    @BindView(R.id.label_companies) TextView companiesLabel;
    @BindView(R.id.label_companies_showAll) TextView companiesShowAll;
    @BindView(R.id.label_news) TextView newsLabel;
    @BindView(R.id.label_news_showAll) TextView newsShowAll;

    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the menu is created; the Snackbar
     * in onQueryTextSubmit is anchored to it.
     */
    SearchView searchView;

    /**
     * Holds the latest raw, unfiltered text and replays it to each new subscriber, so the show-all
     * handlers can read the current query with firstElement.
     */
    private BehaviorProcessor<String> searchQueryProcessor = BehaviorProcessor.create();

    /**
     * Stays null until a result has a non-empty section or a show-all label is tapped; the shown
     * code never resets it to null.
     */
    EntityType selectedType = null;

    @Override
    protected int getContentId() {
        return R.layout.activity_autosuggest;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The isEmpty check also covers a null query before length is read; only queries of 3 or
        // more characters open the full search.
        if (!TextUtils.isEmpty(query) && query.length() >= 3) {
            openSearch(query);
        } else {
            Snackbar.make(searchView, R.string.you_should_type_at_least_3_letters, Snackbar.LENGTH_LONG).show();
        }
        // Returning true marks the submit as handled, including when only the Snackbar is shown.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke is pushed, even one or two characters; the length filter is applied
        // later in searchQuery().
        searchQueryProcessor.onNext(newText);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.autosuggest, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        // Expanding the item and requesting focus opens the screen with the search field already
        // active.
        searchMenuItem.expandActionView();
        searchView.setIconifiedByDefault(false);
        searchView.requestFocus();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeAsUp(true);

        // Labels and show-all links are drawn at half opacity.
        projectsLabel.setAlpha(0.5f);
        companiesLabel.setAlpha(0.5f);
        newsLabel.setAlpha(0.5f);
        contactsLabel.setAlpha(0.5f);
        projectsShowAll.setAlpha(0.5f);
        companiesShowAll.setAlpha(0.5f);
        newsShowAll.setAlpha(0.5f);
        contactsShowAll.setAlpha(0.5f);

        rvProjects.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvCompanies.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvNews.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvContacts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Each adapter starts with an empty list and an empty query; setData replaces both when a
        // result arrives.
        final AutoSuggestAdapter projectsAdapter = new AutoSuggestAdapter(Collections.emptyList(), "");
        rvProjects.setAdapter(projectsAdapter);

        final AutoSuggestAdapter companiesAdapter = new AutoSuggestAdapter(Collections.emptyList(), "");
        rvCompanies.setAdapter(companiesAdapter);

        final AutoSuggestAdapter newsAdapter = new AutoSuggestAdapter(Collections.emptyList(), "");
        rvNews.setAdapter(newsAdapter);

        final AutoSuggestAdapter contactsAdapter = new AutoSuggestAdapter(Collections.emptyList(), "");
        rvContacts.setAdapter(contactsAdapter);

        // withLatestFrom emits only when the service emits, pairing the result with the newest
        // accepted query; a result that arrives before any query has passed the filter is dropped.
        AppFacade.with(this)
                .flatMapPublisher(facade -> facade.getSearchService().autoSuggestValues())
                .withLatestFrom(searchQuery(), (responseAutoSuggest, searchQuery) ->
                        new Pair<>(responseAutoSuggest, searchQuery))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(autoSuggestValuesAndQuery -> {
                    final ResponseAutoSuggest autoSuggestValues = autoSuggestValuesAndQuery.first;
                    final String searchQuery = autoSuggestValuesAndQuery.second;

                    // The empty message shows only when all four lists are empty.
                    final boolean empty = autoSuggestValues.getCompanies().isEmpty() &&
                            autoSuggestValues.getProjects().isEmpty() &&
                            autoSuggestValues.getNews().isEmpty() &&
                            autoSuggestValues.getContacts().isEmpty();
                    emptyVisibility(empty);
                    final boolean hasResults = !empty;

                    // Sections are checked in the fixed order projects, companies, news, contacts,
                    // so the first non-empty one sets selectedType. For example, a first result
                    // with only news and contacts sets NEWS, and a later result that has projects
                    // keeps NEWS because selectedType is no longer null.
                    if (Lists.isNotEmpty(autoSuggestValues.getProjects())) {
                        if (selectedType == null && Lists.isNotEmpty(autoSuggestValues.getProjects())) {
                            selectedType = EntityType.PROJECT;
                        }
                        projectsAdapter.setData(autoSuggestValues.getProjects(), searchQuery);
                        rvProjects.setVisibility(View.VISIBLE);
                        projectsLabel.setVisibility(View.VISIBLE);
                        projectsShowAll.setVisibility(View.VISIBLE);
                    } else {
                        rvProjects.setVisibility(View.GONE);
                        projectsLabel.setVisibility(View.GONE);
                        projectsShowAll.setVisibility(View.GONE);
                    }

                    if (Lists.isNotEmpty(autoSuggestValues.getCompanies())) {
                        if (selectedType == null && Lists.isNotEmpty(autoSuggestValues.getCompanies())) {
                            selectedType = EntityType.COMPANY;
                        }
                        companiesAdapter.setData(autoSuggestValues.getCompanies(), searchQuery);
                        rvCompanies.setVisibility(View.VISIBLE);
                        companiesLabel.setVisibility(View.VISIBLE);
                        companiesShowAll.setVisibility(View.VISIBLE);
                    } else {
                        rvCompanies.setVisibility(View.GONE);
                        companiesLabel.setVisibility(View.GONE);
                        companiesShowAll.setVisibility(View.GONE);
                    }

                    if (Lists.isNotEmpty(autoSuggestValues.getNews())) {
                        if (selectedType == null && Lists.isNotEmpty(autoSuggestValues.getNews())) {
                            selectedType = EntityType.NEWS;
                        }
                        newsAdapter.setData(autoSuggestValues.getNews(), searchQuery);
                        rvNews.setVisibility(View.VISIBLE);
                        newsLabel.setVisibility(View.VISIBLE);
                        newsShowAll.setVisibility(View.VISIBLE);
                    } else {
                        rvNews.setVisibility(View.GONE);
                        newsLabel.setVisibility(View.GONE);
                        newsShowAll.setVisibility(View.GONE);
                    }

                    if (Lists.isNotEmpty(autoSuggestValues.getContacts())) {
                        if (selectedType == null && Lists.isNotEmpty(autoSuggestValues.getContacts())) {
                            selectedType = EntityType.CONTACT;
                        }
                        contactsAdapter.setData(autoSuggestValues.getContacts(), searchQuery);
                        rvContacts.setVisibility(View.VISIBLE);
                        contactsLabel.setVisibility(View.VISIBLE);
                        contactsShowAll.setVisibility(View.VISIBLE);
                    } else {
                        rvContacts.setVisibility(View.GONE);
                        contactsLabel.setVisibility(View.GONE);
                        contactsShowAll.setVisibility(View.GONE);
                    }

                    // Zips the facade with this result's hasResults flag and tracks the event on
                    // the io scheduler. The event name, action and keyword (the paired query)
                    // depend on whether any section had items.
                    AppFacade.with(this)
                            .zipWith(Single.just(hasResults),
                                    (facade, searchResult) -> new Pair<>(facade, searchResult))
                            .subscribeOn(Schedulers.io()).subscribe(facadeAndResult -> {
                        final AppFacade facade = facadeAndResult.first;
                        final Boolean searchResult = facadeAndResult.second;
                        facade.trackEvent(searchResult ? "Search Action" : "No Results Search Action",
                                new Analytics.ParamsBuilder()
                                        .action(searchResult ? "Search" : "Empty Search")
                                        .keyword(searchQuery)
                                        .build());
                    });

                });

        // Debounce sends a request only after 300 ms without a new accepted query, so typing
        // "abcd" quickly causes one request for "abcd". An empty query passes the filter and is
        // requested too.
        searchQuery()
                .debounce(300, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribe(query -> {
                    // The progress bar shows and the empty message hides while a request runs. The
                    // results themselves arrive through the autoSuggestValues stream above, not
                    // through this completable.
                    progressVisibility(true);
                    emptyVisibility(false);
                    AppFacade.with(this).flatMapCompletable(facade -> facade.getSearchService().requestAutoSuggestValues(query))
                            .subscribe(() -> progressVisibility(false), e -> {
                                Timber.e(e);
                                progressVisibility(false);
                            });
                });

        AppFacade.with(this)
                .compose(bindToLifecycle())
                .observeOn(Schedulers.io())
                .subscribe(facade -> {
                    // Tracked once per subscription, when the facade becomes available after the
                    // screen is created.
                    facade.trackEvent("Tap on Search", new Analytics.ParamsBuilder().build());
                });
    }

    public void openSearch(String searchTerm) {
        // selectedType may still be null if no result has had items and no show-all label was
        // tapped.
        SearchActivity.startActivity(this, searchTerm, selectedType);
    }

    private void progressVisibility(boolean visible) {
        // Posting to the view's queue moves the change onto the UI thread. Callers such as the
        // debounced subscriber run on RxJava's computation scheduler by default.
        progressBar.post(() -> progressBar.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    private void emptyVisibility(boolean visible) {
        empty.post(() -> empty.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    // Passes an empty query or one of at least 3 characters
    private Flowable<String> searchQuery() {
        // onBackpressureLatest keeps only the newest query when the subscriber falls behind,
        // dropping older text.
        return searchQueryProcessor.filter(query -> TextUtils.isEmpty(query) || query.length() >= 3).onBackpressureLatest();
    }

    @OnClick(R.id.label_projects_showAll)
    public void onClickProjects() {
        // The tapped section type overrides whatever type the results chose.
        selectedType = EntityType.PROJECT;
        // firstElement takes the value the BehaviorProcessor currently holds, which is the raw
        // text without the length filter. If no text has been pushed yet it completes empty, and
        // openSearch is not called.
        searchQueryProcessor.firstElement()
                .subscribe(query -> openSearch(query), e -> Timber.e(e));
    }

    @OnClick(R.id.label_companies_showAll)
    public void onClickCompanies() {
        // Works the same as onClickProjects, with COMPANY as the type sent to SearchActivity.
        selectedType = EntityType.COMPANY;
        searchQueryProcessor.firstElement()
                .subscribe(query -> openSearch(query), e -> Timber.e(e));
    }

    @OnClick(R.id.label_news_showAll)
    public void onClickNews() {
        // Works the same as onClickProjects, with NEWS as the type.
        selectedType = EntityType.NEWS;
        searchQueryProcessor.firstElement()
                .subscribe(query -> openSearch(query), e -> Timber.e(e));
    }

    @OnClick(R.id.label_contacts_showAll)
    public void onClickContacts() {
        // Works the same as onClickProjects, with CONTACT as the type.
        selectedType = EntityType.CONTACT;
        searchQueryProcessor.firstElement()
                .subscribe(query -> openSearch(query), e -> Timber.e(e));
    }
}
