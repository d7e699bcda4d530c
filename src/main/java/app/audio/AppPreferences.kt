/*
 * Stores the app's settings and playback state in one private SharedPreferences file named
 * "funk_pref", behind typed getters and setters for repeat and shuffle, queue position,
 * sleep-timer values, sort orders and cached server data. Every setter goes through putInt,
 * putBoolean or putString, which open an editor and commit before returning. Getters fall back to
 * fixed values when a key is missing: -1 for ints, false for booleans and "" for strings. The
 * sort-order getters then replace an empty string with a default order. getInstance creates one
 * instance on the first call and returns that same object after that.
 */
package app.audio

import android.content.Context
import android.content.SharedPreferences
import com.cyraren.lagusleep.data.model.CategoryInfo

class AppPreferences private constructor(context: Context) {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("funk_pref", Context.MODE_PRIVATE)


    companion object {
        private var instance: AppPreferences? = null

        // The first call builds the instance from the context it is given, and later calls ignore
        // their argument. Only the SharedPreferences obtained from that first context is kept.
        fun getInstance(context: Context): AppPreferences? {
            if (instance == null) {
                instance = AppPreferences(context)
            }

            return instance
        }
    }

    /** The home config stored at start-up, sent back as "info" in backend requests. */
    fun setSessionToken(token: String?) {
        putString("LocConfig", token)
    }


    /**
     * Returns "" when no value has been stored, because getString falls back to an empty string.
     */
    fun getSessionToken(): String {
        return getString("LocConfig")
    }

    /**
     * Reads false until it is set, so a fresh install counts as setup not done.
     */
    var isSetupDone: Boolean
        get() = getBoolean("ISFIRSTED")
        set(value) {
            putBoolean("ISFIRSTED", value)
        }

    /**
     * -1 means that no mode has been saved yet.
     */
    fun getRepeatMode(): Int {
        return getInt("KEY_REPEAT")
    }

    fun setRepeatMode(mode: Int) {
        putInt("KEY_REPEAT", mode)
    }

    fun isShuffle(): Boolean {
        return getBoolean("KEY_SHUFFLE")
    }

    fun setShuffle(shuffle: Boolean) {
        putBoolean("KEY_SHUFFLE",shuffle )
    }

    /** Index of the current song in the queue. */
    var savedIndex: Int
        get() = getInt("Key_CurSonge")
        set(value) {
            putInt("Key_CurSonge",value )
        }

    /**
     * -1 until a position has been saved.
     */
    var savedPosition: Int
        get() = getInt("Key_TimePos")
        set(value) {
            putInt("Key_TimePos",value )
        }

    /** itemId (Song.mediaId) of the current song. */
    var savedSongId: String?
        get() = getString("Key_ItemId")
        set(value) {
            putString("Key_ItemId",value )
        }

    /** Sleep-timer length in minutes; -1 once cancelled. */
    fun setMinutes(minutes: Int) {
        putInt("CUR_TIME_ALARM",minutes )
    }

    /**
     * Reads -1 both before any timer is set and after a cancel, so those two states cannot be told
     * apart.
     */
    fun getMinutes(): Int {
        return getInt("CUR_TIME_ALARM")

    }

    /** Sleep-timer start, in epoch seconds. */
    fun setStartTime(startTime: Int) {
        putInt("START_TIME_ALARM",startTime )
    }

    /**
     * -1 until a start time has been saved.
     */
    fun getStartTime(): Int {
        return getInt("START_TIME_ALARM")

    }

    fun setVisualizerType(type: Int) {
        putInt("Key_VisualizerType",type )
    }

    fun setVolumeLevel(level: Int) {
        putInt("Key_VolumeLevel", level)
    }

    fun setNotificationsEnabled(enabled: Boolean) {
        putBoolean("Key_Notifications", enabled)
    }

    fun setActive(enabled: Boolean) {
        putBoolean("SleepTimeEnable",enabled )
    }

    /**
     * An unset key and a stored empty string both fall back to "title_key". The sort getters below
     * follow the same rule, each with its own fallback.
     */
    fun getSongOrder(): String {
        val order = getString("key_order_config")
        if (order.isEmpty()) {
            return "title_key"
        }

        return order
    }

    fun getAlbumOrder(): String {
        val albumOrder = getString("key_album_order_config")
        if (albumOrder.isEmpty()) {
            return "album_key"
        }

        return albumOrder
    }

    fun getGenreOrder(): String {
        val genreOrder = getString("key_genre_order_config")
        if (genreOrder.isEmpty()) {
            return "name"
        }

        return genreOrder
    }

    fun getArtistAlbumOrder(): String {
        val artistAlbumOrder = getString("key_Artist_Albulm_order_config")
        if (artistAlbumOrder.isEmpty()) {
            return "album_key"
        }

        return artistAlbumOrder
    }

    fun getArtistOrder(): String {
        val artistOrder = getString("key_Artist_order_config")
        if (artistOrder.isEmpty()) {
            return "artist_key"
        }

        return artistOrder
    }

    /**
     * The fallback names two keys, track and then title_key.
     */
    fun getAlbumSongOrder(): String {
        val albumSongOrder = getString("key_album_song_order_config")
        if (albumSongOrder.isEmpty()) {
            return "track, title_key"
        }

        return albumSongOrder
    }

    /**
     * Builds a new list on every call, with all four kinds enabled in a fixed order: songs,
     * albums, artists, genres. Nothing is read from storage.
     */
    fun getCategories(): ArrayList<CategoryInfo> {
        val categories = ArrayList<CategoryInfo>(4)
        categories.add(CategoryInfo(CategoryInfo.CategoryKind.SONGS, true))
        categories.add(CategoryInfo(CategoryInfo.CategoryKind.ALBUMS, true))
        categories.add(CategoryInfo(CategoryInfo.CategoryKind.ARTISTS, true))
        categories.add(CategoryInfo(CategoryInfo.CategoryKind.GENRES, true))
        return categories
    }

    /**
     * Uses getIntOr, so an unset page reads as 0 rather than the -1 that getInt would return.
     */
    fun getLastPage(): Int {
        return getIntOr("KEY_last_page", 0)
    }
    fun setLastPage(last:Int) {
        putInt("KEY_last_page",last )
    }
    /** The last live-category response, read back when the network fails. */
    fun setCachedLiveData(value: String) {
        putString("Key_Version_off_Data",value )
    }

    /**
     * Returns "" until a response has been cached.
     */
    fun getCachedLiveData(): String {
        return getString("Key_Version_off_Data")

    }

    /**
     * commit() writes synchronously, so the value is persisted by the time any setter returns.
     */
    fun putInt(name: String?, value: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt(name, value)
        editor.commit()
    }

    fun getInt(key: String?): Int {
        return sharedPreferences.getInt(key, -1)
    }

    fun getIntOr(key: String?, defValue: Int): Int {
        return sharedPreferences.getInt(key, defValue)
    }

    /**
     * value must not be null, because the !! throws NullPointerException before anything is
     * written.
     */
    fun putBoolean(name: String?, value: Boolean?) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(name, value!!)
        editor.commit()
    }

    fun getBoolean(key: String?): Boolean {
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * Returns "" for a missing key. Passing null to putString removes the key, so a cleared value
     * also reads back as "".
     */
    fun getString(key: String?): String {
        return sharedPreferences.getString(key, "")!!
    }

    fun putString(name: String?, value: String?) {
        val editor = sharedPreferences.edit()
        editor.putString(name, value)
        editor.commit()
    }
}
