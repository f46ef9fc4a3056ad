/*
 * Builds an OkHttpClient with a 20 MB disk cache, cookies kept in SharedPreferences with an
 * adult-content cookie preset for fanfox.net, fixed timeouts with retries, and four application
 * interceptors. The interceptors run in the order they are added. The cache-header rewrite wraps
 * all the others, the User-Agent is set before either logger sees the request, and the Crashlytics
 * request log runs last before the request goes on.
 */
package com.devs.jungle.newmangapower.network;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Cache;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class HttpClientFactory {

    public static OkHttpClient createHttpClient(final Context context) {
        CookieCache cookieCache = new SetCookieCache();

        // Seeds the cookie cache with isAdult=1 scoped to fanfox.net, so requests to that host
        // carry it from the first call.
        cookieCache.addAll(Collections.singleton(Cookie.parse(
                HttpUrl.get("http://fanfox.net/"), "isAdult=1"))
        );

        PersistentCookieJar cookieJar = new PersistentCookieJar(cookieCache,
                new SharedPrefsCookiePersistor(context));

        File cacheDir = new File(context.getCacheDir(), "responses");
        // Stored under the app cache directory in "responses"; 20 * 1024 * 1024 is 20,971,520
        // bytes.
        Cache cache = new Cache(cacheDir, 20 * 1024 * 1024); // 20MB

        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        // Replaces the Cache-Control header of each response handed back to the caller with
        // public, only-if-cached, max-stale=600, since 60 * 10 seconds is 600.
        Interceptor cacheInterceptor = chain -> {
            Response.Builder response = chain.proceed(chain.request()).newBuilder();
            int maxStale = 60 * 10; // offline cache available for 10 min
            response.header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
            return response.build();
        };

        Interceptor userAgentInterceptor = chain -> {
            // Reads the agent again on every request, so a new value from
            // MangaConfig.userAgentProvider applies to the next call without rebuilding the
            // client.
            String userAgent = MangaConfig.userAgentProvider.getUserAgent();
            Crashlytics.log(Log.DEBUG, "Crashlytics", "user-agent: " + userAgent);
            Request.Builder requestBuilder = chain.request().newBuilder();
            requestBuilder.header("User-Agent", userAgent);
            Request newRequest = requestBuilder.build();
            return chain.proceed(newRequest);
        };

        Interceptor networkLogger = chain -> {
            Request request = chain.request();

            System.nanoTime();
            Crashlytics.log("OkHttp" + String.format("Sending request %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));

            return chain.proceed(request);
        };

        // Timeouts are 12 s to connect, 12 s per write and 20 s per read, and failed connections
        // are retried.
        return new OkHttpClient.Builder()
                .cache(cache)
                .retryOnConnectionFailure(true)
                .connectTimeout(12, TimeUnit.SECONDS)
                .writeTimeout(12, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(cacheInterceptor)
                .addInterceptor(userAgentInterceptor)
                .addInterceptor(logger)
                .addInterceptor(networkLogger)
                .build();
    }
}
