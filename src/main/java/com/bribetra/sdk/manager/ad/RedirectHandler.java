/*
 * Starts an automatic redirect for a cached creative when the access guard allows the
 * auto-redirect feature under the current config.
 */
package com.bribetra.sdk.manager.ad;

import com.bribetra.sdk.manager.ConfigManager;
import com.bribetra.sdk.model.AccessAction;
import com.bribetra.sdk.model.AdFeature;
import com.bribetra.sdk.model.cache.CacheGroup;
import com.bribetra.sdk.request.RedirectTask;
import com.bribetra.sdk.util.AccessGuard;

public final class RedirectHandler {

    private ConfigManager config;
    private Placement placement;
    private AccessGuard accessGuard;

    public RedirectHandler(ConfigManager config, Placement placement, AccessGuard accessGuard) {
        this.config = config;
        this.placement = placement;
        this.accessGuard = accessGuard;
    }

    public final void trigger(CacheGroup cacheGroup, String creative, long now, Long periodToRedirect) {
        // The guard is checked against the config fetched with both flags set; the task starts
        // only if the guard grants SHOW for AutoRedirect.
        if (this.accessGuard.check(this.config.getConfig(true, true), AdFeature.AutoRedirect, AccessAction.SHOW)) {
            RedirectTask task = new RedirectTask();

            task.placement = this.placement.source;

            task.group = cacheGroup;
            task.name = creative;
            task.time = now;
            task.duration = periodToRedirect;

            task.start();
        }
        // The report runs whether or not the check passed, so every trigger call is recorded.
        this.accessGuard.report(AdFeature.AutoRedirect, AccessAction.SHOW);
    }

}
