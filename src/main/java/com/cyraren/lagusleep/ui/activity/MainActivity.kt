/*
 * Hosts drawer and toolbar navigation on top of PlayerBarActivity and passes player, delete and
 * permission events to the fragment shown in the navigation host. onCreate sets up the views and
 * navigation, builds the exit dialog and registers a receiver that sets recordDone. onDestroy
 * unregisters that receiver. The event callbacks each take the nav host's first child fragment and
 * call a refresh method chosen by its type. Once media is ready, the launch intent is handled: a
 * search action resumes playback, and a data URI is turned into songs in the background and
 * played.
 */
package com.cyraren.lagusleep.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.ui.fragment.baseoffline.BaseDetailSongFragment
import com.cyraren.lagusleep.ui.fragment.library.LibraryFragment
import com.cyraren.lagusleep.ui.fragment.library.detail.BaseDetailLibraryFragment
import com.cyraren.lagusleep.ui.fragment.live.BaseLiveSongFragment
import com.cyraren.lagusleep.ui.fragment.other.FavoriteFragment
import com.google.android.material.navigation.NavigationView
import app.audio.LyricsFetcher
import app.audio.AudioUtils
import vellaro.bananaone.ui.dialog.RateAppDialog
import com.flurry.android.FlurryAgent
import es.dmoral.toasty.Toasty
import app.core.util.BroadcastHelper
import sdk.config.center.ConfigurationCenterPref

class MainActivity : PlayerBarActivity() {

    /**
     * Assigned in setupViews and passed to AppBarConfiguration, so up on a top-level screen opens
     * the drawer.
     */
    lateinit var drawerLayout: DrawerLayout
    /**
     * Null until buildExitDialog runs in onCreate; showExitDialog and the dialog's button handlers
     * rely on that order.
     */
    private var exitDialog: RateAppDialog? = null

    /**
     * Starts false; recordDoneReceiver is the only code here that changes it.
     */
    var recordDone: Boolean? = false

