/*
 * Retrofit endpoint: fetchChapter sends GET /api/ with id and type as query parameters, and the
 * configured converter turns the reply into a LayoutStyle.
 */
package com.devs.jungle.newmangapower.api.services;

import com.devs.jungle.newmangapower.ui.fragments.entries.models.LayoutStyle;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChapterService {

    @GET("/api/")
    Call<LayoutStyle> fetchChapter(@Query("id") String chapterId, @Query("type") String type);
}
