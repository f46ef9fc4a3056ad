/* Stand-in for the ad SDK's DataKey (an ad service, not served): a variant of stored data. */
package com.bribetra.sdk.model;

public final class DataKey {
    public final int index;

    public DataKey(int index) {
        this.index = index;
    }
}
