/*
 * Gives API clients one OkHttpClient setup: a subclass calls setupClient, which builds a client
 * with 5-second connect and read timeouts (20 * 250 ms) and a logging interceptor set to log
 * nothing. After that the subclass reads client, which stays null until then.
 */
package app.network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

open class BaseApiClient {
    /** OkHttpClient dùng chung cho các lớp con */
    protected var client: OkHttpClient? = null
        private set

    /**
     * Hàm tạo client dùng chung
     */
    protected open fun setupClient() {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE)
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(20 * 250L, TimeUnit.MILLISECONDS)
        builder.readTimeout(20 * 250L, TimeUnit.MILLISECONDS)
        builder.addInterceptor(loggingInterceptor)
        client = builder.build()
    }
}
