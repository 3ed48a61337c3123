/*
 * Supplies home screen data: most viewed projects, most viewed companies and featured news. Each
 * list has a request Completable with no value and a Flowable getter that carries the list.
 */
package com.dortevan.trp.logic.api;

import com.dortevan.trp.logic.model.FeaturedArticle;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.company.Company;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public interface HomeService {

    Completable requestMostViewedProjects();

    Flowable<List<Project>> mostViewedProjects();

    Completable requestMostViewedCompanies();

    Flowable<List<Company>> mostViewedCompanies();

    Completable requestFeaturedNews();

    Flowable<List<FeaturedArticle>> featuredNews();
}
