/*
 * Reads optional network settings from JSON: source name, floor, cache expiry in seconds and a
 * fallback-disabled flag. Absent keys leave null or false, while a present key of the wrong type
 * becomes a ConfigReadFailure tagged with the subclass's getNetworkType.
 */
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.error.network.ConfigReadFailure;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe d'analyse de la configuration des adaptateurs.
 */
public abstract class NetworkConfig {
    public String networkName = null;
    public Integer floor = null;
    protected Integer cacheExpirySeconds = null;
    public boolean fallbackDisabled = false;

    public NetworkConfig(JSONObject jNetworkConfig) throws ConfigReadFailure {
        try {
            if (jNetworkConfig.has("sn")) {
                this.networkName = jNetworkConfig.getString("sn");
            }

            if (jNetworkConfig.has("f")) {
                this.floor = jNetworkConfig.getInt("f");
            }

            if (jNetworkConfig.has("ce")) {
                this.cacheExpirySeconds = jNetworkConfig.getInt("ce");
            }

            if (jNetworkConfig.has("fd")) {
                this.fallbackDisabled = jNetworkConfig.getBoolean("fd");
            }
        } catch (JSONException e) {
            throw new ConfigReadFailure(this.getNetworkType(), e);
        }
    }

    public final Long getCacheExpiryMillis() {
        // Converts seconds to milliseconds in long arithmetic, e.g. "ce" 30 gives 30000; returns
        // null when "ce" was absent.
        return this.cacheExpirySeconds == null ? null : 1000L * this.cacheExpirySeconds;
    }

    /**
     * Subclasses may override this; the default is an empty map.
     */
    public Map<String, String> getExtras() {
        return Collections.emptyMap();
    }

    protected abstract String getNetworkType();
}
