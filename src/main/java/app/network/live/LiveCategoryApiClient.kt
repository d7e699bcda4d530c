/*
 * Supplies the LiveCategoryApi as a lazily created singleton: the first getInstance call builds
 * the shared OkHttpClient, then a Retrofit instance with a lenient Gson converter and main-thread
 * callbacks. Gson is the only converter, so a Call<Any> reply arrives as generic maps and lists
 * rather than raw text.
 */
package app.network.live

import android.os.Handler
import android.os.Looper
import app.audio.AppConfig
import app.network.BaseApiClient
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LiveCategoryApiClient private constructor() : BaseApiClient() {
    /**
     * Declared above the init block, so its null initializer runs before setupClient assigns it;
     * placed below init, the initializer would reset it to null.
     */
    private var api: LiveCategoryApi? = null

    fun getApi(): LiveCategoryApi?{
        return api
    }

    init {
        setupClient()
    }

    override fun setupClient() {
        super.setupClient()
        val gson = GsonBuilder()
            .setLenient()
            .create()

        val builder = Retrofit.Builder()
        builder.baseUrl(AppConfig.homeUrl)
        builder.callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        builder.addConverterFactory(GsonConverterFactory.create(gson))
        builder.client(client)
        api = builder.build().create(LiveCategoryApi::class.java)
    }

    companion object {
        private var instance: LiveCategoryApiClient? = null

        fun getInstance(): LiveCategoryApiClient? {
            if (instance == null) {
                instance = LiveCategoryApiClient()
            }
            return instance
        }
    }
}
