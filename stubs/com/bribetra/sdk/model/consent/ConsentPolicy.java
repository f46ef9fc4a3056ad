/* Stand-in for the ad SDK's ConsentPolicy (an ad service, not served): how a network asks for consent. */
package com.bribetra.sdk.model.consent;

public enum ConsentPolicy {
    NONE, REQUIRED;

    public static ConsentPolicy parse(String value) {
        return "required".equalsIgnoreCase(value) ? REQUIRED : NONE;
    }
}
