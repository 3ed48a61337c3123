/*
 * Retrofit declarations for the home screen: featured news and the most viewed companies and
 * projects. Each posts a Payload to the shared path.
 */
package com.dortevan.trp.logic.network.remote;

import com.dortevan.trp.logic.model.FeaturedArticle;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.logic.network.Payload;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HomeRemote {
    @POST("msf")
    Single<Response<FeaturedArticle>> featuredNews(@Body Payload payload);

    @POST("msf")
    Single<Response<Company>> mostViewedCompanies(@Body Payload payload);

    @POST("msf")
    Single<Response<Project>> mostViewedProjects(@Body Payload payload);
}
