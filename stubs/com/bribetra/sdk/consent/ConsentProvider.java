/* Stand-in for the ad SDK's ConsentProvider (an ad service, not served): a source of consent answers. */
package com.bribetra.sdk.consent;

import com.bribetra.sdk.error.wrapped.WrappedException;
import com.bribetra.sdk.model.consent.ConsentStatus;

public interface ConsentProvider {
    String getType();

    void init() throws WrappedException;

    void setListener(ConsentListener listener);

    boolean isReady();

    ConsentStatus getConsentStatus(String network);

    String getSourceName();
}
