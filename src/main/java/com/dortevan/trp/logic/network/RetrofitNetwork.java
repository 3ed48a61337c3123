package com.dortevan.trp.logic.network;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortevan.trp.logic.model.Tag;
import com.dortevan.trp.logic.model.TrpResponse;
import com.dortevan.trp.logic.model.notification.NotificationsList;
import com.dortevan.trp.logic.model.predicate.Filters;
import com.dortevan.trp.logic.network.exception.ServerException;
import com.dortevan.trp.logic.network.exception.UnauthorizedException;
import com.dortevan.trp.logic.network.interceptors.UserInterceptor;
import com.dortevan.trp.logic.network.json.FiltersDeserializer;
import com.dortevan.trp.logic.network.json.NotificationsListDeserializer;
import com.dortevan.trp.logic.network.json.TagsDeserializer;
import com.dortevan.trp.logic.network.remote.CloudVisionRemote;
import com.dortevan.trp.logic.network.remote.CompaniesRemote;
import com.dortevan.trp.logic.network.remote.FavoriteRemote;
import com.dortevan.trp.logic.network.remote.HomeRemote;
import com.dortevan.trp.logic.network.remote.LoginRemote;
import com.dortevan.trp.logic.network.remote.NewsRemote;
import com.dortevan.trp.logic.network.remote.NotificationsRemote;
import com.dortevan.trp.logic.network.remote.ProjectsRemote;
import com.dortevan.trp.logic.network.remote.SearchRemote;
import com.dortevan.trp.logic.network.remote.UserRemote;

