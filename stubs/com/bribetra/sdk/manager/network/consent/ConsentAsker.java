/* Stand-in for the ad SDK's ConsentAsker (an ad service, not served): no consent form is shown. */
package com.bribetra.sdk.manager.network.consent;

import android.app.Activity;

import com.bribetra.sdk.manager.network.AdapterFactory;
import com.bribetra.sdk.manager.network.NetworkRegistry;
import com.bribetra.sdk.manager.network.ReportSource;
import com.bribetra.sdk.util.Logger;

public final class ConsentAsker {
    public ConsentAsker(AdapterFactory factory, NetworkRegistry registry, ReportSource reportSource) {
    }

    public void ask(Activity activity) {
        Logger.logApiCall("consent asked");
    }
}
