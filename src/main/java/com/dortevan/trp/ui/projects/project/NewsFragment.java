/*
 * Shows a project's news as a list inside the host ProjectActivity's shared vertical scroll view,
 * and loads more when the user scrolls down near the end. One subscription to the service's
 * projectNews stream is the only place that fills the adapter, hides the progress bar and clears
 * the loading flag. Scroll-driven paging and updateScreenData only send requests (with true and
 * false respectively) and rely on that stream to show the result. The projectsService field is
 * filled asynchronously, so paging is skipped until it is set.
 */
package com.dortevan.trp.ui.projects.project;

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
import com.dortevan.trp.logic.api.ProjectsService;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.TabFragment;
import com.dortevan.trp.ui.news.NewsAdapter;
import com.dortevan.trp.util.NotificationUtils;
import com.dortevan.trp.util.PixelUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * Tab page for one project's news, built through newInstance so that the project id argument
 * exists.
 */
public class NewsFragment extends TabFragment {

    @BindView(R.id.empty)
    TextView empty;
    @BindView(R.id.project_list_news)
    RecyclerView newsView;
    ProgressBar progress;

    private volatile ProjectsService projectsService;

    private NestedScrollView vscroll;
    private String projectId;

    /**
     * Set before a paging request and cleared by the news subscriber, so at most one paging
     * request is in flight at a time.
     */
    private volatile boolean loading;
    private final int visibleThreshold = 5;
    private LinearLayoutManager layoutManager;

    public static NewsFragment newInstance(String projectId) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putString("project_id", projectId);
        return fragment;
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
        return inflater.inflate(R.layout.fragment_project_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the bundle from newInstance; without it getArguments() returns null and this
        // throws.
        projectId = getArguments().getString("project_id");
        // Both casts require the host to be a ProjectActivity, otherwise a ClassCastException is
        // thrown here.
        vscroll = ((ProjectActivity) getActivity()).getVscroll();
        progress = ((ProjectActivity) getBaseActivity()).getProgressBar();

        // Assigned asynchronously; the scroll filter in onForeground checks for null to wait for
        // this.
        AppFacade.with(getContext()).subscribe(appFacade -> projectsService = appFacade.getProjectsService());

        NewsAdapter adapter = new NewsAdapter();

        layoutManager = new LinearLayoutManager(getContext());
        newsView.setLayoutManager(layoutManager);
        newsView.addItemDecoration(new DividerItemDecoration(getActivity().getApplicationContext(),
                layoutManager.getOrientation()));
        newsView.setAdapter(adapter);
        // The outer NestedScrollView does the scrolling, so paging watches its scroll events
        // instead of the RecyclerView's.
        newsView.setNestedScrollingEnabled(false);

        // set minimum height to fill the screen
        int[] pos = new int[2];
        newsView.getLocationOnScreen(pos);
        // Lets the list fill the screen below its top edge with an 8dp margin, e.g. content height
        // 1800px, list top at 600px, 8dp = 24px at density 3 gives a minimum of 1176px.
        newsView.setMinimumHeight(PixelUtils.getContentHeight(getActivity()) - pos[1] - PixelUtils.getPixelsFromDp(getBaseActivity(),8));

        AppFacade.with(getContext())
                .flatMapPublisher(facade -> facade.getProjectsService().projectNews(projectId))
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(articles -> {
                    // This subscriber is the only place that clears the loading flag, and it hides
                    // the progress bar after any request but a failed refresh.
                    progress.setVisibility(View.GONE);
                    loading = false;
                    // Each emission replaces the whole list rather than appending a page.
                    adapter.setItems(articles);

                    empty.setVisibility(!articles.isEmpty() ? View.GONE : View.VISIBLE);
                });
    }

    @Override
    public void onForeground() {
        // Paging trigger: scroll changes are debounced by 100 ms and only downward moves (scrollY
        // grew) pass on.
        visibilityLifecycle.add(RxNestedScrollView.scrollChangeEvents(vscroll)
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(scroll -> projectsService != null && scroll.scrollY() - scroll.oldScrollY() > 0)
                .filter(scroll -> {
                    boolean request = false;
                    // Row height is taken from the first child and assumed to be the same for all
                    // rows; with no child or zero height no request is made.
                    View view = layoutManager.getChildAt(0);
                    int height = 0;
                    if (view != null) {
                        height = view.getHeight();
                    }
                    if (height > 0) {
                        // Estimates the first visible row from the outer scroll offset, e.g.
                        // scrollY 1000 and height 200 give firstPos 5 and lastPos 8, so a request
                        // fires while the item count is at most 13.
                        int firstPos = (int) Math.floor(scroll.scrollY() / height);
                        int lastPos = firstPos + 3;

                        int totalItemCount = layoutManager.getItemCount();
                        if (totalItemCount <= (lastPos + visibleThreshold)) {
                            request = true;
                        }
                    }
                    return request;
                })
                .flatMapSingle(scroll -> projectsService.hasProjectNews(projectId))
                .filter(result -> Boolean.TRUE.equals(result))
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(has -> {
                    // Ignores triggers while a previous page is still loading, since the scroll
                    // stream can fire again before the news arrive.
                    if (!loading) {
                        loading = true;
                        progress.setVisibility(View.VISIBLE);
                        // Nothing is done on completion; the new items reach the adapter only
                        // through the projectNews subscriber.
                        projectsService.requestProjectNews(projectId, true)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                }, error -> NotificationUtils.error(newsView, error));
                    }
                }));
    }

    /**
     * Refresh request (false) for the current project; it is unsubscribed on detach, and its
     * result also comes through the projectNews stream.
     */
    @Override
    public void updateScreenData() {
        // The progress bar stays visible until the projectNews subscriber receives a result or the
        // request fails.
        progress.setVisibility(View.VISIBLE);
        AppFacade.with(getContext())
                .map(AppFacade::getProjectsService)
                .compose(bindToLifecycle())
                .flatMapCompletable(service -> service.requestProjectNews(projectId, false))
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, error -> {
                    // On failure the news subscriber gets no result, so the progress bar is hidden
                    // here instead.
                    progress.setVisibility(View.GONE);
                    NotificationUtils.error(newsView, error);
                });
    }
}
