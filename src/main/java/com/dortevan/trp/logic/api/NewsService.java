/*
 * Uses the same sort and filter scheme as the company and project services: void setters for Sort
 * and the filter map, with Flowable getters that read them back. Pages of news come through news()
 * as a Response of Article. A single article is requested by id and read from requestedArticle(),
 * which takes no id.
 */
package com.dortevan.trp.logic.api;

import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.logic.model.predicate.Sort;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

public interface NewsService {

    void setSort(Sort sort);

    Flowable<Sort> sort();

    void requestAllFilters();

    Single<Filters> allFilters();

    void setFilters(Map<Filter, List<Content>> filters);

    Flowable<Map<Filter, List<Content>>> filters();

    Completable requestNews(boolean next);

    Flowable<Response<Article>> news();

    Single<Boolean> hasNews();

    Completable requestArticle(String id);

    Flowable<Article> requestedArticle();
}
