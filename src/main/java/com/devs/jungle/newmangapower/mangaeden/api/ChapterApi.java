/*
 * Declares the Retrofit endpoint that fetches a chapter's page list as JSON, with the chapter id
 * filled into the path.
 */
package com.devs.jungle.newmangapower.mangaeden.api;

import com.devs.jungle.newmangapower.apis.models.WebChapterPages;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ChapterApi {
    @GET(value = "/api/chapter/{chapter}/")
    Call<WebChapterPages> fetchChapterPages(@Path(value = "chapter") String chapterId);
}
