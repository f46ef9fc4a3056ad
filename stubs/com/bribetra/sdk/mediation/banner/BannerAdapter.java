/* Stand-in for the ad SDK's BannerAdapter (an ad service, not served): a banner of one network. */
package com.bribetra.sdk.mediation.banner;

import com.bribetra.sdk.mediation.MediationAdapter;

public interface BannerAdapter extends MediationAdapter {
}
