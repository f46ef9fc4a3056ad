/*
 * Describes a failed ad operation as the adapter involved, a FailureReason and an optional
 * message, which comes either from a string or from ThrowableUtils.describe applied to a
 * Throwable.
 */
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.util.ThrowableUtils;

public final class AdError {

    public MediationAdapter mediationAdapter;
    public FailureReason placementReason;
    private String message = null;

    public AdError(MediationAdapter mediationAdapter, FailureReason placementReason) {
        this.mediationAdapter = mediationAdapter;
        // The adapter must be non-null, since calling getNetwork on null throws a
        // NullPointerException.
        this.mediationAdapter.getNetwork();
        this.placementReason = placementReason;
    }

    /**
     * Without a message, as after the two-argument constructor, this returns "Unknown".
     */
    public final String getMessage() {
        return this.message == null ? "Unknown" : this.message;
    }

    public AdError(MediationAdapter mediationAdapter, FailureReason placementReason, String message) {
        this(mediationAdapter, placementReason);
        this.message = message;
    }

    public AdError(MediationAdapter mediationAdapter, FailureReason placementReason, Throwable throwable) {
        this(mediationAdapter, placementReason);
        this.message = ThrowableUtils.describe(throwable);
    }

    public enum FailureReason {
        /**
         * Each value string equals its constant's name.
         */
        INTEGRATION("INTEGRATION"), NO_MORE_INVENTORY("NO_MORE_INVENTORY"), NETWORK("NETWORK"), UNKNOWN("UNKNOWN");

        public String value;

        FailureReason(String value) {
            this.value = value;
        }

        public static FailureReason[] getAll() {
            return values().clone();
        }
    }
}
