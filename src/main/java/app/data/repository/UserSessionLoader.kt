/*
 * Fetches the home response, stores its serialised body as the session token in AppPreferences,
 * and reports the outcome through listener. listener must be set before fetchSession, because most
 * listener calls use !!.
 */
package app.data.repository

import android.app.Application
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.App
import com.google.gson.Gson
import app.callback.InitCallback
import app.audio.AppConfig
import app.audio.AppPreferences
import app.media.DataFolder
import app.network.artist.ArtistApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserSessionLoader(application: Application?) {
    private val app: App?
    val session: AppPreferences?
    var listener: InitCallback? = null

    init {
        // A null application passes this cast but throws at the next line.
        app = application as App?
        DataFolder.get(app!!)
        session = AppPreferences.getInstance(app)
    }

    /**
     * A failed fetch still counts as success when a non-empty token from an earlier fetch remains;
     * getSessionToken must not return null.
     */
    private fun notifyLoginResult() {
        val token = session?.getSessionToken()!!
        if (token.isEmpty()) {
            listener!!.onFailed()
        } else {
            listener!!.onSuccess()
        }
    }

    fun fetchSession() {
        listener!!.showLoading()
        listener!!.showProgress(app!!.getString(R.string.loading), 0, true)
        val call = ArtistApiClient.getInstance()!!.getApi()!!.getHome(AppConfig.homeUrl)!!
        call.enqueue(object : Callback<Any?> {
            override fun onFailure(call: Call<Any?>, t: Throwable) {
                notifyLoginResult()
            }

            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                // An error status has a null body; it goes the way of a transport error and stores
                // nothing. Any other body is serialised and stored as the token.
                if (response.body() == null) {
                    notifyLoginResult()
                    return
                }
                val data = Gson().toJson(response.body())
                session?.setSessionToken(data)
                if (listener != null) {
                    listener!!.onSuccess()
                }
            }
        })
    }
}
