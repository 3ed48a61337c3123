/*
 * Handles company listing, sort, filters, news, portfolio status and projects by status as
 * reactive calls. Sort and filters are set through void setters and read back through Flowable
 * getters, so the service holds them between calls. Most data comes in pairs: a request method
 * returning a Completable, which carries no value, and a Flowable getter that carries the data.
 * The has* methods answer with a Single of Boolean.
 */
package com.dortevan.trp.logic.api;

import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.Status;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.logic.model.company.CompanyStatus;
import com.dortevan.trp.logic.model.company.PortfolioStatus;
import com.dortevan.trp.logic.model.predicate.Content;
import com.dortevan.trp.logic.model.predicate.Filter;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.logic.model.predicate.Sort;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

public interface CompaniesService {

    void setSort(Sort sort);

    Flowable<Sort> sort();

    /**
     * Unlike the list requests, related companies come back directly in this Single rather than
     * through a separate Flowable.
     */
    Single<Response<Company>> requestRelatedCompanies(String storyId);

    Completable requestCompanies(boolean paging);

    Flowable<Response<Company>> companies();

    Single<Boolean> hasCompanies();

    void requestAllFilters();

    Single<Filters> allFilters();

    void setFilters(Map<Filter, List<Content>> filters);

    Flowable<Map<Filter, List<Content>>> filters();

    Completable requestCompanyNews(String id, boolean isNext);

    Flowable<List<Article>> companyNews(String id);

    Single<Boolean> hasCompanyNews(String id);

    Flowable<Response<PortfolioStatus>> requestedCompanyPortfolioStatus(String id);

    Completable requestCompanyPortfolioStatus(String id);

    /**
     * The projects stream is keyed by both company id and Status, the same pair that
     * requestProjectsByStatus and hasProjectsByStatus take.
     */
    Flowable<List<Project>> requestedProjectsByStatus(String id, Status status);

    Completable requestProjectsByStatus(String id, Status status, boolean isNext);

    Single<Boolean> hasProjectsByStatus(String id, Status status);

    Flowable<CompanyStatus> requestedCompanyStatus();

    Completable requestCompanyProjectsStatus(String id);

    /**
     * This returns no company. requestedCompany() takes no id and is the only getter here that
     * yields a single Company.
     */
    Completable requestCompany(String id);

    Flowable<Company> requestedCompany();
}
