/*
 * Gson model that keeps the string found under the JSON key "data", read through getPayload.
 */
package com.devs.jungle.newmangapower.api.responses;

public class DataWrapper {

    @com.google.gson.annotations.SerializedName("data")
    private String payload;

    public String getPayload() {
        return payload;
    }
}
