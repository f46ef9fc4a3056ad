/*
 * Callback receiving an adapter together with its loaded JSON configuration.
 */
package com.bribetra.sdk.mediation;

import org.json.JSONObject;

public interface ConfigLoadListener {

    void onConfigLoaded(MediationAdapter adapter, JSONObject config);
}
