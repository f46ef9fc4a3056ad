/* Stand-in for the ad SDK's EventLogger (an ad service, not served): events go to the device log, no tracking URL is called. */
package com.bribetra.sdk.manager.ad.event;

import com.bribetra.sdk.util.Logger;

import java.util.List;

public final class EventLogger {
    public EventLogger(boolean retry, boolean background) {
    }

    public void log(String event, List<String> urls, String placement, String creative) {
        Logger.logApiCall(event + " " + urls);
    }
}
