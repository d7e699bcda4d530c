package app.player

import android.support.v4.media.session.PlaybackStateCompat

/**
 * Receives state and position updates from a player; onPause is optional.
 */
abstract class PlaybackCallback {
    abstract fun onPlaybackStateChanged(state: PlaybackStateCompat)
    abstract fun onSeek(position: Long)
    open fun onPause() {}
}
