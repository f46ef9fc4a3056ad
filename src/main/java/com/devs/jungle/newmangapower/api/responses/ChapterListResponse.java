/*
 * Gson model for a chapter list: the JSON array under "result" fills results, which stays null
 * when the key is absent.
 */
package com.devs.jungle.newmangapower.api.responses;

import java.util.List;

public class ChapterListResponse {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("result")
    public List<com.devs.jungle.newmangapower.api.responses.ChapterEntry> results = null;

}
