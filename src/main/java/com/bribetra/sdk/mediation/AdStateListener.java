/*
 * Callback receiving the MediationAdapter whose ad state has changed.
 */
package com.bribetra.sdk.mediation;

public interface AdStateListener {

    void onAdChanged(MediationAdapter adapter);

}
