/*
 * Sets up the whole application and hands out shared objects. onCreate registers the app for
 * activity lifecycle callbacks, builds the shared HTTP client, starts billing, crash reporting,
 * analytics, ads and preferences, then caches the dark-mode setting and keeps it current through a
 * preference listener. Static getters return a Gson and an OkHttp client created when first
 * needed; each repository getter passes the app database to that repository's getInstance. Ads are
 * switched off whenever billing reports a subscription, both when billing finishes initializing
 * and on every activity resume.
 */
package com.devs.jungle.newmangapower;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.devs.jungle.newmangapower.database.AppDatabase;
import com.devs.jungle.newmangapower.database.repository.ChapterRepository;
import com.devs.jungle.newmangapower.database.repository.DownloadPageRepository;
import com.devs.jungle.newmangapower.database.repository.MangaFavoriteRepository;
import com.devs.jungle.newmangapower.database.repository.MangaRepository;
import com.devs.jungle.newmangapower.manager.AdCounter;
import com.devs.jungle.newmangapower.manager.BillingManager;
import com.devs.jungle.newmangapower.manager.PrefsHelper;
import com.devs.jungle.newmangapower.network.HttpClientFactory;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Unit;

import okhttp3.OkHttpClient;

public class MangaPowerApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Cached dark-mode preference, written in onCreate and by the preference listener; isDarkMode
     * also honors the system night mode.
     */
    private static boolean darkMode;
    private static OkHttpClient httpClient;
    private static Gson gson;
    /**
     * Kept in a field because SharedPreferences holds change listeners only weakly, so a lambda
     * with no other reference could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;

    public static Gson getGson() {
        // Created on the first call, then reused for every later call.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    public ChapterRepository getChapterRepository() {
        return ChapterRepository.getInstance(AppDatabase.getInstance(this));
    }

    public DownloadPageRepository getDownloadPageRepository() {
        return DownloadPageRepository.getInstance(AppDatabase.getInstance(this));
    }

    public MangaRepository getMangaRepository() {
        return MangaRepository.getInstance(AppDatabase.getInstance(this));
    }

    public MangaFavoriteRepository getFavoriteRepository() {
        return MangaFavoriteRepository.getInstance(AppDatabase.getInstance(this));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Both checks must pass, so ads stay on until billing has loaded its product details.
        if (BillingManager.INSTANCE.hasSkuDetails() && BillingManager.INSTANCE.isSubscribed()) {
            AdCounter.INSTANCE.getAdsEnabled().set(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // Built eagerly here. getHttpClient still builds it lazily if it is read before this point.
        httpClient = HttpClientFactory.createHttpClient(this);
        Crashlytics.Builder crashlyticsBuilder = new Crashlytics.Builder();
        CrashlyticsCore.Builder coreBuilder = new CrashlyticsCore.Builder();
        coreBuilder.disabled(false);
        crashlyticsBuilder.core(coreBuilder.build());
        // Built here and handed to Fabric.with further down.
        Crashlytics crashlytics = crashlyticsBuilder.build();
        // The callback returns Unit because the billing initializer expects a Kotlin function.
        BillingManager.INSTANCE.initialize(this, () -> {
            if (BillingManager.INSTANCE.isSubscribed()) {
                AdCounter.INSTANCE.getAdsEnabled().set(false);
            }
            return Unit.INSTANCE;
        });
        FirebaseAnalytics.getInstance(this);
        io.fabric.sdk.android.Fabric.with(this, crashlytics);
        com.bribetra.sdk.BribeTra.setAppKey("YOUR_BRIBETRA_APP_KEY");
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        // Preferences must be initialized before the dark-mode read on the next line.
        PrefsHelper.INSTANCE.initialize(this);
        darkMode = PrefsHelper.INSTANCE.getBoolean(getString(R.string.pref_dark_mode_key), false);
        this.prefChangeListener = (sharedPreferences, str) -> {
            // Only a change to the dark-mode key updates the cache; other keys are ignored.
            if (MangaPowerApplication.this.getString(R.string.pref_dark_mode_key).equals(str)) {
                MangaPowerApplication.darkMode = sharedPreferences.getBoolean(str, false);
            }
        };
        PrefsHelper.INSTANCE.getPreferences().registerOnSharedPreferenceChangeListener(this.prefChangeListener);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static boolean isDarkMode(Context context) {
        // Example: with the app setting off but the system in night mode, this still returns true.
        return darkMode || isNightUiMode(context);
    }

    public static boolean isNightUiMode(Context context) {
        // Masks the night bits out of uiMode and compares them with the night-yes value.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static OkHttpClient getHttpClient(Context context) {
        // onCreate normally has set the client already; this locked second check covers a read
        // that happens first, building only one client.
        if (httpClient == null) {
            synchronized (MangaPowerApplication.class) {
                if (httpClient == null) {
                    httpClient = HttpClientFactory.createHttpClient(context);
                }
            }
        }
        return httpClient;
    }
}
