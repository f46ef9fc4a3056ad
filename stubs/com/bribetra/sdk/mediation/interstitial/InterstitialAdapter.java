/* Stand-in for the ad SDK's InterstitialAdapter (an ad service, not served): an interstitial of one network. */
package com.bribetra.sdk.mediation.interstitial;

import com.bribetra.sdk.mediation.ActivityMediationAdapter;

public interface InterstitialAdapter extends ActivityMediationAdapter {
}
