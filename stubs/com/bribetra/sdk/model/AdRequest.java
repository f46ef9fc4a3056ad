/* Stand-in for the ad SDK's AdRequest (an ad service, not served): what the app tells about a request. */
package com.bribetra.sdk.model;

import android.location.Location;

public final class AdRequest {
    public Location location;
}
