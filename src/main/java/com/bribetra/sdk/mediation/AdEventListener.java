/*
 * Callbacks for an ad being shown or failing, invoked by AdController.
 */
package com.bribetra.sdk.mediation;

public interface AdEventListener {

    void onAdShown();

    void onAdError(AdError error);
}
