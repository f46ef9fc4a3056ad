/* Stand-in for the ad SDK's SdkConfig (an ad service, not served): the download settings, as JSON. */
package com.bribetra.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class SdkConfig {
    public boolean doNotPersist;
    public Integer downloadConnectTimeout;
    public Integer downloadReadTimeout;
    public int maxRedirects = 5;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("dct", downloadConnectTimeout).put("drt", downloadReadTimeout).put("mr", maxRedirects);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public static SdkConfig from(JSONObject json) {
        SdkConfig config = new SdkConfig();
        config.downloadConnectTimeout = json.has("dct") ? json.optInt("dct") : null;
        config.downloadReadTimeout = json.has("drt") ? json.optInt("drt") : null;
        config.maxRedirects = json.optInt("mr", 5);
        return config;
    }
}
