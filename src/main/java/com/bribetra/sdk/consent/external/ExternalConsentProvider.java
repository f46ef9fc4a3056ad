/*
 * Reports ad-network consent by looking each network up in the provider registry and checking its
 * adapter's network name against a set of accepted vendor names. Initialization and listener
 * registration do nothing, and readiness is always reported, so status can be queried straight
 * away.
 */
package com.bribetra.sdk.consent.external;

import com.bribetra.sdk.consent.ConsentListener;
import com.bribetra.sdk.consent.ConsentProvider;
import com.bribetra.sdk.error.wrapped.WrappedException;
import com.bribetra.sdk.manager.ProviderRegistry;
import com.bribetra.sdk.mediation.AdNetwork;
import com.bribetra.sdk.mediation.info.AdapterInfo;
import com.bribetra.sdk.model.consent.ConsentStatus;

import java.util.HashSet;
import java.util.Set;

public final class ExternalConsentProvider implements ConsentProvider {

    private String sourceName;
    /**
     * Holds adapter network names, not the identifiers callers pass in; status lookups read it
     * while holding this instance's lock.
     */
    private Set<String> acceptedVendors = new HashSet<>();

    @Override
    public final String getType() {
        return "External";
    }

    @Override
    public final void init() throws WrappedException {

    }

    @Override
    public final void setListener(ConsentListener listener) {

    }

    @Override
    public final boolean isReady() {
        // Nothing needs loading, so callers never wait before querying status.
        return true;
    }

    // Consent is accepted only for networks whose name is in the accepted set.
    @Override
    public final synchronized ConsentStatus getConsentStatus(String network) {
        AdNetwork adNetwork = ProviderRegistry.getInstance().getAdNetwork(network);
        // Stays null if the network is unregistered, has no capabilities, or reports no name.
        String adNetworkName = null;
        if (adNetwork != null) {
            AdapterInfo adapterInfo = adNetwork.getCapabilities();
            if (adapterInfo != null) {
                adNetworkName = adapterInfo.getNetworkName();
            }
        }
        // Any of those missing cases gives UNKNOWN rather than DECLINED.
        if (adNetworkName == null) {
            return ConsentStatus.UNKNOWN;
        } else {
            // Matching uses the adapter's network name, not the argument, and HashSet lookup is
            // exact and case-sensitive.
            if (this.acceptedVendors.contains(adNetworkName)) {
                return ConsentStatus.ACCEPTED;
            } else {
                return ConsentStatus.DECLINED;
            }
        }


    }

    @Override
    public final String getSourceName() {
        return this.sourceName;
    }

}
