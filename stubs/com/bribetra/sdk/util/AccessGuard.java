/* Stand-in for the ad SDK's AccessGuard (an ad service, not served): no feature is ever allowed. */
package com.bribetra.sdk.util;

import com.bribetra.sdk.model.AccessAction;
import com.bribetra.sdk.model.AdFeature;
import com.bribetra.sdk.model.SdkConfig;

public final class AccessGuard {
    public boolean check(SdkConfig config, AdFeature feature, AccessAction action) {
        return false;
    }

    public void report(AdFeature feature, AccessAction action) {
    }
}
