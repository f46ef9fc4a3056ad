package com.bribetra.sdk.mediation;

import android.app.Activity;

import com.bribetra.sdk.error.network.NetworkException;

/**
 * Cette interface décrit un adaptateur affiché depuis une Activity.
 */
public interface ActivityMediationAdapter extends MediationAdapter {
    /**
     * Affiche une publicité.
     */
    void show(Activity callerActivity);

    /**
     * Declared to throw NetworkException when preparation fails.
     */
    void prepare() throws NetworkException;
}
