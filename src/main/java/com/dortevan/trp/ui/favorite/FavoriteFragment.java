/*
 * Shows one kind of favorites list (projects, companies, reading list or contacts) in a
 * RecyclerView, choosing the adapter and every favorite-service call by the Type kept in the
 * fragment arguments. onViewCreated subscribes to the service's item stream, and each Response it
 * emits replaces the adapter's items; the request Completables deliver no items themselves.
 * updateScreenData asks for a first page, and onForeground watches downward scrolls near the end
 * of the list to ask for further pages. The volatile loading flag is set by the pager before a
 * request and cleared when the stream emits or fails, so no new page is requested until items
 * arrive. onCreate must run before onViewCreated, and onViewCreated before the other two, since
 * they read type, list, layoutManager and progress.
 */
package com.dortevan.trp.ui.favorite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.support.v7.widget.RecyclerViewScrollEvent;
import com.jakewharton.rxbinding2.support.v7.widget.RxRecyclerView;
import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.service.AppFacade;
import com.dortevan.trp.ui.base.BaseAdapter;
import com.dortevan.trp.ui.base.TabFragment;
import com.dortevan.trp.ui.companies.CompaniesAdapter;
import com.dortevan.trp.ui.companies.company.EmployeesAdapter;
import com.dortevan.trp.ui.news.NewsAdapter;
import com.dortevan.trp.ui.projects.ProjectsAdapter;
import com.dortevan.trp.util.NotificationUtils;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

import timber.log.Timber;

public class FavoriteFragment extends TabFragment {

    /**
     * progress is shown while a request runs; empty is visible only while the adapter has zero
     * items.
     */
    @BindView(R.id.progress) ProgressBar progress;
    @BindView(R.id.list) RecyclerView list;
    @BindView(R.id.empty) TextView empty;

    /**
     * Stays null until onViewCreated picks the adapter matching type.
     */
    BaseAdapter adapter;

    /**
     * Kept so the pager can read the last visible position and item count.
     */
    LinearLayoutManager layoutManager;
    /**
     * Items left below the last visible one before the next page is asked for: with 20 items and
     * last visible position 15, 20 <= 15 + 5 passes; at position 14, 20 <= 19 fails.
     */
    private final int visibleThreshold = 5;
    /**
     * Set by the pager before a page request and cleared in both stream consumers of
     * onViewCreated.
     */
    private volatile boolean loading;

    /**
     * Both are restored from the arguments in onCreate, so they survive recreation by the system.
     */
    private Type type;
    private int titleId;

