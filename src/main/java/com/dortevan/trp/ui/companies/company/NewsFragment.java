/*
 * Shows a company's news list in a tab and loads more articles as the user scrolls down the host
 * activity's scroll view. onViewCreated wires the adapter and subscribes to the service's news
 * stream; each emission replaces the list, hides the shared progress bar and clears the loading
 * flag. onForeground estimates from scroll position whether the list end is near and, if the
 * service reports more news, requests it with true. updateScreenData requests with false; its
 * results arrive through the same stream. The fields companiesService and loading are shared
 * between these callbacks.
 */
package com.dortevan.trp.ui.companies.company;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.support.v4.widget.RxNestedScrollView;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.api.CompaniesService;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.TabFragment;
import com.dortevan.trp.ui.news.NewsAdapter;
import com.dortevan.trp.util.NotificationUtils;
import com.dortevan.trp.util.PixelUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class NewsFragment extends TabFragment {

    @BindView(R.id.news) RecyclerView companyNews;
    @BindView(R.id.empty) TextView empty;

    /**
     * How many rows of slack before the estimated list end trigger another request.
     */
    private final int visibleThreshold;

    /**
     * Set asynchronously from the facade callback in onViewCreated, so it stays null until then;
     * the scroll filter checks for null.
     */
    private volatile CompaniesService companiesService;
    /**
     * Guards against overlapping page requests; set before a request and cleared only when the
     * news stream emits.
     */
    private volatile boolean loading;
    private String companyId;
    private NestedScrollView vscroll;
    private LinearLayoutManager layoutManager;

    ProgressBar progress;

    public NewsFragment() {
        visibleThreshold = 5;
    }

    public static NewsFragment newInstance(String companyId) {
        NewsFragment fragment = new NewsFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putString("company_id", companyId);
        return  fragment;
    }

    @Override
    public int getIcon() {
        return R.drawable.news_tab;
    }

    @Override
    public int getTitle() {
        return R.string.news;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Throws if the fragment was not built through newInstance, since getArguments would then
        // be null.
        companyId = getArguments().getString("company_id");
        // The host must be a CompanyActivity or these casts throw ClassCastException; the progress
        // bar and scroll view belong to the activity.
        vscroll = ((CompanyActivity) getBaseActivity()).getVscroll();
        progress = ((CompanyActivity) getBaseActivity()).getProgressBar();

        AppFacade.with(getContext()).subscribe(facade -> companiesService = facade.getCompaniesService());

        NewsAdapter newsAdapter = new NewsAdapter();
        layoutManager = new LinearLayoutManager(getContext());
        companyNews.setLayoutManager(layoutManager);
        companyNews.addItemDecoration(new DividerItemDecoration(getActivity().getApplicationContext(),
                layoutManager.getOrientation()));
        companyNews.setAdapter(newsAdapter);
        // Nested scrolling is off so the list scrolls with the activity's scroll view, which is
        // why paging watches vscroll rather than the RecyclerView.
        companyNews.setNestedScrollingEnabled(false);


        int[] pos = new int[2];
        empty.getLocationOnScreen(pos);

        // Makes the empty label fill from its top edge to the bottom of the content area, less
        // 8dp.
        empty.setMinimumHeight(PixelUtils.getContentHeight(getActivity()) - pos[1] - PixelUtils.getPixelsFromDp(getBaseActivity(), 8));

        // Stays subscribed for the fragment's lifecycle, so later requests from either refresh
        // path update the list here.
        AppFacade.with(getContext())
        .flatMapPublisher(facade -> facade.getCompaniesService().companyNews(companyId))
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(articles -> {
                    progress.setVisibility(View.GONE);
                    loading = false;
                    newsAdapter.setItems(articles);
                    empty.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
                });
    }

    @Override
    public void onForeground() {

        visibilityLifecycle.add(RxNestedScrollView.scrollChangeEvents(vscroll)
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(event -> companiesService != null && event.scrollY() - event.oldScrollY() > 0)
                .filter(event -> {
                    int height = 0;
                    View item = layoutManager.getChildAt(0);
                    if (item != null) {
                        height = item.getHeight();
                    }
                    if (height > 0) {
                        // Assumes every row is as tall as the first; with scrollY 1200 and height
                        // 200 this gives 6 + 3 = 9, so a list of 14 or fewer items asks for more.
                        int lastVisibleItem = (int)Math.floor(event.scrollY()/height) + 3; //estimated last visible item
                        int total = layoutManager.getItemCount();
                        return total <= lastVisibleItem + visibleThreshold;
                    }
                    // With no laid-out row the height is unknown, so nothing is loaded.
                    return false;
                })
                .flatMapSingle(event -> {
                    // Asks the service whether more news exists; only true results go on.
                    return companiesService.hasCompanyNews(companyId);
                })
                .filter(Boolean.TRUE::equals)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Drops triggers while a request is outstanding; the flag is cleared at the
                    // news stream emission.
                    if (!loading) {
                        loading = true;
                        progress.setVisibility(View.VISIBLE);
                        companiesService.requestCompanyNews(companyId, true)
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                            }, e -> NotificationUtils.error(companyNews, e));
                    }
                }));
    }

    @Override
    public void updateScreenData() {
        // Hidden again by the companyNews subscription in onViewCreated, not by this request's
        // completion, or by this request's failure.
        progress.setVisibility(View.VISIBLE);

        AppFacade.with(getContext())
                .map(facade -> facade.getCompaniesService())
                .compose(bindToLifecycle())
                .flatMapCompletable(service -> service.requestCompanyNews(companyId, false))
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, e -> {
                    // On failure nothing will be emitted, so the progress bar is hidden here and
                    // the error shown.
                    progress.setVisibility(View.GONE);
                    NotificationUtils.error(companyNews, e);
                });
    }
}
