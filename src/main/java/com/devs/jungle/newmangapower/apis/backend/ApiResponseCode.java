/*
 * Backend response codes; Gson maps a JSON value such as "203" to its constant through
 * @SerializedName, and each constant stores the same number.
 */
package com.devs.jungle.newmangapower.apis.backend;

import com.google.gson.annotations.SerializedName;

public enum ApiResponseCode {
    @SerializedName("200")
    OK(200),
    @SerializedName("201")
    NEW_APP_AVAILABLE(201),
    @SerializedName("202")
    UPGRADE(202),
    @SerializedName("203")
    BLOCK(203),
    @SerializedName("204")
    OK_2(204);

    private final int code;

    ApiResponseCode(int code) {
        this.code = code;
    }
}
