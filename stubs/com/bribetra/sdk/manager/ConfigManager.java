/* Stand-in for the ad SDK's ConfigManager (an ad service, not served): the default configuration, fetched from nowhere. */
package com.bribetra.sdk.manager;

import com.bribetra.sdk.model.SdkConfig;

public final class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private final SdkConfig config = new SdkConfig();

    public static ConfigManager getInstance() {
        return instance;
    }

    public SdkConfig getConfig(boolean allowStored, boolean allowDefault) {
        return config;
    }
}
