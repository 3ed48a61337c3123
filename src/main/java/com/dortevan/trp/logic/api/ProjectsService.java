/*
 * Provides project listing with sort and filters, per-project news, related projects and
 * single-project lookup. Sort and filters are set through void setters and read back as Flowables.
 * Lists are fetched by Completable requests and read through Flowable getters. Related projects
 * instead come back directly as a Single.
 */
package com.dortevan.trp.logic.api;

import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.Project;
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

public interface ProjectsService {

    void setSort(Sort sort);

    Flowable<Sort> sort();

    void requestAllFilters();

    Single<Filters> allFilters();

    void setFilters(Map<Filter, List<Content>> filters);

    Flowable<Map<Filter, List<Content>>> filters();

    Completable requestProjects(boolean next);

    /**
     * News are keyed by projectId in the request, the projectNews stream and the has check alike.
     */
    Completable requestProjectNews(String projectId, boolean next);

    Flowable<List<Article>> projectNews(String projectId);

    Single<Boolean> hasProjectNews(String projectId);

    Flowable<Response<Project>> projects();

    Single<Boolean> hasProjects();

    Single<Response<Project>> requestRelatedProjects(String storyId);

    /**
     * This returns no project; requestedProject() takes no id.
     */
    Completable requestProject(String id);

    Flowable<Project> requestedProject();
}
