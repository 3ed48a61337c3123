/*
 * Lets the user edit a working copy of the filter choices and commit it to the host activity only
 * on apply. On attach, a fresh processor is created, the adapter receives every available filter,
 * and the processor is seeded with a copy of the activity's current selection. While resumed, each
 * emitted map shows or hides the reset link. Reset pushes an empty map, apply hands the latest map
 * to the activity and closes, and close drops the working copy.
 */
package com.dortevan.trp.ui.predicates;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.BaseFragment;
import com.dortevan.trp.util.FragmentUtils;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.BehaviorProcessor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FiltersFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance; it is replaced on each attach and completed on
     * detach.
     */
    static BehaviorProcessor<Map<Filter, List<Content>>> tmpFilters;

    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.reset)
    TextView reset;

    FiltersAdapter adapter = new FiltersAdapter(this);

    public static void show(BaseActivity act) {
        FiltersFragment fragment = new FiltersFragment();
        FragmentUtils.openFragment(act.getSupportFragmentManager(), fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_filters, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        // Created before any subscription so that onResume, tmpFilters() and apply always find a
        // processor; a new one each attach also drops maps from an earlier attach.
        tmpFilters = BehaviorProcessor.create();
        if(context instanceof PredicatableActivity) {
            PredicatableActivity predicatableActivity = (PredicatableActivity) context;
            // The full filter catalogue goes to the adapter on the main thread. The activity's
            // current map is copied into a new HashMap before seeding, so the working copy is a
            // separate object from the activity's map.
            predicatableActivity.allFilters()
                    .map(Filters::getData)
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adapter::setFilters);

            // all current filters to tmp map
            predicatableActivity.filters()
                    .firstElement()
                    .subscribe(filters -> tmpFilters.onNext(new HashMap<>(filters)), throwable -> Timber.e(throwable));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tmpFilters.onComplete();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every emission. For example, {A:[], B:[x]} shows reset, while {} or {A:[]}
        // hides it; bindToLifecycle ends this at the matching event, so each resume makes one new
        // subscription.
        tmpFilters.compose(bindToLifecycle())
                .subscribe(filters -> {
                    boolean showReset = false;
                    for(List<Content> l : filters.values()) {
                        if(!l.isEmpty()) {
                            showReset = true;
                            break;
                        }
                    }
                    reset.setVisibility(showReset ? View.VISIBLE : View.GONE);
                });
    }

    /**
     * onBackpressureLatest keeps only the newest map for a slow consumer, and the stream ends when
     * the fragment's view is destroyed.
     */
    Flowable<Map<Filter, List<Content>>> tmpFilters() {
        return tmpFilters.onBackpressureLatest()
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW));
    }

    @OnClick(R.id.apply)
    void apply() {
        // Assumes the host implements PredicatableActivity; any other host fails here with a
        // ClassCastException.
        PredicatableActivity act = (PredicatableActivity) getContext();
        // A BehaviorProcessor replays its latest map, so firstElement gets the current working
        // copy at once. The fragment closes only after the activity has received it.
        tmpFilters.firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filters -> {
                    act.setFilters(filters);
                    FragmentUtils.closeFragment(getFragmentManager(), this);
                }, throwable -> Timber.e(throwable));
    }

    @OnClick(R.id.close)
    void close() {
        // Nothing is pushed to the activity, so any edits in the working copy are lost.
        FragmentUtils.closeFragment(getFragmentManager(), this);
    }

    @OnClick(R.id.reset)
    void reset() {
        // An empty map clears every selection, and through the onResume subscription it also hides
        // the reset link.
        tmpFilters.onNext(new HashMap<>());
    }
}
