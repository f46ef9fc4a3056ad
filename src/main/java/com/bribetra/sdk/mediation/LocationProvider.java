/*
 * Looks up a location for ads, preferring the one from LocationHelper and falling back to the
 * AdRequest's location, then hands any location found to setLocation.
 */
package com.bribetra.sdk.mediation;

import android.content.Context;
import android.location.Location;

import com.bribetra.sdk.model.AdRequest;
import com.bribetra.sdk.util.location.LocationHelper;

public class LocationProvider {
    private void fetchLocation(Context context, AdRequest request) {
        Location location = LocationHelper.getLocation(context);
        // The request may be null; it is consulted only when LocationHelper returns no location.
        if (location == null && request != null) {
            location = request.location;
        }

        if (location != null) {
            setLocation(location);
        }
    }

    public void refreshLocation(Context context, AdRequest request) {
        fetchLocation(context, request);
    }

    public void setLocation(Location location) {
        // No implementation here; throws NullPointerException.
        throw null;
    }
}
