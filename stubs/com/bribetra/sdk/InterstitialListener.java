/* Stand-in for the ad SDK's interstitial listener (an ad service, not served). */
package com.bribetra.sdk;

public interface InterstitialListener {
    void a();

    void b();

    void onAdClosed();

    void onAdClicked();

    void onError(String message);
}
