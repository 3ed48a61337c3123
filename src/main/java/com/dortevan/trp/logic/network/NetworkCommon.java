/*
 * Contract for shared network plumbing: swapping the base URL along with a given OkHttp client and
 * Gson instance, exposing those two, checking responses for server errors, supplying a
 * LoginRemote, and mapping an error Flowable to a Publisher in the shape RxJava's retryWhen
 * expects.
 */
package com.dortevan.trp.logic.network;

import com.google.gson.Gson;
import com.dortevan.trp.logic.model.TrpResponse;
import com.dortevan.trp.logic.network.remote.LoginRemote;

import io.reactivex.Flowable;

import okhttp3.OkHttpClient;

import org.reactivestreams.Publisher;

public interface NetworkCommon {

    void changeBaseUrl(String baseUrl, OkHttpClient client, Gson gson);

    <T extends TrpResponse> T checkServerError(T response);

    LoginRemote getUserDomainLoginRemote();

    void setAuthService(AuthService authService);

    OkHttpClient getClient();

    Gson getGson();

    Publisher<?> retryPolicy(Flowable<? extends Throwable> obs);

}
