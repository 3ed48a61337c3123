/*
 * Shows each filter of a FiltersFragment as a two-line row: its name, and a summary that
 * FiltersUtils builds from that filter's draft selection. While attached, it follows the
 * fragment's tmpFilters stream and redraws on each map it receives. A tap opens
 * FilterContentFragment for that filter and hands it FiltersFragment.tmpFilters.
 */
package com.dortevan.trp.ui.predicates;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.util.FiltersUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The filters of a FiltersFragment, each with a summary of its draft selection. Tapping one opens
 * its values.
 */
public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.ViewHolder> {

    private final FiltersFragment fragment;
    private List<Filter> filters = Collections.emptyList();
    /**
     * Keyed by filter; a filter with no entry yields null, which goes to formatSelectedFilter as
     * is.
     */
    private Map<Filter, List<Content>> selected = new HashMap<>();

    public FiltersAdapter(FiltersFragment fragment) {
        this.fragment = fragment;
    }

    public void setFilters(List<Filter> filters) {
        // A null list becomes an empty one, so the count is zero.
        this.filters = filters != null ? filters : Collections.emptyList();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Ends with the fragment's view.
        fragment.tmpFilters()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(map -> {
                    // Each emission replaces the whole map rather than being merged into it.
                    selected = map;
                    notifyDataSetChanged();
                }, Timber::e);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Filter filter = filters.get(position);
        holder.title.setText(filter.getName());
        holder.text.setText(FiltersUtils.formatSelectedFilter(holder.itemView.getContext(), filter, selected.get(filter)));
        holder.itemView.setOnClickListener(v -> FilterContentFragment.show(fragment.getBaseActivity(), filter, FiltersFragment.tmpFilters));
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, text;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            text = itemView.findViewById(android.R.id.text2);
        }
    }
}
