package app.network.search

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface ApiService {

    @GET
    fun search(@Url url: String?): Call<Any?>?

    @GET
    fun get(@Url url: String): Call<Any>
}
