/*
 * Retrofit declarations for company lookups, news, related companies, status, portfolio, projects
 * and filters. Each call posts a Payload and emits the parsed result once as a Single.
 */
package com.dortevan.trp.logic.network.remote;

import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.logic.model.company.CompanyStatus;
import com.dortevan.trp.logic.model.company.PortfolioStatus;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.logic.network.Payload;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CompaniesRemote {
    /**
     * Every call posts to the same relative path, so only the Payload body and the declared return
     * type tell the calls apart.
     */
    @POST("msf")
    Single<Response<Company>> companies(@Body Payload payload);

    @POST("msf")
    Single<Response<Company>> company(@Body Payload payload);

    @POST("msf")
    Single<Response<Article>> companyNews(@Body Payload payload);

    @POST("msf")
    Single<Response<Company>> relatedCompanies(@Body Payload payload);

    /**
     * Unlike most calls here, the status comes back as a bare CompanyStatus rather than wrapped in
     * a Response.
     */
    @POST("msf")
    Single<CompanyStatus> requestCompanyStatus(@Body Payload payload);

    @POST("msf")
    Single<Response<Project>> requestProjectsByStatus(@Body Payload payload);

    @POST("msf")
    Single<Response<PortfolioStatus>> requestPortfolioStatus(@Body Payload payload);

    /**
     * Filters is parsed straight from the body, which suits a Filters-specific deserializer if one
     * is registered.
     */
    @POST("msf")
    Single<Filters> requestFilters(@Body Payload payload);
}
