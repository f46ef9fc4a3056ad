/*
 * Contract for one ad network integration. It is initialized with a Context, configured from a
 * JSON object, given each AdRequest, and reports whether it is initialized, available and ready.
 * It exposes its SDK version, name, config and capabilities, and creates banner adapters and
 * interstitial adapters for an Activity. configure throws ConfigReadException when the JSON cannot
 * be read.
 */
package com.bribetra.sdk.mediation;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.error.network.ConfigReadException;
import com.bribetra.sdk.mediation.banner.BannerAdapter;
import com.bribetra.sdk.mediation.info.AdapterInfo;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdapter;
import com.bribetra.sdk.model.AdRequest;
import com.bribetra.sdk.model.Constants.BannerSize;

import org.json.JSONObject;

public interface AdNetwork {

    void init(Context context);

    void configure(Context context, JSONObject jSourceConfig) throws ConfigReadException;

    void applyRequest(AdRequest request);

    boolean isInitialized();

    ConditionalRunnable getReadyTask();

    /**
     * @return Version du SDK de diffusion publicitaire embarqué.
     */
    String getSdkVersion(Context context);

    /**
     * @return Configuration de cet adaptateur.
     */
    AdapterConfig getConfig();

    boolean isAvailable();

    boolean isReady();

    /**
     * @return Le nom de l'adaptateur.
     */
    String getName();

    AdapterInfo getCapabilities();

    BannerAdapter createAd(Context context, BannerSize size, boolean tagForChildDirectedTreatment);

    InterstitialAdapter createAdView(Activity context);
}
