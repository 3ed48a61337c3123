/*
 * Shows the values of one filter as a list and lets the user reset or leave it. The selections for
 * all filters live in a shared BehaviorProcessor holding a map keyed by filter. The fragment hands
 * that processor to its adapter and watches it while resumed to show or hide reset. On reset it
 * re-emits the map with this filter's entry removed. The filter travels in the arguments; the
 * processor comes from show or from FiltersFragment.
 */
package com.dortevan.trp.ui.predicates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.ui.base.BaseActivity;
import com.dortevan.trp.ui.base.BaseFragment;
import com.dortevan.trp.util.FiltersUtils;
import com.dortevan.trp.util.FragmentUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.BehaviorProcessor;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FilterContentFragment extends BaseFragment {

    private static final String EXTRA_FILTER = "filter";

    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.reset)
    TextView reset;
    @BindView(R.id.list)
    RecyclerView list;
    private FilterContentAdapter contentAdapter;

    private Filter filter;

    /**
     * Holds the latest selection map and replays it to each new subscriber, which lets onResume
     * and reset read the current state.
     */
    private BehaviorProcessor<Map<Filter, List<Content>>> filters;

    public FilterContentFragment() {
        contentAdapter = new FilterContentAdapter(this);
    }

    public static void show(BaseActivity activity, Filter filter, BehaviorProcessor<Map<Filter, List<Content>>> filters) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_FILTER, filter);

        FilterContentFragment fragment = new FilterContentFragment();
        fragment.setArguments(args);
        // The processor is kept only in a field, not in the arguments. onResume and reset use it
        // directly, so it must be set before either runs; a fragment the system recreates takes
        // the draft of FiltersFragment in onViewCreated.
        fragment.setSelectedFilters(filters);
        FragmentUtils.openFragment(activity.getSupportFragmentManager(), fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_filter_content, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (filters == null) {
            setSelectedFilters(FiltersFragment.tmpFilters);
        }

        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(contentAdapter);

        // The filter is read after the adapter is attached; with no filter argument the title and
        // the list stay unset.
        filter = (Filter) getArguments().getSerializable(EXTRA_FILTER);
        if (filter != null) {
            name.setText(filter.getName());
            contentAdapter.setFilterContent(filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        filters
            .compose(this.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(filters -> {
                // An empty selection for this filter is dropped from the map
                if (FiltersUtils.isEmpty(filters, filter)) {
                    // INVISIBLE rather than GONE keeps the reset button's space in the layout.
                    reset.setVisibility(View.INVISIBLE);
                    if (filters.containsKey(filter)) {
                        filters.remove(filter);
                    }
                } else {
                    reset.setVisibility(View.VISIBLE);
                }
            });
    }

    void setSelectedFilters(BehaviorProcessor<Map<Filter, List<Content>>> filters) {
        this.filters = filters;
        // The adapter gets the same processor, so its selections and this fragment's reset act on
        // one shared map.
        this.contentAdapter.setSelectedFilters(filters);
    }

    @OnClick(R.id.apply)
    void apply() {
        // Apply only pops this fragment, the same as back.
        back();
    }

    @OnClick(R.id.back)
    void back() {
        getFragmentManager().popBackStack();
    }

    @OnClick(R.id.close)
    void close() {
        // Pops back through the entry named after FiltersFragment inclusively, so that entry is
        // removed too, not just this page.
        getFragmentManager().popBackStack(FiltersFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @OnClick(R.id.reset)
    void reset() {
        // firstElement reads the current map once and completes, so reset does not keep listening.
        filters
            .firstElement()
            .subscribe(filters -> {
                if (filters.containsKey(filter)) {
                    filters.remove(filter);
                }
                // this.filters is the processor and the lambda's filters is the map. Re-emitting
                // the map lets the onResume subscriber re-evaluate the reset button.
                this.filters.onNext(filters);
            }, Timber::e);
    }
}
