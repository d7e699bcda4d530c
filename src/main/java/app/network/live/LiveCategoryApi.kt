/*
 * Declares a form-encoded POST to a URL given by the caller, carrying the datas and token fields;
 * Retrofit leaves out a field whose value is null.
 */
package app.network.live

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

interface LiveCategoryApi {
    @POST
    @FormUrlEncoded
    fun postData(
        @Url url: String,
        @Field("datas") datas: String?,
        @Field("token") token: String
    ): Call<Any>?
}
