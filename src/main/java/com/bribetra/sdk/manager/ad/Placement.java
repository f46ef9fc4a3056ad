/*
 * Wraps the store configuration that an ad placement was built from.
 */
package com.bribetra.sdk.manager.ad;

import com.bribetra.sdk.model.StoreConfig;

public final class Placement {

    public StoreConfig source;

    public Placement(StoreConfig source) {
        this.source = source;
    }
}