import io.reactivex.Flowable;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.reactivestreams.Publisher;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class RetrofitNetwork implements NetworkCommon {

    /**
     * Read only while the constructor builds the remotes, so assigning it after construction
     * affects none of them; Retrofit requires a base URL whose path ends with a slash.
     */
    public static String apiBaseUrl = "https://proxy.example/";

    /**
     * Base URL of the free (guest) news, read like apiBaseUrl.
     */
    public static String freeNewsBaseUrl = "https://freenews.example/trc/api/";

    /**
     * Number of retries allowed after the first failure; retryPolicy pairs errors with the range 1
     * to TRY_COUNT + 1, so with 2 a request is tried at most three times.
     */
    private static final int TRY_COUNT = 2;

    private final OkHttpClient client;
    private final HomeRemote homeRemote;
    private final NewsRemote paidNewsRemote;
    private final NewsRemote freeNewsRemote;
    private final CompaniesRemote companiesRemote;
    private final FavoriteRemote favoriteRemote;
    private final LoginRemote loginRemote;
    private final UserRemote userRemote;
    private final SearchRemote searchRemote;
    private final ProjectsRemote projectsRemote;
    private final CloudVisionRemote cloudVisionRemote;

    private final UserInterceptor userInterceptor;

    /**
     * Not final because changeBaseUrl replaces it with a remote built for another host.
     */
    private LoginRemote userDomainLoginRemote;

    private final NotificationsRemote notificationsRemote;

    /**
     * One Gson instance with deserializers for Filters, Tag and NotificationsList, shared by every
     * converter built here and returned by getGson, so a type adapter registered here applies to
     * all remotes.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Filters.class, new FiltersDeserializer())
            .registerTypeAdapter(Tag.class, new TagsDeserializer())
            .registerTypeAdapter(NotificationsList.class, new NotificationsListDeserializer())
            .create();

    private AuthService authService;

    /**
     * A null cacheDirectory or a cacheSize of zero or less disables caching; sslContext and
     * trustManagerFactory take effect only when both are non-null.
     */
    public RetrofitNetwork(File cacheDirectory, int cacheSize, SSLContext sslContext, TrustManagerFactory trustManagerFactory) {
        HttpLoggingInterceptor loggingInterceptor =
                new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);

        userInterceptor = new UserInterceptor();

        // The modern TLS profile is widened to every cipher suite the platform enables, the
        // compatible profile is kept as an alternative, and CLEARTEXT lets both clients also reach
        // plain http URLs.
        List<ConnectionSpec> connectionSpecs = Arrays.asList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).allEnabledCipherSuites().build(), ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT);

        // Stays null, meaning no response caching, unless both cache conditions hold; when
        // created, the same Cache instance is handed to both clients.
        Cache cache = null;
        if (null != cacheDirectory && cacheSize > 0) {
            cache = new Cache(cacheDirectory, cacheSize);
        }
        // Application interceptors run in the order added, so userInterceptor sees each request
        // before the logging interceptor does.
        OkHttpClient.Builder authClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(userInterceptor)
                .addInterceptor(loggingInterceptor)
                .cache(cache)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectionSpecs(connectionSpecs);

        if (sslContext != null && trustManagerFactory != null) {
            // Requires the first trust manager from the factory to be an X509TrustManager,
            // otherwise the cast throws ClassCastException; only authClient gets this socket
            // factory, the plain client keeps the platform default.
            authClientBuilder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagerFactory.getTrustManagers()[0]);
        }

        OkHttpClient authClient = authClientBuilder.build();

        // Same timeouts, cache and connection specs as authClient but without userInterceptor or
        // the custom SSL setup; it is the client returned by getClient and used by loginRemote,
        // userDomainLoginRemote, freeNewsRemote and cloudVisionRemote.
        client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .cache(cache)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectionSpecs(connectionSpecs)
                .build();

        homeRemote = new Retrofit.Builder()
                .client(authClient)
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(HomeRemote.class);

        paidNewsRemote = new Retrofit.Builder()
                .client(authClient)
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(NewsRemote.class);

        // The only remote built on freeNewsBaseUrl, and it uses the plain client, so guest news
        // requests skip the user interceptor.
        freeNewsRemote = new Retrofit.Builder()
                .client(client)
                .baseUrl(freeNewsBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(NewsRemote.class);

        companiesRemote = new Retrofit.Builder()
                .client(authClient)
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(CompaniesRemote.class);

        favoriteRemote = new Retrofit.Builder()
                .client(authClient)
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(FavoriteRemote.class);

        loginRemote = new Retrofit.Builder()
                .client(client)
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(LoginRemote.class);

        // Same setup as loginRemote; replaced in changeBaseUrl
        userDomainLoginRemote = new Retrofit.Builder()
                .client(client)
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(LoginRemote.class);

        userRemote = new Retrofit.Builder()
                .client(authClient)
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(UserRemote.class);

        projectsRemote = new Retrofit.Builder()
                .client(authClient)
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ProjectsRemote.class);

        searchRemote = new Retrofit.Builder()
                .client(authClient)
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(SearchRemote.class);

        cloudVisionRemote = new Retrofit.Builder()
                .client(client)
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(CloudVisionRemote.class);

        notificationsRemote = new Retrofit.Builder()
                .client(authClient)
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(NotificationsRemote.class);
    }


    @Override
    public Publisher<?> retryPolicy(Flowable<? extends Throwable> flowable) {
        // Meant for retryWhen: each upstream error is zipped with the next number from 1 to
        // TRY_COUNT + 1, and the returned Flowable either re-emits the error to stop or emits a
        // timer tick to resubscribe.
        return flowable
                .zipWith(Flowable.range(1, TRY_COUNT + 1), Pair::new)
                .flatMap(pair -> {
                    Throwable throwable = pair.first;
                    int retryCount = pair.second;

                    if (retryCount >= TRY_COUNT + 1) {
                        return Flowable.error(throwable);
                    } else {
                        if (throwable instanceof HttpException) {
                            HttpException httpException = (HttpException) throwable;
                            if (authService != null && httpException.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                // Runs synchronously on the thread delivering the error; a false
                                // result replaces the original HttpException with an
                                // UnauthorizedException and stops further retries, while true
                                // falls through to the delayed retry.
                                if (authService.requestPragma()) {
                                    Timber.d("Pragma was updated");
                                } else {
                                    Timber.w("Pragma was not updated");
                                    return Flowable.error(new UnauthorizedException("Pragma was not updated!"));
                                }
                            }
                        }

                        Timber.w("Request retry #%d. Reason: %s", retryCount, throwable);

                        // The delay grows with the attempt number: 1 second before the second try
                        // and 2 seconds before the third.
                        return Flowable.timer(retryCount, TimeUnit.SECONDS);
                    }
                });
    }

    @Override
    public <T extends TrpResponse> T checkServerError(T response) {
        // Returns the same object when not failed, so it can sit in a map step of a response
        // stream; a failed response is thrown inside a ServerException that carries it.
        if (response.isFailed()) {
            throw new ServerException(response);
        }
        return response;
    }

    @Override
    public Gson getGson() {
        return gson;
    }

    @Override
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * retryPolicy reads this field at each error, so setting it later also affects streams already
     * subscribed with that policy.
     */
    @Override
    public void setAuthService(AuthService authService) {
        this.authService = authService;
    }

    public HomeRemote getHomeRemote() {
        return homeRemote;
    }

    public NewsRemote getPaidNewsRemote() {
        return paidNewsRemote;
    }

    public NewsRemote getFreeNewsRemote() {
        return freeNewsRemote;
    }

    public CompaniesRemote getCompaniesRemote() {
        return companiesRemote;
    }

    public ProjectsRemote getProjectsRemote() {
        return projectsRemote;
    }

    public FavoriteRemote getFavoriteRemote() {
        return favoriteRemote;
    }

    public SearchRemote getSearchRemote() {
        return searchRemote;
    }

    public LoginRemote getLoginRemote() {
        return loginRemote;
    }

    @Override
    public LoginRemote getUserDomainLoginRemote() {
        return userDomainLoginRemote;
    }

    public UserRemote getUserRemote() {
        return userRemote;
    }

    public CloudVisionRemote getCloudVisionRemote() {
        return cloudVisionRemote;
    }

    public UserInterceptor getUserInterceptor() {
        return userInterceptor;
    }

    public NotificationsRemote getNotificationsRemote() {
        return notificationsRemote;
    }

    /**
     * Rebuilds only userDomainLoginRemote, and every other remote keeps apiBaseUrl. The https
     * scheme is prefixed here, so newApiBaseUrl is passed as host and path without a scheme. If it
     * has a path, that path must end in a slash or Retrofit throws IllegalArgumentException. The
     * passed client and gson are used instead of this instance's own.
     */
    @Override
    public void changeBaseUrl(String newApiBaseUrl, OkHttpClient client, Gson gson) {
        userDomainLoginRemote = new Retrofit.Builder()
                .client(client)
                .baseUrl("https://" + newApiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(LoginRemote.class);
    }
}
