/* Stand-in for the ad SDK's RewardedEventListener (an ad service, not served): rewarded ad events. */
package com.bribetra.sdk.mediation.rewarded;

import com.bribetra.sdk.mediation.AdError;
import com.bribetra.sdk.mediation.AdStateListener;

public interface RewardedEventListener extends AdStateListener {
    void onRewardedAdDismissed();

    void onRewardedLoaded();

    void onAdRequested(RewardedAdapter adapter);

    void onAdError(RewardedAdapter adapter, AdError error);
}
