/*
 * Runs the full-screen player: it hosts NowPlayingFragment and forwards the playback-state,
 * metadata and queue callbacks from BasePlayerActivity to it. Between playback-state updates, a
 * linear ValueAnimator moves the fragment's progress from the reported position to the track's
 * total duration. The like button adds or removes the saved song as a favorite through viewModel,
 * and its checked state follows the favorite LiveData. Liking a non-local song schedules a
 * love-count report on a Handler, and repeated likes are collapsed into one report. A
 * ContentObserver on system settings is registered in onCreate and unregistered in onDestroy.
 */
package com.cyraren.lagusleep.ui.activity

import android.animation.ValueAnimator
import android.content.Context
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.ui.fragment.other.nowplaying.NowPlayingFragment
import com.like.LikeButton
import com.like.OnLikeListener
import app.callback.listener.BooleanCallback
import app.callback.listener.SongCallback

class MusicPlayerActivity : BasePlayerActivity(), ValueAnimator.AnimatorUpdateListener, View.OnClickListener {
    /**
     * At most one animator exists at a time; each playback-state change cancels it and may create
     * a new one.
     */
    private var progressAnimator: ValueAnimator? = null
    /**
     * Set in showNowPlayingFragment. onPlaybackStateChanged dereferences it with !! while playing.
     */
    private var nowPlayingFragment: NowPlayingFragment? = null
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so the
     * report runs on that thread.
     */
    private val handler = Handler()

    private var settingsObserver: SettingsObserver? = null
    inner class SettingsObserver(context: Context?, handler: Handler?) : ContentObserver(handler) {
        override fun deliverSelfNotifications(): Boolean {
            return false
        }

        override fun onChange(selfChange: Boolean) { }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_player)
        // Initialize the observer
        settingsObserver = SettingsObserver(this, Handler())
        // With notifyForDescendants true, a change under any Settings.System URI reaches the
        // observer. The onDestroy unregister must stay paired with this call.
        contentResolver.registerContentObserver(
            Settings.System.CONTENT_URI,
            true,
            settingsObserver!!
        )

