package com.dortevan.trp.logic.network.interceptors;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class UserInterceptor implements Interceptor {
    /**
     * Public and static, so every instance and any outside code share this one lock.
     */
    public static final ReentrantReadWriteLock pragmaLock = new ReentrantReadWriteLock();
    private volatile String host;
    private volatile String pragma;

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            // The read lock is held across chain.proceed, so a thread taking the write lock waits
            // for running requests to finish and holds off new ones until it releases.
            pragmaLock.readLock().lock();

            HttpUrl origUrl = chain.request().url();

            HttpUrl url = origUrl.newBuilder()
                    .host(getHost())
                    .build();

            // addHeader appends rather than replaces, so a request that already carries one of
            // these headers ends up sending it twice.
            Request modifiedRequest = chain.request().newBuilder()
                    .url(url)
                    .addHeader("Content-Type", "application/json; charset=UTF-8")
                    .addHeader("X-Tr-Applicationid", "TRPI")
                    .addHeader("X-Tr-Sessionlocation", "pragma")
                    .addHeader("pragma", getPragma())
                    .build();
            return chain.proceed(modifiedRequest);
        } finally {
            pragmaLock.readLock().unlock();
        }
    }

    public void setPragma(String pragma) {
        Timber.d("set new pragma");
        this.pragma = pragma;
    }

    public String getPragma() {
        return pragma == null ? "" : pragma;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
