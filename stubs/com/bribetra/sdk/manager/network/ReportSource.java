/* Stand-in for the ad SDK's ReportSource (an ad service, not served): reports nothing. */
package com.bribetra.sdk.manager.network;

public final class ReportSource {
    private static final ReportSource instance = new ReportSource();

    public static ReportSource getInstance() {
        return instance;
    }
}
