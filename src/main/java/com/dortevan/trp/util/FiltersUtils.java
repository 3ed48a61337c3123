/*
 * Holds static helpers over a tree of filters, where each `Filter` may have child filters, direct
 * content and a parent. A map links each filter to the content the user selected for it.
 * `findAllContent` flattens a filter to every leaf content under it. The selection checks and
 * labels compare the selected list against that flattened set. `shrinkFilter` builds a compact
 * label that names a whole subtree when all of it is selected and lists single contents otherwise.
 */
package com.dortevan.trp.util;

import android.content.Context;
import android.text.TextUtils;

import com.dortevan.trp.R;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.util.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FiltersUtils {


    private FiltersUtils() { }

    public static boolean contains(Map<Filter, List<Content>> filtersMap, Filter filter, Content content) {
        List<Content> contents = filtersMap.get(filter);
        return contents != null && contents.contains(content);
    }

    public static boolean selectedAll(Map<Filter, List<Content>> filtersMap, Filter filter) {
        // A filter with no content below it but a non-empty value stands in as its own single
        // content.
        List<Content> allContent = findAllContent(filter, new ArrayList<>());
        if (allContent.isEmpty() && !TextUtils.isEmpty(filter.getValue())) {
            allContent.add(new Content(filter, filter.getValue()));
        }
        // The selection is looked up under `origin()`, not under the filter itself.
        List<Content> selectedContent = filtersMap.get(filter.origin());
        // An empty or missing selection never counts as "all", even when the filter has no
        // content.
        return selectedContent != null && !selectedContent.isEmpty() && selectedContent.containsAll(allContent);
    }

    public static boolean isEmpty(Map<Filter, List<Content>> filtersMap, Filter filter) {
        List<Content> selectedContent = filtersMap.get(filter);
        return selectedContent == null || selectedContent.isEmpty();
    }

    public static String formatSelectedFilter(Context context, Filter filter, List<Content> selectedContent) {
        List<Content> allContent = findAllContent(filter, new ArrayList<>());
        // A null, empty or complete selection all display as the localized "all" string; only a
        // partial selection is spelled out.
        return selectedContent != null && !selectedContent.isEmpty() && !selectedContent.containsAll(allContent)
                ? shrinkFilter(filter, selectedContent, new StringBuilder())
                : context.getString(R.string.all);
    }

    public static String formatFilters(Context context, Map<Filter, List<Content>> filtersMap) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Filter, List<Content>> entry : filtersMap.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(entry.getKey().getName());
            }
        }
        // Only keys with a non-empty selection are named, joined by ", " in the map's iteration
        // order.
        return sb.length() > 0 ? context.getString(R.string.filtered_by, sb) : context.getString(R.string.no_filter_applied);
    }

    /**
     * Works depth-first: child filters first, then the filter's own content. It appends to
     * `results` and returns that same list.
     */
    public static List<Content> findAllContent(Filter filter, List<Content> results) {
        if (filter.getFilters() != null) {
            for (Filter f : filter.getFilters()) {
                findAllContent(f, results);
            }
        }

        if (filter.getContent() != null) {
            results.addAll(filter.getContent());
        }

        // A leaf filter that has a parent but neither children nor content becomes one Content
        // built from its value. A root with nothing yields nothing.
        if (filter.getContent() == null && filter.getFilters() == null && filter.getParent() != null) {
            results.add(new Content(filter, filter.getValue()));
        }

        return results;
    }

    private static String shrinkFilter(Filter filter, List<Content> selectedContent, StringBuilder sb) {
        List<Content> passedContent = findAllContent(filter, new ArrayList<>());
        // A fully selected subtree is named once, and recursion stops there. Example: A has
        // children B{c1,c2} and C{c3}, and {c1,c2} is selected. A is partial, so the method
        // recurses; B is full and appends "B"; C is disjoint and adds nothing. The result is "B".
        if (passedContent != null && passedContent.size() > 0 && selectedContent.containsAll(passedContent)) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(filterName(filter));
        } else if (!Collections.disjoint(passedContent, selectedContent)) {
            if(filter.getFilters()!= null) {
                for (Filter f : filter.getFilters()) {
                    shrinkFilter(f, selectedContent, sb);
                }
            }
            if (filter.getContent()!= null){
                for (Content content :filter.getContent()) {
                    if(selectedContent.contains(content)) {
                        if (sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(content.getName());
                    }
                }
            }
        }
        return sb.toString();
    }

    private static String filterName(Filter f) {
        // The label falls back from the filter's name, to the name of its only content, to its id.
        return TextUtils.isEmpty(f.getName())
                ? Lists.isNotEmpty(f.getContent()) && f.getContent().size() == 1 ? f.getContent().get(0).getName() : f.getId()
                : f.getName();
    }
}
