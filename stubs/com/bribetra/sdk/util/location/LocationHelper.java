/* Stand-in for the ad SDK's LocationHelper (an ad service, not served): no location is ever read. */
package com.bribetra.sdk.util.location;

import android.content.Context;
import android.location.Location;

public final class LocationHelper {
    public static Location getLocation(Context context) {
        return null;
    }
}
