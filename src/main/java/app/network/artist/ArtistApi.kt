package app.network.artist

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface ArtistApi {

    @GET
    fun getHome(@Url url: String): Call<Any?>?
}
