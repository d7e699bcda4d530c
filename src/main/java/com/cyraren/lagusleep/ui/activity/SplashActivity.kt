/*
 * Runs startup initialization behind a splash screen and then opens MainActivity. onCreate writes
 * first-run defaults, shows loading and calls init on the view model with this activity as the
 * callback. Success and failure both lead to navigateToMain. While resumed, navigation waits for a
 * connection change from checkConnectionManager and is posted to the handler with a short delay;
 * while paused, it starts at once. The isResumed flag, set in onResume and onPause, picks the
 * path.
 */
package com.cyraren.lagusleep.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import app.callback.InitCallback
import app.databinding.ProgressButtonBinding
import app.audio.AppPreferences
import app.music.InitViewModel
import com.cyraren.lagusleep.R
import vellaro.bananaone.ui.screen.BaseActivity
import app.core.util.MediaConnectionManager

class SplashActivity : BaseActivity(), View.OnClickListener, InitCallback {

    private var preferences: AppPreferences? = null
    private var viewModel: InitViewModel? = null
    private var binding: ProgressButtonBinding? = null
    private var isResumed: Boolean = true
    /**
     * Message code used both to post and to cancel the navigation message.
     */
    private val MSG_NAVIGATE: Int = 1102

    /**
     * Handler() binds to the looper of the thread that constructs the activity, so navigation runs
     * on that thread.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_NAVIGATE) {
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }
    }


    /**
     * Each connection callback cancels any queued navigation and posts a new one 50 ms later, so a
     * burst collapses into one start: callbacks at 0 and 30 ms navigate once, at about 80 ms. The
     * connected value is not checked.
     */
    private fun scheduleNavigation() {
        checkConnectionManager.addConnectionListener(object: MediaConnectionManager.ConnectionListener {
            override fun onConnectionChanged(connected: Boolean) {
                val msg: Message = handler.obtainMessage()
                handler.removeMessages(MSG_NAVIGATE)
                msg.what = MSG_NAVIGATE
                handler.sendMessageDelayed(msg, 50)
            }
        });
    }

    private fun navigateToMain() {
        if(isResumed) {
            scheduleNavigation()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    override fun onBackPressed() {
        // Back is swallowed while the loading flag is true.
        if(!binding!!.loading) {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        // Retry shows loading again and restarts init with this activity as the callback.
        if(v.id == R.id.myButtonRetry) {
            binding!!.setLoading(true)
            viewModel!!.init(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        binding?.button?.setOnClickListener(this)

        preferences = AppPreferences.getInstance(this)
        // Defaults are written only while isSetupDone is false.
        if (!preferences!!.isSetupDone) {
            preferences!!.setNotificationsEnabled(true)
            preferences!!.setLastPage(0)
            preferences!!.setShuffle(false)
            preferences!!.setVolumeLevel(0)
            // Marks the defaults as written, so they are set once.
            preferences!!.isSetupDone = true
        }

        // The view model is scoped to this activity, but init is still called on every onCreate.
        viewModel = ViewModelProviders.of(this).get(InitViewModel::class.java)
        binding?.setLoading(true)
        viewModel!!.init(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A navigation still queued must not start MainActivity from this destroyed screen.
        handler.removeMessages(MSG_NAVIGATE)
        binding!!.unbind()
    }

    override fun onFailed() {

        navigateToMain()

    }

    override fun onPause() {
        super.onPause()
        // Makes the next navigateToMain start MainActivity directly instead of waiting for a
        // connection callback.
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onSuccess() {
        // Hides the content before leaving.
        binding!!.container.setVisibility(View.INVISIBLE)
        navigateToMain()
    }

    override fun showProgress(message: String, progress: Int, indeterminate: Boolean) {
        binding!!.progressBar.setIndeterminate(indeterminate)
        binding!!.messageText.setText(message)
        // The progress value is applied only in determinate mode.
        if (!indeterminate)
            binding!!.progressBar.setProgress(progress)

    }

    override fun showLoading() {
        binding!!.setLoading(true)
    }
}
