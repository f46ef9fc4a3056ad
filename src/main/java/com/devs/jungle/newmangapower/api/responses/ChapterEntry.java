/*
 * Gson model for one chapter record: SerializedName maps the capitalized JSON keys, and Expose
 * marks the fields kept when Gson is set to require that annotation.
 */
package com.devs.jungle.newmangapower.api.responses;

public class ChapterEntry {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Identification")
    public String identification;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("Number")
    public Double number;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("FriendlyChapterNumberUrl")
    public String friendlyChapterNumberUrl;

    public String getIdentification() {
        return identification;
    }


    public Double getNumber() {
        return number;
    }
}
