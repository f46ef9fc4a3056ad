/* Stand-in for the ad SDK's RewardedAdapter (an ad service, not served): a rewarded ad of one network. */
package com.bribetra.sdk.mediation.rewarded;

import com.bribetra.sdk.mediation.ActivityMediationAdapter;

public interface RewardedAdapter extends ActivityMediationAdapter {
}
