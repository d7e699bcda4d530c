/*
 * Builds an ApiService with its own OkHttpClient rather than the BaseApiClient one, using
 * 10-second connect and read timeouts (10 * 1000 ms), a logging interceptor that logs nothing, and
 * lenient Gson parsing. Each instance creates a new client during construction, and service can be
 * read by any caller but is assigned only here.
 */
package app.network.search

import android.os.Handler
import android.os.Looper
import app.audio.AppConfig
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * baseUrl is taken but the Retrofit base URL comes from AppConfig.homeUrl, so the argument
 * has no effect on requests.
 */
class SearchApiClient internal constructor(baseUrl: String) {

    private var httpClient: OkHttpClient? = null
    var service: ApiService? = null
        private set

    init {
        createService(baseUrl)
    }

    protected fun createService(baseUrl: String) {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)

        val builder = OkHttpClient.Builder()
        builder.connectTimeout((10 * 1000).toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout((10 * 1000).toLong(), TimeUnit.MILLISECONDS)
        builder.addInterceptor(loggingInterceptor)
        httpClient = builder.build()

        val gson = GsonBuilder()
            .setLenient()
            .create()

        val retrofit = Retrofit.Builder()
        retrofit.baseUrl(AppConfig.homeUrl)
        // Callbacks are posted to the main looper, so callers may update views inside them.
        retrofit.callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        retrofit.addConverterFactory(GsonConverterFactory.create(gson))
        retrofit.client(httpClient)
        service = retrofit.build().create(ApiService::class.java)
    }
}
