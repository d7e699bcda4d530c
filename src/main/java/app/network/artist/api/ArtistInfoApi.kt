/*
 * Declares a GET request whose fixed query string selects JSON output, autocorrect and the
 * artist.getinfo method. The artist and lang arguments become extra query parameters, and the
 * caller supplies the Cache-Control header.
 */
package app.network.artist.api

import app.network.artist.model.ArtistInfoResponse
import retrofit2.Call
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.GET

interface ArtistInfoApi {

    companion object

    @GET("?format=json&autocorrect=1&api_key=YOUR_API_KEY&method=artist.getinfo")
    fun getArtistInfo(
        @Query(value = "artist") artistKey: String,
        @Query(value = "lang") lang: String,
        @Header(value = "Cache-Control") type: String,
    ): Call<ArtistInfoResponse>?
}
