/*
 * Builds the media-style playback notification for MusicService from the session's metadata,
 * playback state and token. createNotification works out the play state and description.
 * createBuilder then makes sure the channel exists on Android O and later, picks a large icon,
 * wires the tap, dismiss and cancel intents, and adds transport buttons according to the actions
 * the state allows. The four NotificationCompat.Action fields are built once at construction and
 * reused for every notification. Each one fires a media button intent for its PlaybackStateCompat
 * action.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.session.MediaButtonReceiver
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.services.MusicService
import com.cyraren.lagusleep.ui.activity.MainActivity
import com.nostra13.universalimageloader.core.ImageLoader

class MusicNotification(private val service: MusicService) {
    val notificationManager: NotificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        // Runs before the action fields are built and removes every notification the app currently
        // shows.
        notificationManager.cancelAll()
    }

    private val previousAction = NotificationCompat.Action(
        R.drawable.ic_skip_previous_white_24dp,
        service.getString(R.string.label_previous),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            service,
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        )
    )

    private val pauseAction = NotificationCompat.Action(
        R.drawable.ic_pause_white_24dp,
        service.getString(R.string.label_pause),
        MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PAUSE)
    )

    private val playAction = NotificationCompat.Action(
        R.drawable.ic_play_white_24dp,
        service.getString(R.string.label_play),
        MediaButtonReceiver.buildMediaButtonPendingIntent(service, PlaybackStateCompat.ACTION_PLAY)
    )

    private val nextAction = NotificationCompat.Action(
        R.drawable.ic_skip_next_white_24dp,
        service.getString(R.string.label_next),
        MediaButtonReceiver.buildMediaButtonPendingIntent(
            service,
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT
        )
    )

    /**
     * Computed on each access, so every built notification gets a fresh PendingIntent.
     * FLAG_CANCEL_CURRENT cancels the previous one with REQUEST_CODE, leaving only the newest
     * usable.
     */
    private val contentIntent: PendingIntent
        get() {
            val intent = Intent(service, MainActivity::class.java).apply {
                // SINGLE_TOP delivers the intent to a MainActivity already on top instead of
                // stacking a new one. The KEY_FROM_NOTI extra marks the launch as coming from this
                // notification.
                this.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                val bundle = Bundle()
                bundle.putBoolean(KEY_FROM_NOTI, true)
                this.putExtras(bundle)
            }
            return PendingIntent.getActivity(
                service,
                REQUEST_CODE,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT
            )
        }
    private fun supportsChannels() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun createNotification(metadata: MediaMetadataCompat, state:PlaybackStateCompat, token: MediaSessionCompat.Token):Notification{
        // Any state other than STATE_PLAYING, such as paused or buffering, shows the play button.
        val isPlaying = state.state == PlaybackStateCompat.STATE_PLAYING
        val desc = metadata.description
        return createBuilder(state, token, isPlaying, desc).build()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        // The channel is created only once; later builds find the existing channel and skip this
        // block.
        if (notificationManager.getNotificationChannel(MUSIC_CHANNEL_ID) == null) {
            // The user-visible name of the channel.
            val name = "MediaSession"
            // The user-visible description of the channel.
            val description = "MediaSession and MediaPlayer"
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(
                MUSIC_CHANNEL_ID,
                name,
                importance
            ).apply {
                this.description = description
                enableLights(false)
                enableVibration(false)
            }
            notificationManager?.createNotificationChannel(channel)
        }
    }

    private fun createBuilder(
        state: PlaybackStateCompat,
        token: MediaSessionCompat.Token,
        isPlaying: Boolean,
        description: MediaDescriptionCompat
    ): NotificationCompat.Builder {
        if (supportsChannels()) {
            createChannel()
        }
        var largeIcon = description.iconBitmap
        if (largeIcon == null) {
            largeIcon = ImageLoader.getInstance()
                .loadImageSync("drawable://" + R.drawable.ic_default_song)
        }
        val builder = NotificationCompat.Builder(service, MUSIC_CHANNEL_ID).apply {
            setStyle(androidx.media.app.NotificationCompat.MediaStyle().also {
                it.setMediaSession(token)
                // These indices refer to the actions in the order they are added below.
                it.setShowActionsInCompactView(0, 1, 2)
                it.setShowCancelButton(true)
                it.setCancelButtonIntent(
                    MediaButtonReceiver.buildMediaButtonPendingIntent(
                        service,
                        PlaybackStateCompat.ACTION_STOP
                    )
                )
            })
            color = ContextCompat.getColor(service, R.color.notification_bg)
            setSmallIcon(R.drawable.music_circle_outline)
            setContentIntent(contentIntent)
            setContentTitle(description.title)
            setContentText(description.subtitle)
            setLargeIcon(largeIcon)
            // Swiping the notification away and pressing its cancel button both send ACTION_STOP
            // as a media button.
            setDeleteIntent(
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                    service,
                    PlaybackStateCompat.ACTION_STOP
                )
            )
            // Public visibility shows the title and controls in full on the lock screen.
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            // The previous and next buttons appear only when the state's action bitmask allows
            // them. For example, a playing state that allows only SKIP_TO_NEXT gives the buttons
            // pause, then next.
            if (state.actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS != 0L) {
                addAction(previousAction)
            }
            addAction(if (isPlaying) pauseAction else playAction)
            if (state.actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT != 0L) {
                addAction(nextAction)
            }
        }
        return builder
    }

    companion object {
        const val MUSIC_CHANNEL_ID = "Musicplayer_chanel"
        const val REQUEST_CODE = 501
        const val KEY_FROM_NOTI="FROM_NOTI"
    }

    fun release() {

    }
}
