package app.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.data.model.track.Track

/**
 * Base for players that share audio-focus and "noisy" handling; subclasses supply the transport
 * calls, and callers go through startPlayback, pausePlayback and releasePlayer so focus and
 * receiver state stay in step.
 */
abstract class BasePlayer(protected val context: Context) {
    private val audioManager: AudioManager
    private val focusListener: AudioFocusListener
    protected var tracks: List<Track>? = null
    /**
     * Set only on a transient focus loss while playing, so the next focus gain restarts playback;
     * pausePlayback keeps focus while it is true. A pause while not playing (the user's, after
     * that loss) clears it.
     */
    private var resumeOnFocus = false
    /**
     * Guards against registering twice or unregistering a receiver that was never registered,
     * which Context rejects with an exception.
     */
    private var receiverRegistered = false

    abstract fun getPosition(): Long

    abstract fun getDuration(): Long

    abstract fun getPlayingUrl(): String?

    abstract val audioSessionId: Int

    abstract val isPlaying: Boolean

    abstract fun play(song: Song?)

    abstract fun seekTo(position: Long)

    protected abstract fun pause()

    protected abstract fun resume()

    protected abstract fun stop()

    abstract fun setVolume(volume: Float)

    /**
     * Register local BroadcastReceiver, but it shall not called. Just to make sure we are ready
     * when the system send it to you.
     */
    private fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(noisyReceiver, noisyFilter)
            receiverRegistered = true
        }
    }

    /**
     * Don't needs to listen for "noisy" events as it's not playing
     */
    private fun unregisterNoisyReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(noisyReceiver)
            receiverRegistered = false
        }
    }

    /**
     * Pause the player, abandoning audio focus unless playback is to resume on focus gain.
     */
    fun pausePlayback() {
        // On a transient loss focus is kept so the pending AUDIOFOCUS_GAIN still reaches this
        // listener; a later pause by the user drops that resume and the focus.
        if (!isPlaying) resumeOnFocus = false
        if (!resumeOnFocus) focusListener.abandonFocus()
        unregisterNoisyReceiver()
        pause()
    }

    /**
     * Start, or proceed playing.
     */
    fun startPlayback() {
        // Playback resumes only when focus is granted; a refused request leaves the player silent
        // and the receiver unregistered.
        if (focusListener.requestFocus()) {
            registerNoisyReceiver()
            resume()
        }
    }

    /**
     * Stop, and release the player.
     */
    fun releasePlayer() {
        focusListener.abandonFocus()
        unregisterNoisyReceiver()
        stop()
    }

    /**
     * A BroadcastReceiver listens for the "noisy" event: headphones unplug, switch bluetooth
     * device, etc.
     */
    private val noisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Pauses only if currently playing, so an unplug while paused does nothing.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action && isPlaying) {
                pausePlayback()
            }
        }
    }

    /**
     * Listen for audio-focus changes: "ducking" mode, phone call, etc.
     */
    private inner class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                    // A gain after a transient loss restarts playback; a gain while still playing
                    // ends ducking by restoring full volume.
                    if (resumeOnFocus && !isPlaying) startPlayback() else if (isPlaying) setVolume(1.0f) // Ducking mode
                    // Cleared in both branches so a later gain does not restart playback
                    // unexpectedly.
                    resumeOnFocus = false
                }
                AudioManager.AUDIOFOCUS_LOSS -> {
                    // Completely lost the audio focus.
                    audioManager.abandonAudioFocus(this)
                    // Cleared before pausePlayback so that call also abandons focus.
                    resumeOnFocus = false
                    pausePlayback()
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    // Momentarily lost the audio focus: phone call, Assistant.
                    if (isPlaying) {
                        // Must be set before pausePlayback, which reads it to decide whether to
                        // keep focus.
                        resumeOnFocus = true
                        pausePlayback()
                    }
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ->                     // Lost the focus but allowed to play at low volumes: instant notification.
                    setVolume(0.2f)
            }
        }

        fun requestFocus(): Boolean {
            return audioManager.requestAudioFocus(
                this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
            ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        }

        fun abandonFocus() {
            audioManager.abandonAudioFocus(this)
        }
    }

    companion object {
        private val noisyFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    }

    init {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        focusListener = AudioFocusListener()
    }
}
