package app.network.live

import retrofit2.Call
import retrofit2.z.b_2
import retrofit2.z.d_2
import retrofit2.z.l
import retrofit2.z.u

interface LiveCategoryApi {
    /**
     * Each call posts to the full url given, not to a path under the base URL, with datas and
     * token as fields.
     */
    @d_2
    @l
    fun postData(
        @u url: String,
        @b_2("datas") key: String?,
        @b_2("token") token: String
    ): Call<Any>?
}
