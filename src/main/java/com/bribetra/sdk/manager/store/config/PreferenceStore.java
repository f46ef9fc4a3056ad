/*
 * Reads, writes and clears one saved SDK config.
 */
package com.bribetra.sdk.manager.store.config;

import com.bribetra.sdk.model.SdkConfig;

public interface PreferenceStore {
    SdkConfig get();

    void set(SdkConfig config);

    void clear();
}
