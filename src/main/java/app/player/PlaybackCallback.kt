package app.player

import android.support.v4.media.session.PlaybackStateCompat

/**
 * Receives state and position updates from a player; onCompletion is optional.
 */
abstract class PlaybackCallback {
    abstract fun onPlaybackStateChanged(state: PlaybackStateCompat)
    abstract fun onPlaybackStarted(duration: Long)
    open fun onCompletion() {}
}
