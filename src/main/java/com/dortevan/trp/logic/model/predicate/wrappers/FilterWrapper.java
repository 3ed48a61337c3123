/*
 * Pairs a Filter with an optional list of FilterContentWrapper entries. The list reference is
 * stored as passed rather than copied. The one-argument constructor leaves the list null, so
 * callers of getContentWrappers must handle null.
 */
package com.dortevan.trp.logic.model.predicate.wrappers;

import com.dortevan.trp.logic.model.predicate.Filter;

import java.util.List;

public class FilterWrapper {

    private Filter filter;
    private List<FilterContentWrapper> contentWrappers;

    /**
     * contentWrappers stays null until setContentWrappers is called.
     */
    public FilterWrapper(Filter filter) {
        this.filter = filter;
    }

    public FilterWrapper(Filter filter, List<FilterContentWrapper> contentWrappers) {
        this.filter = filter;
        this.contentWrappers = contentWrappers;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public List<FilterContentWrapper> getContentWrappers() {
        return contentWrappers;
    }

    public void setContentWrappers(List<FilterContentWrapper> contentWrappers) {
        this.contentWrappers = contentWrappers;
    }
}