        setupViews()
    }

    private fun showNowPlayingFragment() {
        nowPlayingFragment = NowPlayingFragment()
        val transaction = supportFragmentManager.beginTransaction()
        // Replaces the one restored after a rotation, so only the fragment that gets the updates shows.
        transaction.replace(R.id.myContentPlaying, nowPlayingFragment!!)
        transaction.commit()
    }

    fun setupViews(){
        showNowPlayingFragment()
        findViewById<ImageButton>(R.id.myImageButtonDown).setOnClickListener(this)

        findViewById<LikeButton>(R.id.myLikeButton).setOnLikeListener(object : OnLikeListener {
            override fun liked(likeButton: LikeButton) {
                // The song is looked up by its saved id before favoriting; if the lookup returns
                // null, the like does nothing.
                viewModel!!.getSongById(settings!!.savedSongId,object : SongCallback {
                    override fun onSongLoaded(song: Song?) {
                        if(song != null){
                            viewModel!!.favoriteWithCallback(song,object : BooleanCallback{
                                override fun onResult(result: Boolean) {
                                    // Called after the favorite call completes, whatever the
                                    // result.
                                    onDeleteFinished()
                                    // The delayed love-count report is scheduled only for songs
                                    // that are neither local nor downloaded.
                                    if (!song.isLocal) {
                                        requestLoveCountReport(this@MusicPlayerActivity)
                                    }
                                }
                            })
                        }
                    }
                })
            }

            override fun unLiked(likeButton: LikeButton) {
                // Unliking removes by id without a lookup and schedules no report.
                viewModel!!.removeFavoriteById(settings!!.savedSongId,object : BooleanCallback {
                    override fun onResult(result: Boolean) {
                        onDeleteFinished()
                    }
                })
            }
        })

        // Any non-null favorite value shows the button as liked. fetchFavorite in
        // onMetadataChanged refreshes the value for the current song.
        viewModel!!.favorite.observe(this, Observer { findViewById<LikeButton>(R.id.myLikeButton).setLiked(it != null) })
    }

    override fun navigateToArtist(fragment: Fragment, artistId: Int) {

    }

    override fun navigateToAlbum(fragment: Fragment, albumId: Int, artistId: Int) {

    }

    private fun scheduleLoveCountReport() {
        // Removing the pending runnable first debounces the report: three likes 300 ms apart
        // produce one report, 1000 ms after the last like.
        handler.removeCallbacks(loveCountRunnable)
        handler.postDelayed(loveCountRunnable, LOVE_COUNT_REPORT_DELAY)
    }

    private val loveCountRunnable = Runnable {
        // savedSongId is read when the runnable fires, not when the like happened.
        viewModel!!.updateSongCount(false, settings!!.savedSongId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The progress animator would otherwise run on to the end of the song on this closed screen.
        progressAnimator?.cancel()
        // Unregister the observer
        contentResolver.unregisterContentObserver(settingsObserver!!)
    }

    //observe media changes===============================================
    override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
        // The old animator is stopped first so two animators never write progress at the same
        // time.
        progressAnimator?.cancel()
        progressAnimator = null

        // Fall back to the saved position when none is reported
        var position = state.position.toInt()
        // For example, a reported position of 0 with 42000 saved starts the bar at 42000. A
        // negative reported position falls back the same way.
        if(position <=0){
           if(settings!!.savedPosition > 0) position = settings!!.savedPosition
        }

        if (state.state == PlaybackStateCompat.STATE_PLAYING) {
            // The remaining time is scaled by speed. For example, with a total of 200000, a
            // position of 50000 and a speed of 2.0, the animator gets 75000 ms.
            val duration = ((this.nowPlayingFragment!!.totalDuration() - position) / state.playbackSpeed).toInt()

            // This checks the raw reported position, not the fallback. With no remaining time, no
            // animator runs and progress comes only from updatePlaybackState.
            if (state.position >= 0 && duration > 0) {
                progressAnimator = ValueAnimator.ofInt(position, this.nowPlayingFragment!!.totalDuration().toInt()).setDuration(duration.toLong())
                progressAnimator!!.interpolator = LinearInterpolator()
                progressAnimator!!.addUpdateListener(this)
                progressAnimator!!.start()
            }
        }

        this.nowPlayingFragment?.updatePlaybackState(state)
    }

    override fun onMetadataChanged(mediaMetadata: MediaMetadataCompat) {
        // The button is enabled here, and then hidden if no stored song matches the saved id,
        // since visibility is set from the async lookup.
        findViewById<LikeButton>(R.id.myLikeButton).isEnabled=true
        this.nowPlayingFragment?.updateMetadata(mediaMetadata)
        viewModel!!.getSongById(settings!!.savedSongId,object : SongCallback {
            override fun onSongLoaded(song: Song?) {
                findViewById<LikeButton>(R.id.myLikeButton).visibility= if (song != null )  View.VISIBLE else View.GONE
            }
        })
        viewModel!!.fetchFavorite(settings!!.savedSongId)
    }

    override fun onQueueChanged() {
        super.onQueueChanged()
        this.nowPlayingFragment?.refreshQueue()
    }

    override fun onMediaReady() {
    }
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // While the user is seeking, the animator cancels itself so it does not overwrite the
        // drag. It is not restarted until the next playback-state change.
        if (nowPlayingFragment != null && nowPlayingFragment!!.isSeeking()) {
            animation.cancel()
            return
        }
        // The value is an Int because the animator was built with ofInt.
        val progress = animation.animatedValue as Int
        nowPlayingFragment?.setProgress(progress)
    }
    // on click ui=========================================================
    override fun onClick(view: View) {
        if (view.id == R.id.myImageButtonDown) {
            onBackPressed()
        }
    }

    companion object {
        private const val LOVE_COUNT_REPORT_DELAY = 1000L

        /**
         * This gives the nested like callback a way to call the private scheduler on a given
         * activity instance.
         */
        fun requestLoveCountReport(playerActivity: MusicPlayerActivity) {
             playerActivity.scheduleLoveCountReport()
        }
    }
}
