/* Stand-in for the ad SDK's ConsentListener (an ad service, not served): told of consent changes. */
package com.bribetra.sdk.consent;

public interface ConsentListener {
}
