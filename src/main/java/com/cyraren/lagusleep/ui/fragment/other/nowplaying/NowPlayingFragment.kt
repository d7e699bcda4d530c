package com.cyraren.lagusleep.ui.fragment.other.nowplaying

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.audio.AppPreferences
import app.audio.LyricsFetcher
import app.databinding.PlayerBaseBinding
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.ui.activity.BasePlayerActivity
import com.cyraren.lagusleep.ui.widget.playpause.PlayPauseDrawable

/**
 * The full player's content: cover disk, title, seek bar with times, transport, shuffle and
 * repeat, the set-as-ringtone/alarm/notification buttons and the more menu.
 */
class NowPlayingFragment : Fragment(), View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private var binding: PlayerBaseBinding? = null
    private var duration = 0L
    private var seeking = false
    private var metadata: MediaMetadataCompat? = null
    private var state: PlaybackStateCompat? = null

    private val player: BasePlayerActivity
        get() = requireActivity() as BasePlayerActivity

    private val settings: AppPreferences
        get() = AppPreferences.getInstance(requireContext())!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b: PlayerBaseBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_music_player, container, false)
        binding = b
        for (button in listOf(b.playPauseButton, b.nextButton, b.previousButton, b.shuffleButton, b.repeatButton,
                b.ringtoneButton, b.defaultAlarmButton, b.defaultNotificationButton, b.moreButton)) {
            button.setOnClickListener(this)
        }
        b.bigSeekBar.setOnSeekBarChangeListener(this)
        metadata?.let { updateMetadata(it) }
        state?.let { updatePlaybackState(it) }
        refreshQueue()
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.unbind()
        binding = null
    }

    fun totalDuration(): Long = duration

    fun isSeeking(): Boolean = seeking

    fun setProgress(progress: Int) {
        val b = binding ?: return
        b.bigSeekBar.progress = progress
        b.curTimeText.text = LyricsFetcher.formatDuration(progress.toLong())
    }

    fun updateMetadata(metadata: MediaMetadataCompat) {
        this.metadata = metadata
        duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        val b = binding ?: return
        b.mediaTitleText.text = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        b.mediaDescriptionText.text = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
        val art = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART)
            ?: metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
        if (art != null) b.diskView.setImageBitmap(art) else b.diskView.setImageResource(R.drawable.ic_default_song)
        b.bigSeekBar.max = duration.toInt()
        b.durationText.text = LyricsFetcher.formatDuration(duration)
    }

    fun updatePlaybackState(state: PlaybackStateCompat) {
        this.state = state
        val b = binding ?: return
        val playing = state.state == PlaybackStateCompat.STATE_PLAYING
        b.playPauseButton.state = if (playing || state.state == PlaybackStateCompat.STATE_BUFFERING)
            PlayPauseDrawable.State.PAUSE else PlayPauseDrawable.State.PLAY
        b.loadingProgressBar.visibility =
            if (state.state == PlaybackStateCompat.STATE_BUFFERING) View.VISIBLE else View.GONE
        b.diskView.setPlaying(playing)
        if (!seeking && state.position >= 0) setProgress(state.position.toInt())
    }

    /** Shows the queue's play order settings, which the service reads on every skip. */
    fun refreshQueue() {
        val b = binding ?: return
        b.shuffleButton.alpha = if (settings.isShuffle()) 1f else 0.4f
        val repeat = settings.getRepeatMode()
        b.repeatButton.alpha = if (repeat == 0) 0.4f else 1f
        b.repeatButton.setImageResource(if (repeat == 1) R.drawable.ic_repeat_one else R.drawable.ic_repeat)
    }

    override fun onClick(v: View) {
        val b = binding ?: return
        val controls = player.mediaBrowserHelper?.getTransportControls()
        when (v) {
            b.playPauseButton -> if (player.isPlaying()) controls?.pause() else controls?.play()
            b.nextButton -> controls?.skipToNext()
            b.previousButton -> controls?.skipToPrevious()
            b.shuffleButton -> {
                settings.setShuffle(!settings.isShuffle())
                refreshQueue()
            }
            b.repeatButton -> {
                settings.setRepeatMode(when (settings.getRepeatMode()) {
                    1 -> 0
                    0 -> 2
                    else -> 1
                })
                refreshQueue()
            }
            b.ringtoneButton -> player.selectSongForRingtone(null, 0, false)
            b.defaultAlarmButton -> player.selectSongForRingtone(null, 1, false)
            b.defaultNotificationButton -> player.selectSongForRingtone(null, 2, false)
            b.moreButton -> player.showMorePlay(v)
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) binding?.curTimeText?.text = LyricsFetcher.formatDuration(progress.toLong())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        seeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        seeking = false
        player.mediaBrowserHelper?.getTransportControls()?.seekTo(seekBar.progress.toLong())
    }
}
