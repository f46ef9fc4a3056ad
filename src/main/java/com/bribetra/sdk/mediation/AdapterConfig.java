/*
 * Parses an adapter's JSON configuration in its constructor: the consent policy, a default timeout
 * with per-ad-type overrides, excluded networks per ad type, unavailable ad types, an optional
 * first retry time and a bidding flag. Any missing or mistyped required key becomes a
 * ConfigReadException carrying the adapter name from the abstract getName. The query methods then
 * read only the parsed maps and list, not the JSON.
 */
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.error.network.ConfigReadException;
import com.bribetra.sdk.model.Constants.AdType;
import com.bribetra.sdk.model.consent.ConsentPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classe d'analyse de la configuration des adaptateurs.
 */
public abstract class AdapterConfig {

    /**
     * Consent policy for this adapter.
     */
    public ConsentPolicy consentPolicy = null;

    /**
     * Default timeout for this adapter.
     */
    int timeout;

    /**
     * Timeout by ad type for this adapter.
     */
    Map<AdType, Integer> timeouts = new HashMap<>();

    /**
     * List of excluded network by ad type for this adapter.
     */
    Map<AdType, List<String>> exclusions = new HashMap<>();

    /**
     * Liste des types d'emplacements non disponible via cette source.
     */
    List<AdType> unavailableTypes = new ArrayList<>();

    public Long firstRetryTime = null;

    public boolean bidEnabled;

    /**
     * Constructeur.
     *
     * @throws ConfigReadException
     */
    public AdapterConfig(JSONObject jAdapterConfig) throws ConfigReadException {
        try {

            // Required keys are read with get methods, so a missing one throws JSONException; only
            // "fnfrt" is optional.
            this.consentPolicy = ConsentPolicy.parse(jAdapterConfig.getString("ucp"));
            this.timeout = jAdapterConfig.getInt("to");

            JSONObject jSourcesTimeoutPerAdType = jAdapterConfig.getJSONObject("oto");
            Iterator<String> jSourcesTimeoutPerAdTypeKeys = jSourcesTimeoutPerAdType.keys();

            while (jSourcesTimeoutPerAdTypeKeys.hasNext()) {
                try {

                    // An entry whose key AdType.fromKey rejects with IllegalStateException is
                    // skipped and parsing continues, but a JSONException here escapes the inner
                    // catch and aborts the whole constructor.
                    AdType adType = AdType.fromKey(jSourcesTimeoutPerAdTypeKeys.next());
                    this.timeouts.put(adType, jSourcesTimeoutPerAdType.getInt(adType.key));

                } catch (IllegalStateException ignore) {
                    // On ignore
                }
            }

            JSONObject jSourcesExcludedNetworkPerAdType = jAdapterConfig.getJSONObject("nnacl");
            Iterator<String> jSourcesExcludedNetworkPerAdTypeKeys = jSourcesExcludedNetworkPerAdType.keys();

            while (jSourcesExcludedNetworkPerAdTypeKeys.hasNext()) {
                try {

                    AdType adType = AdType.fromKey(jSourcesExcludedNetworkPerAdTypeKeys.next());
                    // Network names are kept as given; an empty JSON array yields an empty list,
                    // which excludes nothing.
                    List<String> sourceNetworks = new ArrayList<>();
                    JSONArray jExcludedNetworks = jSourcesExcludedNetworkPerAdType.getJSONArray(adType.key);
                    for (int i = 0; i < jExcludedNetworks.length(); i++) {
                        sourceNetworks.add(jExcludedNetworks.getString(i));
                    }
                    this.exclusions.put(adType, sourceNetworks);

                } catch (IllegalStateException ignore) {
                    // On ignore
                }
            }

            JSONArray jUnavailableAdType = jAdapterConfig.getJSONArray("uat");
            for (int i = 0; i < jUnavailableAdType.length(); i++) {
                try {

                    String adTypeDescription = jUnavailableAdType.getString(i);
                    AdType unavailableAdType = AdType.fromKey(adTypeDescription);
                    this.unavailableTypes.add(unavailableAdType);

                } catch (IllegalStateException ignore) {
                    // On ignore
                }
            }

            if (jAdapterConfig.has("fnfrt")) {
                this.firstRetryTime = jAdapterConfig.getLong("fnfrt");
            }

            this.bidEnabled = jAdapterConfig.getBoolean("bcp");

            // These three values are discarded, but reading them still makes the keys mandatory
            // with those types.
            jAdapterConfig.getInt("mnatl");
            jAdapterConfig.getBoolean("nve");
            jAdapterConfig.getDouble("mpvvi");

        } catch (JSONException e) {
            throw new ConfigReadException(getName(), e);
        }
    }

    /**
     * @return Le nom de l'adaptateur.
     */
    protected abstract String getName();

    /**
     * Falls back to the default "to" value when the ad type has no "oto" entry; e.g. with "to" 5,
     * no override gives 5 and an override of 3 gives 3.
     */
    private long timeoutFor(AdType adType) {
        Integer intTimeout = this.timeouts.get(adType);
        if (intTimeout == null) {
            intTimeout = this.timeout;
        }
        return intTimeout;
    }

    /**
     * The config holds seconds, so a timeout of 5 becomes 5000 milliseconds.
     */
    public final long getTimeoutMillis(AdType adType) {
        return 1000L * timeoutFor(adType);
    }

    public final boolean isTypeAvailable(AdType adType) {
        return !this.unavailableTypes.contains(adType);
    }

    /**
     * Returns true as soon as any network excluded for this ad type appears in networks, and false
     * for an ad type with no exclusion entry; e.g. exclusions [a, b] and networks [c, b] give
     * true.
     */
    public final boolean hasExcludedNetwork(AdType adType, List<String> networks) {
        List<String> exclusions = this.exclusions.get(adType);
        if (exclusions == null) exclusions = Collections.emptyList();

        for (String exclusion : exclusions) {
            if (networks.contains(exclusion)) return true;
        }

        return false;
    }
}
