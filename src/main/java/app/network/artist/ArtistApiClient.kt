/*
 * Provides one lazily created ArtistApi bound to AppConfig.homeUrl, using the OkHttpClient from
 * BaseApiClient and delivering callbacks on the main thread. The overriding setupClient must call
 * super first, because the Retrofit builder needs the client that the base class sets.
 */
package app.network.artist

import android.os.Handler
import android.os.Looper
import app.audio.AppConfig
import app.network.BaseApiClient
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ArtistApiClient private constructor() : BaseApiClient() {
    private var api: ArtistApi? = null

    fun getApi(): ArtistApi? {
        return api
    }

    init {
        setupClient()
    }

    override fun setupClient() {
        super.setupClient()

        val gson = GsonBuilder().setLenient().create()

        val builder = Retrofit.Builder()
        builder.baseUrl(AppConfig.homeUrl)
        builder.callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        // Scalars is registered before Gson, and Retrofit tries converters in order, so String and
        // primitive bodies are handled as plain text and everything else as lenient JSON.
        builder.addConverterFactory(ScalarsConverterFactory.create())
        builder.addConverterFactory(GsonConverterFactory.create(gson))
        builder.client(client) // ⬅️ inject OkHttpClient dùng chung

        api = builder.build().create(ArtistApi::class.java)
    }

    companion object {
        private var instance: ArtistApiClient? = null

        fun getInstance(): ArtistApiClient? {
            if (instance == null) {
                instance = ArtistApiClient()
            }
            return instance
        }
    }
}
