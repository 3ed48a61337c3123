/*
 * Contract a host activity meets so the filter and sort screens can read the available options and
 * current choices as streams and write the user's choices back.
 */
package com.dortevan.trp.ui.predicates;

import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.logic.model.predicate.Sort;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

public interface PredicatableActivity {
    Single<Filters> allFilters();
    List<Sort> allSort();
    Flowable<Sort> sort();
    Flowable<Map<Filter, List<Content>>> filters();
    void setSort(Sort sort);
    void setFilters(Map<Filter, List<Content>> map);
}
