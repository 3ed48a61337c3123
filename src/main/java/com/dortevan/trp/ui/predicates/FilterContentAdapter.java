/*
 * Keeps a check list for one filter in step with a shared selection processor. setFilterContent
 * flattens the filter tree into rows. setSelectedFilters must run before the adapter is attached,
 * and while attached each emitted map redraws every row. Clicks never change a map in place:
 * select copies the current map and the list under filter.origin(), edits the copy and emits it,
 * and that emission drives the redraw.
 */
package com.dortevan.trp.ui.predicates;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.util.FiltersUtils;
import com.dortevan.trp.util.FormatUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.processors.BehaviorProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Check list of one filter's values: each nested filter (bold, checks all its values) followed by
 * its values, then the filter's own values. A toggle emits a new selection map in which the list
 * under the filter's root is replaced. A value without one, of a filter with a list of fields (a
 * range), gets a date from a picker.
 */
public class FilterContentAdapter extends RecyclerView.Adapter<FilterContentAdapter.ViewHolder> {

    private final FilterContentFragment fragment;
    /**
     * Holds mixed rows: Filter objects are headers and Content objects are values, told apart by
     * instanceof when binding.
     */
    private final List<Object> rows = new ArrayList<>();
    private Filter filter;
    private BehaviorProcessor<Map<Filter, List<Content>>> selected;
    private Disposable subscription;

    public FilterContentAdapter(FilterContentFragment fragment) {
        this.fragment = fragment;
    }

    public void setFilterContent(Filter filter) {
        this.filter = filter;
        rows.clear();
        addRows(filter);
        notifyDataSetChanged();
    }

    /**
     * Walks the tree depth first, without adding the root: for A with child B holding b1 and b2,
     * and A's own value a1, the rows are B, b1, b2, a1.
     */
    private void addRows(Filter parent) {
        if (parent.getFilters() != null) {
            for (Filter child : parent.getFilters()) {
                rows.add(child);
                addRows(child);
            }
        }
        if (parent.getContent() != null) {
            rows.addAll(parent.getContent());
        }
    }

    public void setSelectedFilters(BehaviorProcessor<Map<Filter, List<Content>>> selected) {
        this.selected = selected;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Subscribes here, so selected must already be set; a BehaviorProcessor replays its latest
        // map, which gives an immediate redraw.
        subscription = selected.observeOn(AndroidSchedulers.mainThread())
                .subscribe(map -> notifyDataSetChanged(), Timber::e);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        subscription.dispose();
    }

    private Map<Filter, List<Content>> current() {
        // Falls back to an empty map before anything is emitted, so the lookups below never see
        // null.
        return selected.getValue() != null ? selected.getValue() : Collections.emptyMap();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object row = rows.get(position);
        CheckedTextView view = (CheckedTextView) holder.itemView;
        // Set on every bind because a recycled view may have shown the other kind of row.
        view.setTypeface(null, row instanceof Filter ? Typeface.BOLD : Typeface.NORMAL);
        if (row instanceof Filter) {
            Filter child = (Filter) row;
            view.setText(child.getName());
            // Shows checked only when FiltersUtils finds all of the nested filter's values
            // selected; a tap sends the opposite state for all of them.
            view.setChecked(FiltersUtils.selectedAll(current(), child));
            view.setOnClickListener(v -> toggle(child, !view.isChecked()));
        } else {
            Content content = (Content) row;
            Date date = date(content);
            view.setText(date != null ? content.getName() + " " + FormatUtils.toUiDate(date) : content.getName());
            view.setChecked(FiltersUtils.contains(current(), filter.origin(), content));
            view.setOnClickListener(v -> {
                // Checking a value of a filter whose field path is a List opens the picker when
                // the value is missing or already holds a date; unchecking, and every other value,
                // toggles directly.
                if (!view.isChecked() && filter.getPathToField() instanceof List && (content.getValue() == null || date != null)) {
                    DatePickerFragment.show(fragment.getFragmentManager(), (picker, year, month, day) -> {
                        // The picked date is written into the content itself in server format, and
                        // then the content is checked.
                        content.setValue(FormatUtils.toServerDate(new GregorianCalendar(year, month, day).getTime()));
                        select(Collections.singletonList(content), true);
                    }, null);
                } else {
                    select(Collections.singletonList(content), !view.isChecked());
                }
            });
        }
    }

    private void toggle(Filter child, boolean on) {
        List<Content> values = FiltersUtils.findAllContent(child, new ArrayList<>());
        // A nested filter with no values but its own value becomes one new Content, so it can
        // still be selected.
        if (values.isEmpty() && child.getValue() != null) {
            values.add(new Content(child, child.getValue()));
        }
        select(values, on);
    }

    private void select(List<Content> values, boolean on) {
        // Works on copies, so each emission is a new map and earlier ones stay unchanged.
        Map<Filter, List<Content>> map = new HashMap<>(current());
        List<Content> list = map.containsKey(filter.origin()) ? new ArrayList<>(map.get(filter.origin())) : new ArrayList<>();
        // Removing first prevents duplicates: with [x, y] selected, checking y gives [x, y] and
        // unchecking y gives [x].
        list.removeAll(values);
        if (on) {
            list.addAll(values);
        }
        // The list is stored even when empty, so the root key stays in the map.
        map.put(filter.origin(), list);
        selected.onNext(map);
    }

    private static Date date(Content content) {
        try {
            // Any runtime failure while parsing counts as no date.
            return FormatUtils.fromServerDate(content.getValue());
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
