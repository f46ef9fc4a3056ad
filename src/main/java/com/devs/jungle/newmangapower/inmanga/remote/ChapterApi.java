/*
 * Retrofit endpoint: a GET to /chapter/getall with the manga's identification as the query,
 * returning the response as a DataWrapper.
 */
package com.devs.jungle.newmangapower.inmanga.remote;

import com.devs.jungle.newmangapower.api.responses.DataWrapper;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ChapterApi {

    @GET("/chapter/getall")
    Call<DataWrapper> getAllChapters(@Query("mangaIdentification") String mangaId);

}
