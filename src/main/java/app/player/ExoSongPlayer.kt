/*
 * Plays a Song through an ExoMedia AudioPlayer from one of three sources: a local file, an asset
 * under audio/, or a remote stream resolved in two network steps. For a remote song, play calls
 * fetchSong to get a track list, playTrack picks a transcoding and asks for its stream URL, and
 * loadSource gives that URL to the player. startPlayback, inherited from BasePlayer, requests
 * focus and calls resume, which prepares asynchronously until onPrepared starts the player. State
 * changes made through setState are reported to the PlaybackCallback, and sourcePath,
 * reloadPending and state together decide whether loadSource reloads or just resumes.
 */
package app.player

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.net.Uri
import android.os.PowerManager
import android.os.SystemClock
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.Toast
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.App
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.data.model.track.StreamFormat
import com.cyraren.lagusleep.data.model.track.Track
import com.cyraren.lagusleep.data.model.track.Transcoding
import com.cyraren.lagusleep.services.MusicService
import app.audio.AppPreferences
import app.network.search.SearchApiClient
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.AssetDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.devbrackets.android.exomedia.AudioPlayer
import com.devbrackets.android.exomedia.listener.*
import es.dmoral.toasty.Toasty
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.lang.reflect.Type

@Suppress("DEPRECATION")
class ExoSongPlayer(context: Context?,private val listener: PlaybackCallback) : BasePlayer(context!!),
    OnCompletionListener, OnErrorListener, OnPreparedListener, OnSeekCompletionListener, OnBufferUpdateListener {

    private var player: AudioPlayer? = null
    /**
     * The cast makes a MusicService the required context; any other context throws when the player
     * is constructed.
     */
    private val app: App = (context as MusicService).application as App
    /**
     * Holds the path or resolved stream URL last given to the player. It is null before the first
     * load and after fetchSong, and a null here makes loadSource treat the next call as a new
     * play.
     */
    private var sourcePath: String? = null
    /**
     * Tracks the last value passed to setState, except where loadSource writes STATE_STOPPED
     * directly without reporting it; resume reads it to choose between starting and preparing.
     */
    private var state = PlaybackStateCompat.STATE_NONE
    /**
     * When true the next loadSource reloads even if the path is unchanged; set on stop and on the
     * completion reported through onCompletion().
     */
    private var reloadPending = false
    /**
     * Holds the in-flight track lookup and stream URL lookup; both are cancelled on pause and stop
     * for remote songs and before each new fetch.
     */
    private var songRequest: Call<Any>? = null
    private var urlRequest: Call<Any>? = null
    /**
     * Holds a position to report after a seek made while not playing; -1 means none, so setState
     * reads the player instead.
     */
    private var seekPosition = -1
    private val gson  = Gson()
    private var format: StreamFormat? = null
    private var song: Song? = null


    init {
        initPlayer()
    }

    /**
     * The null check keeps a second call from creating another player or registering the listeners
     * twice.
     */
    private fun initPlayer() {
        if (player == null) {
            player =
                AudioPlayer(
                    context
                )
            player!!.setOnErrorListener(this)
            player!!.setOnPreparedListener(this)
            player!!.setOnCompletionListener(this)
            player!!.setOnSeekCompletionListener(this)
            player!!.setOnBufferUpdateListener(this)
            player!!.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK)
            player!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        }
    }

    override fun getPosition(): Long {
        return if (player != null) player!!.currentPosition else 0
    }

    override fun getDuration(): Long {
        return if (player != null) player!!.duration else 0
    }

    override fun getPlayingUrl(): String? {
        // Example: one downloadable track whose chosen format is progressive returns sourcePath,
        // while a format of any other protocol returns null.
        return if (tracks == null || tracks!!.isEmpty() || format == null) {
            null
        } else if (tracks!![0].downloadable && format!!.protocol == "progressive") {
            sourcePath
        } else {
            null
        }
    }

    override val audioSessionId: Int
        get() = if (player != null) player!!.audioSessionId else -1

    override val isPlaying: Boolean
        get() = player?.isPlaying == true

    /**
     * For remote songs, pausing also cancels pending lookups, so a late reply cannot load and
     * start a stream after the pause.
     */
    override fun pause() {
        if (player != null && player!!.isPlaying) {
            player!!.pause()
            setState(PlaybackStateCompat.STATE_PAUSED)
        }
        if (song?.isRemote == true) {
            songRequest?.cancel()

            urlRequest?.cancel()
        }
    }


    override fun resume() {
        if (player != null && !player!!.isPlaying) {
            // A paused player is already prepared and only needs start; in any other state it must
            // be prepared first, and onPrepared then starts it.
            if (state != PlaybackStateCompat.STATE_PAUSED) {
                try {
                    setState(PlaybackStateCompat.STATE_BUFFERING)
                    player!!.prepareAsync()
                } catch (e: IllegalStateException) {
                    setState(PlaybackStateCompat.STATE_STOPPED)
                }
            } else {
                listener.onPlaybackStarted(getDuration())
                setState(PlaybackStateCompat.STATE_PLAYING)
                player!!.start()
            }
        }
    }

    /**
     * Reporting STATE_STOPPED first also sets reloadPending, so the next loadSource reloads even
     * when the path is the same.
     */
    public override fun stop() {
        setState(PlaybackStateCompat.STATE_STOPPED)
        player!!.stopPlayback()
        if (song?.isRemote == true) {
            songRequest?.cancel()

            urlRequest?.cancel()
        }
    }

    /**
     * Every player error is reported as stopped and shown as a toast; returning true marks the
     * error handled.
     */
    override fun onError(e: Exception?): Boolean {
        setState(PlaybackStateCompat.STATE_STOPPED)
        Toasty.error(context, R.string.file_error, Toast.LENGTH_SHORT).show()
        return true
    }

    override fun onPrepared() {
        listener.onPlaybackStarted(getDuration())
        setState(PlaybackStateCompat.STATE_PLAYING)
        player!!.start()
    }

    private fun setState(newState: Int) {
        state = newState
        if (state == PlaybackStateCompat.STATE_STOPPED) reloadPending = true

        // Example: seekTo(5000) while paused makes this report 5000 instead of the player
        // position. The first PLAYING report still shows 5000 and then clears seekPosition, so
        // later reports read the player.
        val playbackPosition =
            if (seekPosition >= 0) {
                val position = seekPosition.toLong()
                if (state == PlaybackStateCompat.STATE_PLAYING) {
                    seekPosition = -1
                }
                position
            } else {
                if (player != null) player!!.currentPosition else 0L
            }

        val builder = PlaybackStateCompat.Builder()
        builder.setActions(getPlaybackActions())
        // Passing speed 1.0 and an elapsedRealtime timestamp lets controllers extrapolate the
        // position between updates.
        builder.setState(
            state,
            playbackPosition,
            1.0f,
            SystemClock.elapsedRealtime()
        )
        listener.onPlaybackStateChanged(builder.build())
    }

    private fun getPlaybackActions(): Long {
        // Each state maps to a fixed action mask, and buffering or none falls to the last value.
        return when (state) {
            PlaybackStateCompat.STATE_STOPPED -> 3126
            PlaybackStateCompat.STATE_PAUSED -> 3125
            PlaybackStateCompat.STATE_PLAYING -> 3379
            else -> 3639
        }
    }

    private fun fetchSong(url: String) {
        sourcePath = null
        format = null
        // Stops current playback and zeroes the saved position before the lookup starts.
        reset(null)
        songRequest?.cancel()

        urlRequest?.cancel()


        // While BUFFERING is reported, loadSource does not call startPlayback again for an
        // unchanged path.
        setState(PlaybackStateCompat.STATE_BUFFERING)
        // The song path serves both as the client's base URL and as the requested URL.
        val apiClient = SearchApiClient(url)
        songRequest = apiClient.service!!.get(url)
        songRequest!!.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                val result = Gson().toJson(response.body())
                try {
                    //object list
                    val songListType: Type = object : TypeToken<List<Track>>() {}.type
                    // The response body is re-serialised to JSON and parsed as a Track list; a parse
                    // error stops the player, as a failed lookup does.
                    tracks = gson.fromJson(result, songListType)

                    // A null or empty list stops playback; otherwise only the first track is
                    // played.
                    if (tracks == null) {
                        reset(null)
                    } else if (tracks!!.isEmpty()) {
                        reset(null)
                    } else {
                        playTrack(tracks!![0])
                    }
                } catch (e:Exception) {
                    reset(e.message)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                reset(t.message)
            }
        })

    }

    /**
     * Picks the first progressive transcoding, or the first one if none is progressive.
     */
    private fun selectTranscoding(track: Track): Transcoding {
        // playTrack checks media and transcodings before calling, so both are non-null and
        // transcodings[0] exists.
        val transcodings = track.media!!.transcodings!!
        var index = -1

        // Example: for protocols [hls, progressive, hls] index becomes 1; for [hls, hls] it stays
        // -1 and transcodings[0] is used.
        for (i in transcodings.indices) {
            val transcoding = transcodings[i]
            if (transcoding.format!!.protocol == "progressive") {
                index = i
                break
            }
        }

        return if (index >= 0) transcodings[index] else transcodings[0]
    }


    override fun play(song:Song?) {
        // When the same remote song is played again after its URL has been resolved, both lookups
        // are skipped and the stored URL is reused.
        val resume = song!!.isRemote && song.path == this.song?.path && sourcePath != null
        this.song = song
        if(this@ExoSongPlayer.song!!.isRemote && !resume){
            fetchSong(this@ExoSongPlayer.song!!.path)
        }else{
            val source = if (resume) sourcePath!! else this@ExoSongPlayer.song!!.path
            loadSource(source)
        }

    }

    @SuppressLint("RestrictedApi")
    private fun loadSource(path: String) {
        // A load counts as new when nothing has been loaded yet or the path differs from the
        // current one.
        var newPlay = sourcePath == null || path != sourcePath

        // A pending reload is consumed here, so a stop or completion forces exactly one fresh load
        // of even the same path.
        if (reloadPending) {
            reloadPending = false
            newPlay = true
        }

        if (!newPlay) {
            // A paused or stopped player is restarted unless a prepare or lookup is already under
            // way; a playing one only has its duration reported again.
            if (!isPlaying) {
                if (state != PlaybackStateCompat.STATE_BUFFERING) {
                    startPlayback()
                }
            } else {
                listener.onPlaybackStarted(getDuration())
            }
            return
        }

        player!!.seekTo(0L)
        AppPreferences.getInstance(context)!!.savedPosition = 0
        // Setting STOPPED without reporting it makes resume prepare the new source, even when the
        // previous state was PAUSED after a completion.
        state = PlaybackStateCompat.STATE_STOPPED
        player!!.stopPlayback()
        sourcePath = path
        // Local songs are played from a file path, remote songs from their stream URL; all other
        // songs are read from the app's audio assets.
        if (song!!.isLocal || song!!.isRemote) {
            val file = File(path)
            // Only local files are checked for existence, because remote paths are URLs. A missing
            // file stops playback and shows a toast.
            if (song!!.isLocal && !file.exists()) {
                state = PlaybackStateCompat.STATE_STOPPED
                player!!.stopPlayback()
                Toasty.error(context, R.string.file_not_found, Toast.LENGTH_SHORT).show()
                return
            }
            player!!.setDataSource(Uri.parse(sourcePath))
        } else {
            val dataSpec = DataSpec(Uri.parse("assets:///audio/$path"))
            val dataSource = AssetDataSource(app)
            try {
                // Opening the source here resolves its uri, which the MediaItem below needs; a
                // failed open is only printed.
                dataSource.open(dataSpec)
            } catch (e: AssetDataSource.AssetDataSourceException) {
                e.printStackTrace()
            }
            // The factory returns this one already opened source on every request.
            val factory = AssetDataSourceFactory(dataSource)
            val audioSource = ProgressiveMediaSource.Factory(
                factory,
                DefaultExtractorsFactory()
            ).createMediaSource(MediaItem.fromUri(dataSource.uri!!))

            player!!.setDataSource(dataSource.uri, audioSource)
        }
        // If focus is denied, startPlayback does nothing and the loaded source stays idle.
        startPlayback()
    }

    private fun playTrack(track: Track) {
        if (track.media == null || track.media?.transcodings.isNullOrEmpty()) {
            reset(null)
            return
        }
        // Reports position 0 until playback of the new track reaches PLAYING.
        seekPosition = 0
        AppPreferences.getInstance(context)!!.savedPosition = 0
        player!!.seekTo(0L)
        val transcoding = selectTranscoding(track)
        format = transcoding.format
        // The app's client id is added as a query parameter to the transcoding URL for the stream
        // lookup.
        val streamLookupUrl = transcoding.url + "?client_id=" + app.clientId
        val streamLookupClient = SearchApiClient(streamLookupUrl)
        urlRequest = streamLookupClient.service!!
            .get(streamLookupUrl)
        urlRequest!!.enqueue(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                val result = Gson().toJson(response.body())
                try {
                    // optString yields an empty string when the url key is missing, which the
                    // check below turns into a stop.
                    val streamUrl = JSONObject(result).optString("url")

                    if (streamUrl != null && streamUrl.isNotEmpty()) {
                        loadSource(streamUrl)
                    } else {
                        reset(null)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    reset(e.message)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                reset(t.message)
            }
        })
    }

    /**
     * Rewinds, clears the saved position and stops; because stop reports STOPPED, the next load is
     * forced and pending remote requests are cancelled.
     */
    private fun reset(message: String?) {
        player!!.seekTo(0L)
        AppPreferences.getInstance(context)!!.savedPosition = 0
        stop()
    }

    override fun seekTo(position: Long) {
        if (player != null) {
            if (!isPlaying) {
                // Only a seek made while not playing is remembered, since a playing player reports
                // its own position.
                seekPosition = position.toInt()
            }
            player!!.seekTo(position)
            // Republishes the unchanged state so listeners get the new position at once.
            setState(state)
        }
    }

    override fun setVolume(volume: Float) {
        // BasePlayer calls this with 0.2 to duck on a transient focus loss and with 1.0 on focus
        // gain.
        player?.setVolume(volume, volume)

    }

    override fun onSeekComplete() {}
    override fun onCompletion() {
        // A completion reported at position 0 is ignored; later ones force a reload on the next
        // loadSource.
        if (getPosition() > 0) {
            reloadPending = true
            listener.onCompletion()
            // Completion is reported as paused rather than stopped, and reloadPending makes the
            // next play load the source again from the start.
            setState(PlaybackStateCompat.STATE_PAUSED)
        }
    }

    /**
     * A Factory to create data source, needed by Exo Framework
     */
    private class AssetDataSourceFactory(private val source: AssetDataSource) : DataSource.Factory {
        override fun createDataSource(): DataSource {
            return source
        }
    }

    override fun onBufferingUpdate(value: Int) {

    }
}