    /**
     * Create the fragment only through this method. Type and title are kept in the arguments too,
     * so a fragment the system recreates reads them back in onCreate; every switch below reads type.
     */
    public static FavoriteFragment newInstance(Type type, @StringRes int titleId) {
        FavoriteFragment fragment = new FavoriteFragment();
        fragment.type = type;
        fragment.titleId = titleId;
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putInt("title", titleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments that newInstance sets; a fragment built with the bare
        // constructor has none, and this line throws.
        type = (Type) getArguments().getSerializable("type");
        titleId = getArguments().getInt("title");
    }

    @Override
    public int getIcon() {
        return -1;
    }

    @Override
    public int getTitle() {
        return titleId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_favorites, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All four constants have a case, so the default only fires for a constant added to Type
        // without a matching adapter.
        switch (type) {
            case PROJECTS:
                adapter = new ProjectsAdapter();
                break;
            case COMPANIES:
                adapter = new CompaniesAdapter();
                break;
            case READING_LIST:
                adapter = new NewsAdapter();
                break;
            case CONTACTS:
                adapter = new EmployeesAdapter();
                break;
            default:
                throw new IllegalArgumentException("Unknown type of favorites: " + type);
        }
        adapter.removeIfUnfavorite(true);

        list.setAdapter(adapter);
        list.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        // The vertical orientation gives one divider between rows.
        list.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // The label is updated only on these two notifications; changes notified any other way
        // leave it as it was.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                empty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                empty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        // AppFacade.with yields one facade; flatMapPublisher then follows the favorites stream,
        // which bindToLifecycle ends with the fragment's lifecycle, and observeOn keeps adapter
        // updates on the main thread.
        AppFacade.with(getContext())
                .flatMapPublisher(new Function<AppFacade, Publisher<Response>>() {
                    @Override
                    public Publisher<Response> apply(AppFacade facade) {
                        switch (type) {
                            case PROJECTS:
                                return facade.getFavoriteService().projects();
                            case COMPANIES:
                                return facade.getFavoriteService().companies();
                            case READING_LIST:
                                return facade.getFavoriteService().news();
                            case CONTACTS:
                                return facade.getFavoriteService().contacts();
                        }
                        // Fallback for a type without a case: one empty VOID response instead of a
                        // stream.
                        return Flowable.just(Response.VOID);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) {
                        // Clearing the flag here lets the pager request the next page once these
                        // items are shown.
                        loading = false;
                        adapter.setItems(response.getItems());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // An error ends the stream, so requests made after this never reach the
                        // adapter.
                        loading = false;
                        Timber.e(e);
                    }
                });
    }

    @Override
    public void onForeground() {
        // Both this subscription and the nested scroll subscription go into visibilityLifecycle,
        // whose lifetime is managed by the base class.
        visibilityLifecycle.add(AppFacade.with(getContext())
                .subscribe(new Consumer<AppFacade>() {
                    @Override
                    public void accept(final AppFacade facade) {
                        visibilityLifecycle.add(RxRecyclerView.scrollEvents(list)
                                .debounce(100, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .filter(new Predicate<RecyclerViewScrollEvent>() {
                                    @Override
                                    public boolean test(RecyclerViewScrollEvent event) {
                                        // Only downward scrolls count; scrolling up or a zero
                                        // offset never starts paging.
                                        return event.dy() > 0 ;
                                    }
                                })
                                .filter(new Predicate<RecyclerViewScrollEvent>() {
                                    @Override
                                    public boolean test(RecyclerViewScrollEvent event) {
                                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                                        int totalItemCount = layoutManager.getItemCount();
                                        // The list is near enough to its end when at most
                                        // visibleThreshold items lie past the last visible one.
                                        return totalItemCount <= (lastVisibleItem + visibleThreshold);
                                    }
                                })
                                .flatMapSingle(new Function<RecyclerViewScrollEvent, SingleSource<Boolean>>() {
                                    @Override
                                    public SingleSource<Boolean> apply(RecyclerViewScrollEvent event) {
                                        switch (type) {
                                            case PROJECTS:
                                                return facade.getFavoriteService().hasProjects();
                                            case COMPANIES:
                                                return facade.getFavoriteService().hasCompanies();
                                            case READING_LIST:
                                                return facade.getFavoriteService().hasNews();
                                            case CONTACTS:
                                                return facade.getFavoriteService().hasContacts();
                                        }
                                        return Single.just(false);
                                    }
                                })
                                .filter(Boolean.TRUE::equals)
                                .compose(bindToLifecycle())
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean v) {
                                        // Guards against a second page request while the first
                                        // one's items have not yet arrived through the stream.
                                        if (!loading) {
                                            loading = true;
                                            progress.setVisibility(View.VISIBLE);

                                            // defer builds the request Completable only when
                                            // subscribed, after loading and the progress bar have
                                            // been set.
                                            Completable.defer(new Callable<Completable>() {
                                                @Override
                                                public Completable call() {
                                                    switch (type) {
                                                        case PROJECTS:
                                                            // Each request here passes true, while
                                                            // updateScreenData passes false for the same calls.
                                                            return facade.getFavoriteService().requestProjects(true);
                                                        case COMPANIES:
                                                            return facade.getFavoriteService().requestCompanies(true);
                                                        case READING_LIST:
                                                            return facade.getFavoriteService().requestNews(true);
                                                        case CONTACTS:
                                                            return facade.getFavoriteService().requestContacts(true);
                                                    }
                                                    return Completable.complete();
                                                }
                                            })
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Action() {
                                                        @Override
                                                        public void run() {
                                                            // Only the progress bar is reset; loading stays set
                                                            // until the stream in onViewCreated emits.
                                                            progress.setVisibility(View.GONE);
                                                        }
                                                    }, new Consumer<Throwable>() {
                                                        @Override
                                                        public void accept(Throwable e) {
                                                            progress.setVisibility(View.GONE);
                                                            // A failed page request is reported to the user,
                                                            // with the list view as anchor.
                                                            NotificationUtils.error(list, e);
                                                        }
                                                    });
                                        }
                                    }
                                }));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // If the facade cannot be obtained, only the log sees it, and no scroll
                        // paging is set up.
                        Timber.e(e);
                    }
                }));
    }

    @Override
    public void updateScreenData() {
        // The refresh neither checks nor sets loading, so it can run alongside a page request.
        progress.setVisibility(View.VISIBLE);
        AppFacade.with(getContext())
                .flatMapCompletable(new Function<AppFacade, CompletableSource>() {
                    @Override
                    public CompletableSource apply(AppFacade facade) {
                        switch (type) {
                            case PROJECTS:
                                return facade.getFavoriteService().requestProjects(false);
                            case COMPANIES:
                                return facade.getFavoriteService().requestCompanies(false);
                            case READING_LIST:
                                return facade.getFavoriteService().requestNews(false);
                            case CONTACTS:
                                return facade.getFavoriteService().requestContacts(false);
                        }
                        // Fallback for a type without a case: completes at once, and the progress
                        // bar is hidden.
                        return Completable.complete();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        progress.setVisibility(View.GONE);
                        // Refresh failures are only logged, unlike page failures, which go to
                        // NotificationUtils.
                        Timber.e(e);
                    }
                });
    }

    /**
     * Being an enum, Type is Serializable, which newInstance needs to store it in the arguments
     * Bundle.
     */
    enum Type {
        PROJECTS,
        COMPANIES,
        READING_LIST,
        CONTACTS
    }
}