    // Marks that a recording has been finished
    private val recordDoneReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            recordDone = true
        }
    }

    /**
     * Built in setupViews; onSupportNavigateUp before that would throw, as the lateinit is unset.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        initialize()
        buildExitDialog()
        // Paired with the unregisterReceiver call in onDestroy; only broadcasts with exactly this
        // action string set recordDone.
        registerReceiver(
            recordDoneReceiver,
            IntentFilter("com.cyraren.lagusleep.ui.activity.activity.ACTION_RECORD_DONE")
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(recordDoneReceiver)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 10102 is handled. Failing either AudioUtils check shows the same
        // warning and reports a denial, and success is reported only when both checks pass.
        if (requestCode == 10102) {
            if (!AudioUtils.hasNoRationaleRequired(this, *getPermissions())) {
                Toasty.warning(context, R.string.grant_message, Toast.LENGTH_SHORT).show()
                notifyPermissionResult(false, requestCode)
            } else if (!AudioUtils.arePermissionsGranted(this, *getPermissions())) {
                notifyPermissionResult(false, requestCode)
                Toasty.warning(context, R.string.grant_message, Toast.LENGTH_SHORT).show()
            } else
                notifyPermissionResult(true, requestCode)
        }
    }


    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        // Tries up-navigation in the graph first, using the top-level ids in appBarConfiguration;
        // only if that fails does the default handling run.
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    private fun buildExitDialog() {
        // The config is read once per build, so the third button uses the rate link from that
        // moment; resetExitDialog reads it again.
        val adConfig = ConfigurationCenterPref.getInstance(this).config
        exitDialog = RateAppDialog.Builder(this)
            .setTitle(getString(R.string.exit_app))
            .setMessage(getString(R.string.rate_me))
            .setSecondButton(getString(R.string.cancel)) { _, _ ->
                exitDialog!!.loadAd()
            }
            .setFirstButton(getString(R.string.exit)) { _, _ ->
                finish()
            }
            .setThirdButton(getString(R.string.rate_now)) { _, _ ->

                val rateLink = adConfig?.nextone
                // A non-empty nextone value is opened as a URL; a null or empty one opens this
                // package's store listing instead.
                if (!rateLink.isNullOrEmpty()) {
                    BroadcastHelper.openUrl(context, rateLink)
                } else {
                    BroadcastHelper.openStoreListing(context, packageName)
                }

                exitDialog!!.loadAd()


            }
            .setExit(true)
            .setIcon(R.drawable.ic_exit)
            .build()
    }

    /**
     * Acts only when the first child fragment is a LibraryFragment and the code is 10102: it sets
     * content visibility and sets up the view pager only on a grant.
     */
    fun notifyPermissionResult(granted: Boolean, requestCode: Int) {
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment != null) {
            val fragments = fragment.childFragmentManager.fragments
            val main = fragments[0]
            if (main != null) {
                if (main is LibraryFragment && requestCode == 10102) {
                    main.setContentVisible(granted)
                    if (granted) {
                        main.setupViewPager()
                    }
                }

            }
        }
    }

    /**
     * A LibraryFragment refreshes all its pages, a BaseDetailLibraryFragment reloads its data, and
     * any other screen is left as it is.
     */
    override fun onDeleteStarted() {
        super.onDeleteStarted()
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment != null) {
            val fragments = fragment.childFragmentManager.fragments
            val main = fragments[0]
            if (main != null) {
                if (main is LibraryFragment) {

                    main.refreshAllPages()
                } else if (main is BaseDetailLibraryFragment) {
                    main.loadData()
                }
            }
        }
    }

    /**
     * Of all screens, only FavoriteFragment reacts when deletion finishes.
     */
    override fun onDeleteFinished() {
        super.onDeleteFinished()

        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment != null) {
            val fragments = fragment.childFragmentManager.fragments
            val main = fragments[0]
            if (main != null) {
                if (main is FavoriteFragment) {
                    main.reloadSongs()
                }
            }
        }
    }

    /**
     * Handling waits for this callback because the search path needs mediaBrowserHelper's
     * transport controls.
     */
    override fun onMediaReady() {
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {

        if (intent == null) {
            return
        }
        val data: Uri? = intent.data

        if (intent.action != null) {

            // A media search intent only resumes playback; the search query is not read.
            if (intent.action == MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH) {
                if (mediaBrowserHelper!!.getTransportControls() != null) {
                    mediaBrowserHelper!!.getTransportControls()!!.play()
                }
            }
        }


        // A non-empty URI is resolved on the thread pool so the UI thread stays free.
        if (data != null && data.toString().isNotEmpty()) {

            ImportSongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data)
        }
    }

    /**
     * LibraryFragment reloads its songs, while detail and live song screens only redraw their
     * adapters.
     */
    override fun onPlaybackUpdated() {
        super.onPlaybackUpdated()

        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        if (fragment != null) {
            val fragments = fragment.childFragmentManager.fragments

            val main = fragments[0]

            if (main != null) {
                if (main is LibraryFragment) {
                    main.refreshSongs()
                } else if (main is BaseDetailSongFragment) {
                    main.notifyAdapterChanged()
                } else if (main is BaseLiveSongFragment) {
                    main.notifyAdapterChanged()
                }

            }
        }
    }


    override fun setupViews() {
        super.setupViews()
        setSupportActionBar(findViewById(R.id.toolbar))


        drawerLayout = findViewById(R.id.drawer_layout)
        navController = findNavController(R.id.nav_host_fragment)
        // These ids count as top-level and get the drawer icon; the fallback returning false means
        // up does nothing more once the graph cannot go up.
        appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.nav_home, R.id.nav_library, R.id.nav_favorite, R.id.nav_game, R.id.nav_plocicy
            )
        ).setOpenableLayout(drawerLayout)
            .setFallbackOnNavigateUpListener { false }.build()

        setupActionBarWithNavController(navController, appBarConfiguration)

        val navView: NavigationView = findViewById(R.id.nav_view)
        navView.setupWithNavController(navController)
        // Each destination change logs its label as an event and closes an open drawer. The bottom
        // bar is hidden only on nav_plocicy.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            FlurryAgent.logEvent(destination.label.toString())
            showBottomBar()

            if (drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.closeDrawer(GravityCompat.START)

            if (destination.id == R.id.nav_plocicy) {
                hideBottomBar()
            } else showBottomBar()
        }


    }

    /**
     * Returns songs for the URI from the background thread; a null or empty result plays nothing.
     */
    private inner class ImportSongTask : AsyncTask<Uri, Void, List<Song>>() {
        override fun doInBackground(vararg params: Uri): List<Song>? {
            return LyricsFetcher.songsForUri(context, params[0])
        }

        override fun onPostExecute(result: List<Song>?) {
            super.onPostExecute(result)
            if (result != null) {
                if (result.isNotEmpty()) {
                    playSongListAt(0, result)
                }
            }
            // Replaced whatever the result, so a later onMediaReady does not import the same URI
            // again.
            intent = Intent()
        }
    }

    fun hasPermissions(): Boolean {
        return AudioUtils.arePermissionsGranted(this, *getPermissions());
    }

    /**
     * Dismisses a dialog that is showing before building its replacement.
     */
    fun resetExitDialog() {
        exitDialog?.apply {
            if (isShowing) dismiss()
        }
        buildExitDialog()
    }

    fun showExitDialog() {
        // This requires that buildExitDialog has already run, which onCreate ensures.
        exitDialog!!.show()
    }

    /**
     * The result arrives in onRequestPermissionsResult, which ignores any code except 10102.
     */
    fun requestPermissions(requestCode: Int) {
        ActivityCompat.requestPermissions(this, getPermissions(), requestCode)
    }
}
