/* Stand-in for the ad SDK's interstitial listener (an ad service, not served), under the short name that the app uses. */
package com.bribetra.sdk;

public interface f_2 {
    void a();

    void b();

    void c();

    void onAdClicked();

    void onError(String message);
}
