/* Stand-in for the ad SDK's StoredData (an ad service, not served): a stored JSON value. */
package com.bribetra.sdk.model;

import org.json.JSONObject;

public final class StoredData {
    public boolean doNotPersist;
    private final JSONObject json;

    public StoredData(JSONObject json) {
        this.json = json;
    }

    public JSONObject toJson() {
        return json;
    }

    public static StoredData from(JSONObject json) {
        return new StoredData(json);
    }
}
