/*
 * A KeyedStore that keeps nothing: every get returns null and set discards its data.
 */
package com.bribetra.sdk.manager.store.data;

import com.bribetra.sdk.model.DataKey;
import com.bribetra.sdk.model.StoredData;

/**
 * Null object.
 */
public final class NullKeyedStore implements KeyedStore {
    @Override
    public final StoredData get(DataKey key) {
        return null;
    }

    @Override
    public final void set(DataKey key, StoredData data) {
    }
}
