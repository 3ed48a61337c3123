/*
 * Retrofit declarations for project lists, single projects, project news and project filters.
 * Every call posts a Payload to the shared path.
 */
package com.dortevan.trp.logic.network.remote;

import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.logic.network.Payload;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ProjectsRemote {
    @POST("msf")
    Single<Response<Project>> projects(@Body Payload payload);

    /**
     * It has the same type as projects; a single project still arrives inside a Response wrapper.
     */
    @POST("msf")
    Single<Response<Project>> project(@Body Payload payload);

    @POST("msf")
    Single<Response<Article>> projectNews(@Body Payload payload);

    @POST("msf")
    Single<Filters> requestFilters(@Body Payload payload);
}
