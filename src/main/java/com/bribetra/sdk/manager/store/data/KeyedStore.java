/*
 * Reads and writes StoredData for a given DataKey; each implementation chooses where it is kept.
 */
package com.bribetra.sdk.manager.store.data;

import com.bribetra.sdk.model.DataKey;
import com.bribetra.sdk.model.StoredData;

public interface KeyedStore {

    StoredData get(DataKey key);

    void set(DataKey key, StoredData data);

}
