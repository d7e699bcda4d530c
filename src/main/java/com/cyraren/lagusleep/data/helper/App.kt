/*
 * Sets up process-wide state at startup. It installs multidex, fills the global AppConfig with
 * decoded keys, field names and a User-Agent entry, configures the shared image loader, and starts
 * Flurry analytics. Other code reads the song and category lists, cache keys and client id through
 * public getters, but only this class replaces them. The lists are created in onCreate, so
 * resetState must not run before it.
 */
package com.cyraren.lagusleep.data.helper

import android.content.Context
import app.audio.AppConfig
import app.core.util.BroadcastHelper
import app.common.KeyUtils
import app.core.util.MediaConnectionManager
import com.cyraren.lagusleep.data.model.MediaItem
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.receiver.MessageCenterReceiver
import androidx.multidex.MultiDex
import com.flurry.android.FlurryAgent
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.QueueProcessingType
import org.json.JSONObject

class App : MediaConnectionManager() {
    /**
     * Null until onCreate assigns an empty list.
     */
    var songs: MutableList<Song>? = null
        private set
    var categories: MutableList<MediaItem>? = null
        private set
    private var pendingIds: MutableList<String>? = null
    private var pendingTags: MutableList<String>? = null

    private var recentItems: MutableList<MediaItem>? = null
    var cacheKeyA: String? = null
        private set
    var cacheKeyB: String? = null
        private set
    var cacheKeyC: String? = null
        private set
    var clientId: String? = null
        private set

    // Track API settings: {KEY_SEARCH} and {SONG_ID} are filled in per request.
    var searchUrlTemplate: String? = "http://tracks.example/search/tracks?q={KEY_SEARCH}"
    /**
     * The {SONG_ID} placeholder is replaced per request.
     */
    var streamUrlTemplate: String? = "http://tracks.example/tracks?ids={SONG_ID}"
    /**
     * Starts empty.
     */
    var nextPageParams: String = ""

    private var ready = false

    /**
     * MultiDex must be installed here, before onCreate runs, so classes stored in secondary dex
     * files can load.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Decoded keys go into the global AppConfig, where other code reads them.
        AppConfig.primaryKey = KeyUtils.decode("CkxAQglOHwhCWllRXBxaVxcOSwkITAxARkMDShoMFV4MXlscWg4fC0FcWRg=".toByteArray())
        AppConfig.secondaryKey = KeyUtils.decode("WBVGQ0QNHB1aTE0KXRVIAhREXlYXBloISl8WTERBCU4fCEZGWVJAHFJISAhdSAUMCRs=".toByteArray())
        AppConfig.tertiaryKey =
            KeyUtils.decode("CkxAQglOHxZfUlxSRUFGVlYdQgUHERxaXUQXC1ASCFgAUVhXHRNfAllAGFVSUEpnSwhdAxZMDEBGQwNKGhIIVgldQkFGD14YSFBWRUtcXE8WCl0RCwwGXV5WFxdaBg5ETVpVUEo+Qw1XVkcY".toByteArray())
        AppConfig.timeKey = "time"
        AppConfig.packageKey = "pk"

        // A new map is assigned at each start, so it holds only the User-Agent entry added below.
        AppConfig.extraParams = HashMap()
        (AppConfig.extraParams as HashMap<String, String>)[
            "User-Agent"
        ] = "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1"

        initImageLoader(this)

        // These lists must exist before resetState, which dereferences them with !!.
        songs = ArrayList()
        categories = ArrayList()
        pendingIds = ArrayList()
        pendingTags = ArrayList()

        recentItems = ArrayList()
        resetState(null)

        val flurryBuilder = FlurryAgent.Builder()
        flurryBuilder.withLogEnabled(true)
        flurryBuilder.build(this, "YOUR_API_KEY")
    }

    /**
     * False until resetState has run once.
     */
    val isReady: Boolean
        get() = ready

    /**
     * Empties the recent items and pending lists, sets the keys and client id to empty strings
     * rather than null, and marks the instance ready.
     */
    fun resetState(`object`: JSONObject?) {
        recentItems!!.clear()
        cacheKeyA = ""
        cacheKeyB = ""
        cacheKeyC = ""
        clientId = ""
        pendingIds!!.clear()
        pendingTags!!.clear()
        ready = true
    }

    /**
     * Registers MessageCenterReceiver through BroadcastHelper.
     */
    override fun registerReceivers() {
        BroadcastHelper.register(this, MessageCenterReceiver::class.java)
    }

    companion object {
        fun initImageLoader(context: Context) {
            val builder = ImageLoaderConfiguration.Builder(context)
            builder.threadPriority(3)
            // Keeps only one decoded size of each image in the memory cache.
            builder.denyCacheImageMultipleSizesInMemory()
            // Disk cache files are named by the MD5 hash of the image URI.
            builder.diskCacheFileNameGenerator(Md5FileNameGenerator())
            // 52428800 bytes is 50 × 1024 × 1024, which is 50 MiB.
            builder.diskCacheSize(52428800)
            // LIFO order means the most recently queued load task runs first.
            builder.tasksProcessingOrder(QueueProcessingType.LIFO)
            builder.writeDebugLogs()
            val config = builder.build()
            // The global ImageLoader instance is initialised here, before anything loads images.
            ImageLoader.getInstance().init(config)
        }
    }
}
