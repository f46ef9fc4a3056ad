/*
 * Contract for one network's ad unit in mediation: it takes event and config-load listeners, is
 * configured from JSON, says which request types it handles, loads, reports load state, resets, is
 * destroyed and exposes its settings and AdNetwork.
 */
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.error.network.ConfigReadFailure;
import com.bribetra.sdk.error.network.LoadException;
import com.bribetra.sdk.error.network.NetworkException;
import com.bribetra.sdk.model.Constants.RequestType;

import org.json.JSONObject;

public interface MediationAdapter {

    void setEventListener(AdEventListener eventListener);

    void setLoadListener(ConfigLoadListener loadListener);

    void configure(JSONObject jAdapterConfig) throws ConfigReadFailure;

    boolean canHandle(RequestType request);

    NetworkConfig getSettings();

    void load() throws LoadException;

    void destroy() throws NetworkException;

    boolean isLoaded();

    void reset();

    AdNetwork getNetwork();
}
