/*
 * Builds the low-priority, ongoing progress notification for downloads run by MusicService. Each
 * build first makes sure the download channel exists on Android O and later. It then returns a
 * notification whose bar shows progress out of 100.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.services.MusicService

class DownloadNotification(private val service: MusicService) {
    val notificationManager: NotificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


    init {
        // Constructing this clears every notification the app currently shows, not only download
        // ones.
        notificationManager.cancelAll()
    }

    private fun createBuilder(title: String, text: String, progress: Int): NotificationCompat.Builder {
        if (supportsChannels()) {
            createChannel()
        }
        return NotificationCompat.Builder(service, DOWNLOAD_CHANNEL_ID).apply {
            setSmallIcon(R.drawable.download)
            setContentTitle(title)
            setContentText(text)
            // Ongoing keeps the user from swiping it away. Alerting only once lets later updates
            // posted with the same id replace it without sound or vibration.
            setOngoing(true)
            setOnlyAlertOnce(true)
            setPriority(NotificationCompat.PRIORITY_LOW)
            // A determinate bar with a maximum of 100, so progress 45 shows the bar 45% full.
            setProgress(100, progress, false)
        }
    }

    private fun supportsChannels() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun createNotification(title: String, text: String, progress: Int): Notification {
        return createBuilder(title, text, progress).build()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel() {
        // The channel is created only on the first call. Later calls find it and skip creation, so
        // user changes to the channel stay in place.
        if (notificationManager.getNotificationChannel(DOWNLOAD_CHANNEL_ID) == null) {
            // The user-visible name of the channel.
            val name = "MediaSession"
            // The user-visible description of the channel.
            val description = "MediaSession and MediaPlayer"
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(
                DOWNLOAD_CHANNEL_ID,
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

    companion object {
        const val DOWNLOAD_CHANNEL_ID = "Download_chanel"
    }
}
