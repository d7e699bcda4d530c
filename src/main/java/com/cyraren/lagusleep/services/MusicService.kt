/*
 * Runs a media browser service that plays a song queue read from the cache database, keeps a
 * MediaSession's metadata and state in step with the player, and copies the current song into a
 * saved ringtone file on request. onLoadChildren fills queue and, through buildMediaItems,
 * metadataList in the same order. The session callbacks then move queueIndex over those two lists,
 * save it to AppPreferences and hand the chosen Song to the ExoSongPlayer. PlaybackCallback
 * carries player events back into session state and metadata, and ForegroundController switches
 * between a foreground notification while playing and a plain one while paused. Only one download
 * runs at a time: downloadModel stays non-null from the start request until the copy is saved or
 * fails.
 */
package com.cyraren.lagusleep.services

import android.annotation.SuppressLint
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media.MediaBrowserServiceCompat
import app.audio.AppConfig
import app.audio.AppPreferences
import app.audio.AudioUtils
import app.data.dao.CacheDao
import app.media.download.DownloadTask
import app.player.BasePlayer
import app.player.ExoSongPlayer
import app.player.PlaybackCallback as BasePlaybackCallback
import app.notification.DownloadNotification
import app.notification.MusicNotification
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.App
import com.cyraren.lagusleep.data.helper.glide.CoverLoader
import com.cyraren.lagusleep.data.model.DownloadModel
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.data.room.SongRoomDb
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.unity3d.services.core.misc.Utilities
import es.dmoral.toasty.Toasty
import java.io.File

/**
 * queue, metadataList and queueIndex are shared by all nested callbacks, and the AsyncTask
 * doInBackground bodies below read or change queue and metadataList from a pool thread.
 */
class MusicService : MediaBrowserServiceCompat() {
    /**
     * Set in onCreate from the application object; ACTION_START_DOWNLOAD reads its isReady flag
     * for songs that are not remote.
     */
    lateinit var app: App
    private var prefs: AppPreferences? = null
    private var cacheDao: CacheDao? = null
    /**
     * Songs in load order; entry i lines up with metadataList entry i because buildMetadata
     * appends one entry per song in the same loop.
     */
    private var queue: MutableList<Song>? = null
    /**
     * Position of the current song in queue and metadataList. It is restored from prefs.savedIndex
     * and is not always in range, so readers check it against the list size or clamp it before
     * use.
     */
    private var queueIndex = 0
    /**
     * The only root id handed out; onLoadChildren ignores parentId, so any id returns the whole
     * queue.
     */
    private val rootId = "Root"
    private var playback: BasePlayer? = null
    private var mediaSession: MediaSessionCompat? = null
    private var mediaNotification: MusicNotification? = null
    /**
     * True once startForegroundService has been issued, until stopPlayback resets it.
     */
    private var foregroundStarted: Boolean = false
    /**
     * Cover of the current song. getMetadataAt attaches it to every copy it makes, so onPlay
     * clears it before a new song is prepared, which keeps the old cover off the new metadata.
     */
    private var albumArt: Bitmap? = null
    private var loadTask: LoadSongsTask? = null
    private var callback: MediaSessionCallback? = null
    /**
     * One MediaMetadataCompat per queued song, added only by buildMetadata; entries are later
     * swapped for copies that carry the cover or the player's duration.
     */
    private val metadataList: MutableList<MediaMetadataCompat>? = ArrayList()

    companion object
    /**
     * Shows download progress as notification 234.
     */
    private var downloadNotification: DownloadNotification? = null
    private lateinit var downloadTask: DownloadTask
    /**
     * The pending ringtone request; while non-null, a second ACTION_START_DOWNLOAD is refused.
     */
    private var downloadModel: DownloadModel? = null

    /**
     * prefs and the DAO are set up before the session callback exists, since every callback reads
     * them, and the session token is handed to the browser service here so clients can connect.
     */
    override fun onCreate() {
        super.onCreate()
        prefs = AppPreferences.getInstance(this)
        var songRoomDb = SongRoomDb.getInstance(this)
        app = application as App
        cacheDao = songRoomDb!!.cacheDao()
        queue = ArrayList()
        // Read before any songs are loaded, so until onLoadChildren runs this index may point past
        // the empty queue.
        queueIndex = prefs!!.savedIndex
        mediaSession = MediaSessionCompat(this, "MusicService")
        callback = MediaSessionCallback()
        mediaSession!!.setCallback(callback)
        mediaSession!!.setFlags(
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                    or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                    or MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS
        )
        setSessionToken(mediaSession!!.sessionToken)
        mediaNotification = MusicNotification(this)
        downloadNotification = DownloadNotification(this)
        // All player state changes reach the session and the notification through this
        // PlaybackCallback.
        playback = ExoSongPlayer(this, PlaybackCallback())
        // Broadcasts carrying PlayCountReporter.pauseAction pause playback; the receiver is
        // unregistered in onDestroy.
        val intentFilter = IntentFilter(PlayCountReporter.pauseAction)
        registerReceiver(pauseReceiver, intentFilter)
    }

