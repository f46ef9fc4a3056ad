/* Stand-in for the ad SDK's ConsentStatus (an ad service, not served): a consent answer. */
package com.bribetra.sdk.model.consent;

public enum ConsentStatus {UNKNOWN, ACCEPTED, DECLINED}
