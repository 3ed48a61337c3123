/*
 * Retrofit declarations for reading favorite companies, projects, news and contacts and for adding
 * or removing favorites. All of them post a Payload to the same path.
 */
package com.dortevan.trp.logic.network.remote;

import com.dortevan.trp.logic.model.Article;
import com.dortevan.trp.logic.model.Employee;
import com.dortevan.trp.logic.model.Favorite;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.company.Company;
import com.dortevan.trp.logic.network.Payload;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FavoriteRemote {
    @POST("msf")
    Single<Response<Company>> companies(@Body Payload payload);

    @POST("msf")
    Single<Response<Project>> projects(@Body Payload payload);

    /**
     * It returns the same Response<Project> type as projects, so any difference lies in the
     * Payload sent.
     */
    @POST("msf")
    Single<Response<Project>> allProjectsIds(@Body Payload payload);

    @POST("msf")
    Single<Response<Article>> news(@Body Payload payload);

    @POST("msf")
    Single<Response<Employee>> contacts(@Body Payload payload);

    /**
     * Adding returns the created Favorite.
     */
    @POST("msf")
    Single<Favorite> add(@Body Payload payload);

    /**
     * As a Completable, removal discards any body and signals only success or error.
     */
    @POST("msf")
    Completable remove(@Body Payload payload);
}