    /**
     * Undoes onCreate: receiver, notification, player and session are released.
     */
    override fun onDestroy() {
        unregisterReceiver(pauseReceiver)
        mediaNotification!!.release()
        playback!!.releasePlayer()
        mediaSession!!.release()
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Sent after every insertMediaFile completion, whether or not a media URI came back.
     */
    fun broadcastRecordDone() {
        val i = Intent("com.cyraren.lagusleep.ui.activity.activity.ACTION_RECORD_DONE")
        sendBroadcast(i)
    }

    /**
     * Pauses through the session controller rather than the player, so the request takes the same
     * path as any client command, through MediaSessionCallback.onPause.
     */
    private val pauseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val controller: MediaControllerCompat = mediaSession!!.controller
            controller.transportControls.pause()
        }
    }

    /**
     * Loads the current song's cover at screen size; when it arrives it is stored in albumArt, a
     * copy carrying it replaces the metadataList entry and the session metadata, and the
     * notification is rebuilt. Nothing happens when queueIndex is past the end of queue.
     */
    private fun loadAlbumArt() {
        if (queue!!.size > queueIndex) {
            val song = queue!![queueIndex]
            val screenSize = AudioUtils.getScreenSize(this)
            val coverLoaderBuilder: CoverLoader =
                CoverLoader.from(Glide.with(this), song)
            val futureTarget = coverLoaderBuilder.build().asBitmap()
            // The target is bound on the UI thread, where Glide requires into() to be called.
            Utilities.runOnUiThread(Runnable {
                futureTarget.into(object : SimpleTarget<Bitmap?>(
                    screenSize!!.x,
                    screenSize.y
                ) {
                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        glideAnimation: GlideAnimation<in Bitmap?>?
                    ) {
                        // A recycled bitmap is treated as missing so it never enters the session
                        // metadata.
                        if (resource != null && !resource.isRecycled) {
                            albumArt = resource
                            // An exception here, such as an out-of-range index after the lists
                            // changed during the load, is swallowed and the notification is still
                            // refreshed below.
                            try {
                                var currentItem: MediaMetadataCompat = getMetadataAt(queueIndex)
                                currentItem = copyMetadataWithArt(currentItem)
                                metadataList!![queueIndex] = currentItem
                                mediaSession!!.setMetadata(currentItem)
                            } catch (ignored: RuntimeException) {
                            }
                        } else {
                            albumArt = null
                        }
                        // The notification is rebuilt from the session's current state so the new
                        // cover shows without waiting for the next player event; a stopped state
                        // ends the foreground service instead.
                        val controller: ForegroundController = ForegroundController()
                        val mediaController: MediaControllerCompat = mediaSession!!.controller
                        val state: PlaybackStateCompat? = mediaController.playbackState
                        // With no playback state yet, no notification is shown.
                        if (state != null) {
                            when (state.state) {
                                PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> {
                                    controller.showPlayingNotification(state)
                                }
                                PlaybackStateCompat.STATE_PAUSED -> {
                                    controller.showPausedNotification(state)
                                }
                                PlaybackStateCompat.STATE_STOPPED -> {
                                    controller.stopPlayback(state)
                                }
                            }
                        }
                    }
                })
            })
        }
    }

    /**
     * The file name is downloadModel.name with each space turned into an underscore plus .mp3; for
     * example "Rain Night" becomes Rain_Night.mp3 in AppConfig.storageDir. An existing file is
     * applied or announced at once and downloadModel cleared, with no new download.
     */
    private fun downloadRingtone() {
        val storageDir: String = AppConfig.storageDir
        var fileName = Regex(" ").replace(downloadModel!!.name, "_") + ".mp3"
        val file = File(storageDir + File.separator + fileName)
        if (file.exists()) {
            notifyRingtoneSaved(file)
            downloadModel = null
            return
        }
        Toasty.info(this, R.string.added_to_download_queue, Toast.LENGTH_SHORT).show()
        // The task reports through downloadCallback; downloadModel stays set until onFailed or
        // insertMediaFile clears it.
        downloadTask = DownloadTask(this, downloadModel, downloadCallback)
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Both end paths cancel notification 234, the one showDownloadProgress posts.
     */
    private val downloadCallback = object : DownloadTask.Listener {
        override fun start() {}

        override fun onProgress(progress: Int) {
            // A notification is posted only when the percentage changes, so repeated values from
            // the task do not post again.
            if (downloadModel!!.progress != progress) {
                showDownloadProgress(progress)
                downloadModel!!.progress = progress
            }
        }

        override fun onFailed() {
            downloadNotification!!.notificationManager.cancel(234)
            Toasty.error(this@MusicService, R.string.download_failed, Toast.LENGTH_SHORT).show()
            downloadModel = null
        }

        override fun onDownloaded(file: File?) {
            // downloadModel is left set here; insertMediaFile clears it after the media store
            // insert.
            insertMediaFile(file!!)
            downloadNotification!!.notificationManager.cancel(234)
        }
    }

    /**
     * Posts or replaces notification 234 with the percentage as text and bar value; 42 shows
     * "42%".
     */
    private fun showDownloadProgress(progress: Int) {
        val notification: Notification = downloadNotification!!.createNotification(
            getString(R.string.app_name),
            "$progress%",
            progress
        )
        downloadNotification!!.notificationManager.notify(234, notification)
    }

    /**
     * Needs downloadModel to be set, so callers run it before clearing that field. Type -1 only
     * saves; any other type is passed to AudioUtils.setDefaultRingtone, and 0, 1 and 2 pick the
     * ringtone, alarm and notification success messages, any other value the plain saved message.
     */
    private fun notifyRingtoneSaved(file: File?) {
        if (downloadModel!!.type != -1) {
            AudioUtils.setDefaultRingtone(this, file!!, downloadModel!!.type)
            when (downloadModel!!.type) {
                0 -> Toasty.success(
                    this,
                    R.string.success_set_ringtone,
                    Toast.LENGTH_SHORT
                ).show()
                1 -> Toasty.success(
                    this,
                    R.string.success_set_alarm,
                    Toast.LENGTH_SHORT
                ).show()
                2 -> Toasty.success(
                    this,
                    R.string.success_set_notification,
                    Toast.LENGTH_SHORT
                ).show()
                else -> Toasty.success(
                    this,
                    R.string.save_ringtone_successfully,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toasty.success(this, R.string.save_ringtone_successfully, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Every client gets the same root, rootId, with no extras.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot {
        return MediaBrowserServiceCompat.BrowserRoot(rootId, null)
    }

    override fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<List<MediaItem>>
    ) {
        // Detaching lets the result be sent later from the LoadSongsTask callback instead of
        // before this method returns.
        result.detach()
        loadTask = LoadSongsTask(object : SongsLoadedListener {
            override fun onSongsLoaded(songs: List<Song>?) {
                // Both lists are emptied first, and buildMediaItems below refills metadataList so
                // its entries line up with the new queue.
                metadataList!!.clear()
                queue!!.clear()
                if (songs != null && songs.isNotEmpty()) {
                    queue!!.addAll(songs)
                }
                // The stored index follows the playing song through moves and removals in the queue list.
                queueIndex = prefs!!.savedIndex
                // Songs without a sourceUrl still get a metadata entry but are left out of the
                // browser result, so a browser item position can differ from its queueIndex. An
                // empty queue is answered too, or the subscriber never hears back.
                result.sendResult(buildMediaItems(queue))
            }
        })
        // Each call starts a new load; the earlier loadTask reference is replaced, not cancelled.
        loadTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    // handle media session callback
    inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        /**
         * An out-of-range index is clamped to 0 and saved, then onPrepare publishes metadata and
         * starts the cover load before the player starts. With songs loaded but metadataList
         * empty, nothing plays; an empty queue shows a message and releases the player.
         */
        override fun onPlay() {
            if (queue != null && queue!!.isNotEmpty()) {
                // Set the proper queueIndex before loading the media and setting the
                // album art.
                if (queueIndex < 0 || queueIndex >= queue!!.size) {
                    queueIndex = 0
                    prefs!!.savedIndex = queueIndex
                    prefs!!.savedSongId = (queue!![queueIndex].mediaId)
                    prefs!!.savedSongId = (queue!![queueIndex].mediaId)
                }
                if (metadataList != null && metadataList.size > 0) {
                    // Cleared so getMetadataAt in onPrepare does not attach the previous song's
                    // cover.
                    albumArt = null
                    onPrepare()
                    playback!!.play(queue!![queueIndex])
                }
            } else {
                Toasty.error(this@MusicService, R.string.empty_queue, Toast.LENGTH_SHORT).show()
                playback!!.releasePlayer()
            }
        }

        /**
         * Publishes the metadata for queueIndex and starts the cover load without playing.
         * savedPosition is reset to 0 because a newly prepared song starts from its beginning.
         */
        override fun onPrepare() {
            if (queue != null && queue!!.isNotEmpty()) {
                // Set the proper queueIndex before loading the media and setting the
                // album art.
                if (queueIndex < 0 || queueIndex >= queue!!.size) {
                    queueIndex = 0
                    prefs!!.savedIndex = queueIndex
                    prefs!!.savedSongId = (queue!![queueIndex].mediaId)
                }
                if (queueIndex >= 0 && metadataList != null && metadataList.size > 0) {
                    prefs!!.savedPosition = 0
                    val metadata: MediaMetadataCompat = getMetadataAt(queueIndex)
                    mediaSession!!.setMetadata(metadata)
                    // onStop is the only place that deactivates the session, so this reactivates
                    // it on the next prepare.
                    if (!mediaSession!!.isActive) {
                        mediaSession!!.isActive = true
                    }
                    loadAlbumArt()
                }
            }
        }

        /**
         * Within the first 5000 ms of a song this moves back; later it only restarts the song.
         * With 4 songs at 3000 ms, index 0 becomes 4 and then 3; at 8000 ms the song seeks to 0
         * and the index is kept.
         */
        override fun onSkipToPrevious() {
            if (queue!!.size > 0) {
                if (playback!!.getPosition() < 5000) {
                    if (prefs!!.isShuffle()) {
                        queueIndex = if (queue!!.size == 1) {
                            0
                        } else {
                            var rand: Int
                            do {
                                // Redraws until the index differs from the current one; a one-song
                                // queue is handled above so this loop is not entered for it.
                                rand = AudioUtils.randomInRange(0, queue!!.size - 1)
                            } while (rand == queueIndex)
                            rand
                        }
                        onPlay()
                    } else {
                        queueIndex = if (queueIndex > 0) queueIndex else queue!!.size
                        queueIndex--
                        if (queue!!.size == 1) {
                            val metadata: MediaMetadataCompat = getMetadataAt(queueIndex)
                            mediaSession!!.setMetadata(metadata)
                            mediaSession!!.controller.transportControls.seekTo(0)
                            mediaSession!!.controller.transportControls.play()
                        } else {
                            onPlay()
                        }
                    }
                    // onCreate and onLoadChildren read these back, so the position survives a
                    // service restart.
                    prefs!!.savedIndex = queueIndex
                    prefs!!.savedSongId = (queue!![queueIndex].mediaId)
                } else {
                    playback!!.seekTo(0)
                }
            } else {
                Toasty.error(this@MusicService, R.string.empty_queue, Toast.LENGTH_SHORT).show()
                mediaSession!!.controller.transportControls.stop()
            }
        }

        /**
         * With shuffle a different random song is chosen; otherwise the index moves forward and
         * wraps. With 4 songs, index 3 becomes 4 and 4 % 4 gives 0.
         */
        override fun onSkipToNext() {
            if (queue!!.size > 0) {
                if (prefs!!.isShuffle()) {
                    queueIndex = if (queue!!.size == 1) {
                        0
                    } else {
                        var rand: Int
                        do {
                            rand = AudioUtils.randomInRange(0, queue!!.size - 1)
                        } while (rand == queueIndex)
                        rand
                    }
                    onPlay()
                } else {
                    queueIndex++
                    queueIndex = queueIndex % queue!!.size
                    if (queueIndex >= queue!!.size) queueIndex = queue!!.size - 1
                    if (queue!!.size == 1) {
                        val metadata: MediaMetadataCompat = getMetadataAt(queueIndex)
                        mediaSession!!.setMetadata(metadata)
                        mediaSession!!.controller.transportControls.seekTo(0)
                        mediaSession!!.controller.transportControls.play()
                    } else {
                        onPlay()
                    }
                }
                prefs!!.savedIndex = queueIndex
                prefs!!.savedSongId = (queue!![queueIndex].mediaId)
            } else {
                Toasty.error(this@MusicService, R.string.empty_queue, Toast.LENGTH_SHORT).show()
                mediaSession!!.controller.transportControls.stop()
            }
        }

        override fun onPause() {
            playback!!.pausePlayback()
        }

        /**
         * Releases the player and deactivates the session; the next onPrepare reactivates it.
         */
        override fun onStop() {
            playback!!.releasePlayer()
            mediaSession!!.isActive = false
        }

        override fun onSeekTo(position: Long) {
            playback!!.seekTo(position)
        }

        /**
         * Handles the app's own commands, each named by an action string with its arguments in
         * extras.
         */
        override fun onCustomAction(action: String, extras: Bundle?) {
            super.onCustomAction(action, extras)
            when (action) {
                "com.cyraren.lagusleep.services.ACTION_ITEM_CLICK" -> {
                    // A negative INDEX becomes 0; callers must send an INDEX below queue.size,
                    // since queue[queueIndex] is read right after.
                    queueIndex =
                        if (extras!!.getInt("INDEX") >= 0) extras.getInt("INDEX") else 0
                    prefs!!.savedIndex = queueIndex
                    prefs!!.savedSongId = (queue!![queueIndex].mediaId)
                    onPlay()
                }
                "com.cyraren.lagusleep.services.ACTION_INIT_QUEUE" -> {
                    // When a song is already paused, the session is refreshed from the player's
                    // position and duration and nothing is prepared, so onPrepare does not reset
                    // savedPosition to 0. Otherwise onPrepare loads the saved song without playing
                    // it.
                    val controller = mediaSession!!.controller
                    val mediaState = controller.playbackState
                    if (mediaState != null) {
                        val paused = mediaState.state == PlaybackStateCompat.STATE_PAUSED
                        val validQueue = queue!!.size > queueIndex
                        if (paused and validQueue) {
                            prefs!!.savedPosition = playback!!.getPosition().toInt()
                            val currentMetadata: MediaMetadataCompat = getMetadataAt(queueIndex)
                            val updatedMetadata: MediaMetadataCompat =
                                copyMetadataWithDuration(currentMetadata, playback!!.getDuration())
                            metadataList!![queueIndex] = updatedMetadata
                            mediaSession!!.setPlaybackState(mediaState)
                            mediaSession!!.setMetadata(updatedMetadata)
                            return
                        }
                    }
                    onPrepare() // First listen
                }
                "com.cyraren.lagusleep.services.ACTION_START_DOWNLOAD" -> {
                    // Only one download at a time; downloadModel stays set until the copy is saved
                    // or fails.
                    if (downloadModel != null) {
                        Toasty.error(
                            this@MusicService,
                            R.string.download_in_progress,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // KEY_DOWNLOAD_MODEL must hold a DownloadModel, otherwise the cast throws.
                    downloadModel = extras!!.getSerializable("KEY_DOWNLOAD_MODEL") as DownloadModel
                    // A remote song is copied from the URL the player is using. Any other one is
                    // allowed only when app.isReady is set.
                    if (queue!!.getOrNull(queueIndex)?.isRemote == true) {
                        // When the player gives no URL, the request is dropped with a message and
                        // downloadModel cleared so later requests are accepted.
                        val sourcePath: String? = playback!!.getPlayingUrl()
                        if (sourcePath != null) {
                            downloadModel!!.sourcePath = sourcePath
                        } else {
                            Toasty.error(
                                this@MusicService,
                                R.string.this_ringtone_file_does_not_exist,
                                Toast.LENGTH_SHORT
                            ).show()
                            downloadModel = null
                            return
                        }
                    } else {
                        if (!app.isReady) {
                            Toasty.error(
                                this@MusicService,
                                R.string.this_ringtone_file_does_not_exist,
                                Toast.LENGTH_SHORT
                            ).show()
                            downloadModel = null
                            return
                        }
                    }
                    downloadRingtone()
                }
                "com.cyraren.lagusleep.services.ACTION_REMOVE_QUEUE" -> {
                    // ITEM_ID holds media ids; they are removed from the cache and the queue off
                    // the main thread.
                    val itemIDs = extras!!.getStringArrayList("ITEM_ID")
                    removeQueueItems(itemIDs)
                }
                "com.cyraren.lagusleep.services.ACTION_GET_MEDIASESSIONID" -> {
                    // The player's audio session id is answered as a local broadcast with the same
                    // action and the id under ID, not through the session.
                    val audioSessionId = playback!!.audioSessionId
                    val intent = Intent("com.cyraren.lagusleep.services.ACTION_GET_MEDIASESSIONID")
                    val bundle = Bundle()
                    bundle.putInt("ID", audioSessionId)
                    intent.putExtras(bundle)
                    LocalBroadcastManager.getInstance(this@MusicService).sendBroadcast(intent)
                }
                "com.cyraren.lagusleep.services.ACTION_PLAY_BY_ITEM_ID" -> {
                    // Looks for the song whose position equals ITEM_ID; with no match the index
                    // stays 0, and on an empty queue the saved id becomes null and onPlay shows
                    // the empty-queue message.
                    queueIndex = 0
                    val itemId = extras!!.getLong("ITEM_ID")
                    for (i in queue!!.indices) {
                        if (itemId == queue!![i].position) {
                            queueIndex = i
                            break
                        }
                    }
                    prefs!!.savedIndex = queueIndex
                    prefs!!.savedSongId = (queue!!.getOrNull(queueIndex)?.mediaId)
                    onPlay()
                }
            }
        }
    }

    /**
     * Adds the downloaded file to the media store on a pool thread, passing the duration from
     * metadataList at queueIndex as maxDuration, then on the main thread announces the new URI,
     * reports the ringtone and clears downloadModel.
     */
    @SuppressLint("StaticFieldLeak")
    private fun insertMediaFile(file: File?) {
        object : AsyncTask<Void, Void?, Uri?>() {
            @SuppressLint("WrongThread")
            override fun doInBackground(vararg voids: Void): Uri? {
                val metadata: MediaMetadataCompat = metadataList!![queueIndex]
                val maxDuration: Long = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                return AudioUtils.insertAudioMedia(this@MusicService, file!!, downloadModel!!.name, maxDuration)
            }

            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun onPostExecute(audioUri: Uri?) {
                super.onPostExecute(audioUri)
                // When the insert returns no URI, no success message is shown; downloadModel is
                // cleared either way so the next download is not refused.
                if (audioUri != null) {
                    // Failures of notifyChange or of the scanner broadcast are ignored; the
                    // finally block still reports the saved file.
                    try {
                        contentResolver.notifyChange(audioUri, null)
                        sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, audioUri))
                    } catch (ignored: Exception) {
                    } finally {
                        notifyRingtoneSaved(file)
                        downloadModel = null
                    }
                }
                downloadModel = null
                broadcastRecordDone()
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Deletes the given media ids from the cache and from queue on a worker thread, returning true
     * only if a queued song matched; on the main thread it then rebuilds metadataList and picks
     * the current song.
     */
    @SuppressLint("StaticFieldLeak")
    private fun removeQueueItems(ids: ArrayList<String>?) {
        object : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg voids: Void): Boolean {
                if (ids != null && !ids.isEmpty()) for (id in ids) cacheDao!!.deleteById(
                    id
                )
                val removedSongs: MutableList<Song> = ArrayList()
                if (queue != null && queue!!.isNotEmpty()) {
                    for (song in queue!!) {
                        if (ids!!.contains(song.mediaId)) {
                            removedSongs.add(song)
                        }
                    }
                    if (removedSongs.isNotEmpty()) {
                        queue!!.removeAll(removedSongs)
                    }
                }
                return removedSongs.size > 0
            }

            override fun onPostExecute(isChanged: Boolean) {
                super.onPostExecute(isChanged)
                if (isChanged) {
                    metadataList!!.clear()
                    if (queue != null && queue!!.isNotEmpty()) {

                        // Find current playing song in the list
                        val currentQueueIndex: Int
                        // The saved song id, not queueIndex, finds the current song, because
                        // removals shift positions.
                        val mediaID: String? = prefs!!.savedSongId
                        var index = -1
                        for (i in queue!!.indices) {
                            if (mediaID == queue!![i].mediaId) {
                                index = i
                                break
                            }
                        }
                        // Called for its side effect: metadataList, cleared above, is refilled in
                        // queue order, and the returned items are not used.
                        buildMediaItems(queue)
                        // A match at position 0 and no match (-1) both take the else branch, which
                        // also selects index 0.
                        if (index > 0) {
                            currentQueueIndex = index
                            queueIndex = currentQueueIndex
                            prefs!!.savedIndex = queueIndex
                            prefs!!.savedSongId = (queue!![queueIndex].mediaId)

                            // Reset metadata and start
                            var metadata: MediaMetadataCompat = getMetadataAt(queueIndex)
                            metadataList!![queueIndex] = metadata
                            mediaSession!!.setMetadata(metadata)
                            mediaSession!!.controller.transportControls.seekTo(0)

                            // If current playing song, then continue playing, else stop
                            val state: PlaybackStateCompat? =
                                mediaSession!!.controller.playbackState
                            // Playback resumes only if it was playing; otherwise the stop command
                            // reaches onStop, which releases the player.
                            if (state != null && state.state == PlaybackStateCompat.STATE_PLAYING) {
                                mediaSession!!.controller.transportControls.play()
                            } else {
                                mediaSession!!.controller.transportControls.stop()
                            }
                        } else {
                            currentQueueIndex = 0
                            queueIndex = currentQueueIndex
                            prefs!!.savedIndex = queueIndex
                            prefs!!.savedSongId = (queue!![queueIndex].mediaId)

                            // Reset metadata and start
                            var metadata: MediaMetadataCompat = getMetadataAt(queueIndex)
                            mediaSession!!.setMetadata(metadata)
                            mediaSession!!.controller.transportControls.seekTo(0)

                            // If current playing song, then continue playing, else stop
                            val state: PlaybackStateCompat? =
                                mediaSession!!.controller.playbackState
                            if (state != null && state.state == PlaybackStateCompat.STATE_PLAYING) {
                                mediaSession!!.controller.transportControls.play()
                            } else {
                                mediaSession!!.controller.transportControls.stop()
                            }
                        }
                    } else if (mediaSession != null) {
                        mediaSession!!.setMetadata(null)
                        mediaSession!!.controller.transportControls.seekTo(0)
                        mediaSession!!.controller.transportControls.stop()
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * songs must not be null. Each song goes through buildMetadata, which appends to metadataList,
     * so callers empty that list first to keep it aligned with queue. Track numbers start at 1, so
     * queue index 0 gets track 1. A song with an empty path gets metadata but no MediaItem.
     */
    private fun buildMediaItems(songs: List<Song>?): MutableList<MediaItem> {
        val mediaItems: MutableList<MediaItem> = ArrayList()
        for (i in songs!!.indices) {
            val metadata: MediaMetadataCompat = buildMetadata((i + 1).toLong(), (songs[i]))
            if (songs[i].path.isNotEmpty()) mediaItems.add(
                MediaItem(
                    metadata.description,
                    MediaItem.FLAG_PLAYABLE
                )
            )
        }
        return mediaItems
    }

    /**
     * i must be a valid metadataList index. The copy keeps the text and number fields but not the
     * stored bitmap; the current albumArt is added when set, so published metadata always carries
     * the latest cover.
     */
    fun getMetadataAt(i: Int): MediaMetadataCompat {
        val metadata: MediaMetadataCompat = metadataList!![i]
        val builder = MediaMetadataCompat.Builder()

        val metadataKeys =
            arrayOf(
                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                MediaMetadataCompat.METADATA_KEY_ARTIST,
                MediaMetadataCompat.METADATA_KEY_ART_URI,
                MediaMetadataCompat.METADATA_KEY_TITLE,
                MediaMetadataCompat.METADATA_KEY_MEDIA_URI
            )
        for (key in metadataKeys) {
            builder.putString(key, metadata.getString(key))
        }
        builder.putLong(
            MediaMetadataCompat.METADATA_KEY_DURATION,
            metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        )
        builder.putLong(
            MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER,
            metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER)
        )
        if (albumArt != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, albumArt)
        }
        return builder.build()
    }

    /**
     * Same fields as getMetadataAt, but the art key is always set to albumArt, even when that is
     * null.
     */
    private fun copyMetadataWithArt(currentItem: MediaMetadataCompat): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()
        builder.putLong(
            MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER,
            currentItem.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER)
        )
        builder.putLong(
            MediaMetadataCompat.METADATA_KEY_DURATION,
            currentItem.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
            currentItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_ARTIST,
            currentItem.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_ART_URI,
            currentItem.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_TITLE,
            currentItem.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        )
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, albumArt)

        builder.putString(
            MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
            currentItem.getString(
                MediaMetadataCompat.METADATA_KEY_MEDIA_URI
            )
        )
        return builder.build()
    }

    /**
     * The duration is replaced by the given value and the existing bitmap is kept. onPlaybackStarted passes
     * the player's duration as this value.
     */
    private fun copyMetadataWithDuration(
        currentItem: MediaMetadataCompat,
        duration: Long
    ): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()
        builder.putLong(
            MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER,
            currentItem.getLong(
                MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER
            )
        )
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_ARTIST,
            currentItem.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
            currentItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_ART_URI,
            currentItem.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
        )
        builder.putString(
            MediaMetadataCompat.METADATA_KEY_TITLE,
            currentItem.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
        )

        builder.putString(
            MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
            currentItem.getString(
                MediaMetadataCompat.METADATA_KEY_MEDIA_URI
            )
        )
        // The bitmap is taken from currentItem, which getMetadataAt filled from albumArt, so the
        // cover survives the duration update.
        builder.putBitmap(
            MediaMetadataCompat.METADATA_KEY_ART,
            currentItem.getBitmap(MediaMetadataCompat.METADATA_KEY_ART)
        )
        return builder.build()
    }

    /**
     * Media id and media URI are both song.path and the art URI is null, so the cover comes only
     * from loadAlbumArt. Each call appends its result to metadataList.
     */
    private fun buildMetadata(trackNumber: Long, song: Song): MediaMetadataCompat {
        val builder = MediaMetadataCompat.Builder()
        builder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, trackNumber)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, song.duration)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.path)
            .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, null)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, song.path)
        val metadata: MediaMetadataCompat = builder.build()
        metadataList!!.add(metadata)
        return metadata
    }

    /**
     * Carries player events into the session: state changes drive the notification, the start
     * replaces the duration, and completion applies the repeat mode.
     */
    inner class PlaybackCallback : BasePlaybackCallback() {
        /**
         * Holds no state of its own; it reads and writes the service's foregroundStarted.
         */
        private val foregroundController = ForegroundController()
        override fun onPlaybackStateChanged(mediaState: PlaybackStateCompat) {
            when (mediaState.state) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    foregroundController.showPlayingNotification(mediaState)
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    foregroundController.showPausedNotification(mediaState)
                }
                PlaybackStateCompat.STATE_STOPPED -> {
                    foregroundController.stopPlayback(mediaState)
                }
                else -> {
                }
            }
            // Published after the notification work, for every state including those the when
            // ignores.
            mediaSession!!.setPlaybackState(mediaState) // Update state
        }

        /**
         * The player's duration replaces the stored one, so a song cached with duration 0 shows
         * its real length once it starts.
         */
        override fun onPlaybackStarted(duration: Long) {
            if (queue!!.size > queueIndex) {
                // The position is saved so a later start can resume from it. Play counts are
                // reported only for songs that are neither remote nor local.
                prefs!!.savedPosition = playback!!.getPosition().toInt()
                val currentMetadata: MediaMetadataCompat = getMetadataAt(queueIndex)
                val updatedMetadata: MediaMetadataCompat =
                    copyMetadataWithDuration(currentMetadata, duration)
                metadataList!![queueIndex] = updatedMetadata
                mediaSession!!.setMetadata(updatedMetadata)
                val song = queue!![queueIndex]
                if (!song.isRemote && !song.isLocal) {
                    PlayCountReporter.reportPlay(this@MusicService, song.mediaId)
                }
            }
        }

        /**
         * This handles the end of a song. Repeat mode 1 replays the song, mode 0
         * stops at the end of the queue, and any other mode moves on and wraps.
         */
        override fun onCompletion() {
            super.onCompletion()
            if (queue!!.size > queueIndex) {
                if (!queue!![queueIndex].isLocal) {
                    if (!queue!![queueIndex].isRemote) {
                        PlayCountReporter.reportPlay(this@MusicService, queue!![queueIndex].mediaId)
                    }
                }
            }
            // Continue according to the repeat mode
            if (prefs!!.getRepeatMode() == 1) {
                // Mode 1 publishes the metadata again and restarts the same song through the
                // controller, keeping queueIndex.
                val metadata: MediaMetadataCompat = getMetadataAt(queueIndex)
                mediaSession!!.setMetadata(metadata)
                mediaSession!!.controller.transportControls.seekTo(0)
                mediaSession!!.controller.transportControls.play()
            } else if (prefs!!.getRepeatMode() == 0) {
                // Mode 0 seeks to 0 at the last song instead of skipping; with 5 songs index 4
                // ends here, while index 2 moves to 3.
                val queueIsFinished = queueIndex == queue!!.size - 1
                if (queueIsFinished) {
                    mediaSession!!.controller.transportControls.seekTo(0)
                } else {
                    mediaSession!!.controller.transportControls.skipToNext()
                }
            } else {
                // onSkipToNext wraps from the last song to the first, or draws a random song when
                // shuffle is on.
                mediaSession!!.controller.transportControls.skipToNext()
            }
        }
    }

    /**
     * Called with the loaded songs from LoadSongsTask.onPostExecute, which AsyncTask runs on the
     * main thread.
     */
    private interface SongsLoadedListener {
        fun onSongsLoaded(songs: List<Song>?)
    }

    /**
     * Moves the service between foreground and background by playback state, using
     * foregroundStarted so startForegroundService is issued once per playing run.
     */
    private inner class ForegroundController {
        fun stopPlayback(mediaState: PlaybackStateCompat?) {
            // stopForeground(true) removes the notification and stopSelf ends the started service;
            // foregroundStarted is reset so the next play starts it again.
            stopForeground(true)
            stopSelf()
            foregroundStarted = false
        }

        fun showPlayingNotification(mediaState: PlaybackStateCompat?) {
            // No notification is shown when queueIndex lies outside metadataList.
            if (metadataList!!.size > queueIndex && queueIndex >= 0) {
                val notification: Notification = mediaNotification!!.createNotification(
                    metadataList[queueIndex],
                    mediaState!!,
                    this@MusicService.sessionToken!!
                )
                if (!foregroundStarted) {
                    // The service starts itself so it is not destroyed once every client unbinds,
                    // and startForeground follows on the next line as Android requires after
                    // startForegroundService.
                    ContextCompat.startForegroundService(
                        this@MusicService,
                        Intent(
                            this@MusicService,
                            MusicService::class.java
                        )
                    )
                    foregroundStarted = true
                }
                // Called on every playing update, so notification 412 always shows the latest
                // state.
                startForeground(412, notification)
            }
        }

        fun showPausedNotification(mediaState: PlaybackStateCompat?) {
            if (metadataList!!.size > queueIndex && queueIndex >= 0) {
                // stopForeground(false) leaves the foreground but keeps notification 412, which is
                // then updated in place with the paused state.
                stopForeground(false)
                val notification: Notification = mediaNotification!!.createNotification(
                    metadataList[queueIndex],
                    mediaState!!,
                    this@MusicService.sessionToken!!
                )
                mediaNotification!!.notificationManager.notify(
                    412,
                    notification
                )
            }
        }
    }


    /**
     * Reads all cached songs on a pool thread, dropping null rows, and hands them to the listener
     * on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private inner class LoadSongsTask constructor(private val listener: SongsLoadedListener?) :
        AsyncTask<Void?, Void?, List<Song>?>() {
        override fun onPostExecute(songs: List<Song>?) {
            listener?.onSongsLoaded(songs)
            super.onPostExecute(songs)
        }

        override fun doInBackground(vararg voids: Void?): List<Song>? {
            return cacheDao!!.getAllSongs().filterNotNull()
        }
    }
}
