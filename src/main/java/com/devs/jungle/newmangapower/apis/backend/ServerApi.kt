/*
 * Declares one Retrofit endpoint that sends a code, a language, an app version and a device id as
 * query parameters and returns a Call for an AuthorizationMessage.
 */
package com.devs.jungle.newmangapower.apis.backend

import retrofit2.http.GET
import retrofit2.http.Query

interface ServerApi {

    companion object {
        var baseUrl = "https://app-server.example/"
            private set
    }

    /**
     * The id argument is sent as the code parameter, while androidId is sent as id.
     */
    @GET("/api/authorization")
    fun fetchAuthorization(@Query("code") id: String, @Query("lang") lang: String,
                           @Query("version") version: Int, @Query("id") androidId: String): retrofit2.Call<AuthorizationMessage>
}
