/* Stand-in for the ad SDK's InterstitialEventListener (an ad service, not served): interstitial events. */
package com.bribetra.sdk.mediation.interstitial;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdStateListener;

public interface InterstitialEventListener extends AdStateListener {
    void onAdDismissed();

    void onAdRequested(InterstitialAdapter adapter);

    void onAdError(InterstitialAdapter adapter, AdError error);
}
