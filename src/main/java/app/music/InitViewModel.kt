/*
 * Puts the caller's InitCallback on a UserSessionLoader built from the application, then starts
 * its session fetch, so the listener is set before fetching begins.
 */
package app.music

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.data.repository.UserSessionLoader
import app.callback.InitCallback

class InitViewModel internal constructor(application: Application) :
    AndroidViewModel(application) {

    private val repository = UserSessionLoader(application)

    fun init(initListener: InitCallback){
        repository.listener = initListener
        repository.fetchSession()
    }

}
