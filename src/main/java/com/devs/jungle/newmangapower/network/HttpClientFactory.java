package com.devs.jungle.newmangapower.network;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.a;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import e.a0;
import e.d0;
import e.g0;
import e.h_2;
import e.i0;
import e.n0.b_2;
import e.q;
import e.z;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class HttpClientFactory {

    /**
     * Each call builds a new client with its own cookie cache, seeded below and persisted through
     * the context's shared preferences. Responses are cached in the "responses" folder under the
     * app cache directory.
     */
    public static d0 createHttpClient(final Context context) {
        CookieCache cookieCache = new SetCookieCache();

        // Puts isAdult=1 for fanfox.net into the in-memory cache before the persistent jar is
        // built around it.
        cookieCache.addAll(Collections.singleton(q.a(
                z.e("http://fanfox.net/"), "isAdult=1"))
        );

        PersistentCookieJar cookieJar = new PersistentCookieJar(cookieCache,
                new SharedPrefsCookiePersistor(context));

        File cacheDir = new File(context.getCacheDir(), "responses");
        h_2 cache = new h_2(cacheDir, 20 * 1024 * 1024); // 20MB

        b_2 logger = new b_2();
        logger.a(b_2.a.HEADERS);

        // Adds this Cache-Control value to each response after the call returns; 60 * 10 gives
        // max-stale=600 seconds.
        a0 cacheInterceptor = chain -> {
            i0.a response = chain.a(chain.t()).A();
            int maxStale = 60 * 10; // offline cache available for 10 min
            response.b("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
            return response.a();
        };

        a0 userAgentInterceptor = chain -> {
            // The agent is read on every request, so a change in MangaConfig.userAgentProvider
            // applies without rebuilding the client. Each value read is also logged.
            String userAgent = MangaConfig.userAgentProvider.getUserAgent();
            a.a(Log.DEBUG, "Crashlytics", "user-agent: " + userAgent);
            g0.a requestBuilder = chain.t().f();
            requestBuilder.a("User-Agent", userAgent);
            g0 newRequest = requestBuilder.a();
            return chain.a(newRequest);
        };

        a0 networkLogger = chain -> {
            g0 request = chain.t();

            System.nanoTime();
            a.a("OkHttp" + String.format("Sending request %s on %s%n%s",
                    request.g(), chain.a(), request.c()));

            return chain.a(request);
        };

        return new d0.b_2()
                .a(cache)
                .a(true)
                .a(12, TimeUnit.SECONDS)
                .c(12, TimeUnit.SECONDS)
                .b(20, TimeUnit.SECONDS)
                .a(cookieJar)
                .a(cacheInterceptor)
                .a(userAgentInterceptor)
                .a(logger)
                .a(networkLogger)
                .a();
    }
}
