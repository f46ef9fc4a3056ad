/*
 * Retrofit interface for the site's search endpoint: the title goes in the query parameter, and
 * Gson maps the JSON reply into suggestions holding value and data strings.
 */
package site.norlaza

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface NorlazaApi {

    @GET("/search")
    fun search(@Query("query") query: String): Call<SuggestionsList>

    data class SuggestionsList(
        @SerializedName("suggestions") val suggestions: List<Suggestions>?
    )

    data class Suggestions(
        @SerializedName("value") val value: String?,
        @SerializedName("data") val data: String?
    )

}
