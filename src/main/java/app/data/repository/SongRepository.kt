/*
 * Wraps a local song cache table, a favourites store and two remote endpoints behind
 * callback-style methods. Each local operation does its work in doInBackground on
 * AsyncTask.THREAD_POOL_EXECUTOR and hands the result to its callback in onPostExecute, so
 * separate calls may finish in any order relative to each other. The position-insert tasks read
 * the whole cache, splice the new songs in after the saved index, and write the list back through
 * replaceSongs, which clears the table before reinserting. Count updates and searches go out as
 * enqueued Retrofit calls, whose results are either logged or passed to the caller.
 */
package app.data.repository

import android.app.Application
import android.os.AsyncTask
import android.util.Log
import app.callback.ActionCallback
import app.callback.listener.BooleanCallback
import app.callback.listener.FavoriteSongCallback
import app.callback.listener.InsertDbListener
import app.callback.listener.OnSongsLoadedListener
import app.callback.listener.SongCallback
import app.data.dao.CacheDao
import app.data.media.AllSongsLoader
import app.data.media.LocalSongLoader
import app.network.live.LiveCategoryApiClient
import app.network.search.SearchApiClient
import app.audio.AppConfig
import app.audio.AppPreferences
import app.audio.AudioUtils
import app.audio.PayloadBuilder
import app.audio.UrlCoder
import com.cyraren.lagusleep.data.helper.App
import com.cyraren.lagusleep.data.model.FavoriteSong
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.data.room.SongRoomDb
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SongRepository(application: Application) {
    private val app: App

    private val cacheDao: CacheDao
    private val tag = "SongRepository"

    init {
        // The Application passed in must be an App, or this cast throws ClassCastException.
        app = application as App
        // Throws NullPointerException if the Room instance is null; every method below shares this
        // one DAO.
        cacheDao = SongRoomDb.getInstance(application)?.cacheDao()!!
    }

    /**
     * The callback receives whatever cacheDao returns for itemId, including null, and nothing runs
     * after the query when callback is null.
     */
    fun getSongById(itemId: String, callback: SongCallback?) {
        object : AsyncTask<String?, Void?, Song?>() {
            override fun doInBackground(vararg strings: String?): Song? {
                return cacheDao.getSongById(itemId)
            }

            override fun onPostExecute(result: Song?) {
                super.onPostExecute(result)
                callback?.onSongLoaded(result)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Reads songs from the device through LocalSongLoader rather than from the cache; null entries
     * are dropped before the listener sees the list, so the list can be shorter than what the
     * loader returned.
     */
    fun loadLocalSongs(listener: OnSongsLoadedListener?) {
        object : AsyncTask<String?, Void?, List<Song?>>() {
            override fun doInBackground(vararg strings: String?): List<Song?> {
                return LocalSongLoader.getAllSongs(app)
            }

            override fun onPostExecute(result: List<Song?>) {
                super.onPostExecute(result)
                listener?.onSongsLoaded(result.filterNotNull())
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    fun replaceSongs(songList: List<Song?>, callback: ActionCallback?) {
        object : AsyncTask<String?, Void?, Void?>() {

            override fun doInBackground(vararg params: String?): Void? {
                // Clearing first leaves the table holding exactly songList afterwards; if a later
                // step throws, the table stays empty and the callback is not called.
                cacheDao.deleteAll()
                for (mediaMetaData in songList) {
                    // Every element must be non-null or this throws after deleteAll has already
                    // run; the reset writes into the caller's own Song objects.
                    mediaMetaData!!.position = 0L
                }
                cacheDao.insertAll(songList)
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                callback?.onComplete()
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The callback receives true whenever deleteById returns without throwing; it does not report
     * whether a row with itemId existed.
     */
    fun deleteSong(itemId: String, callback: BooleanCallback?) {
        object : AsyncTask<String?, Void?, Void?>() {

            override fun doInBackground(vararg strings: String?): Void? {
                cacheDao.deleteById(itemId)
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                callback?.onResult(true)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Favourites go through AllSongsLoader, not cacheDao, so this method, addFavorite and
     * getFavoriteById never touch the cache table; the result is true whenever the call returns.
     */
    fun removeFavoriteById(itemId: String, callback: BooleanCallback?) {
        object : AsyncTask<Void?, Void?, Void?>() {

            override fun doInBackground(vararg strings: Void?): Void? {
                AllSongsLoader.removeFavorite(app, itemId)
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                callback?.onResult(true)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * The row id returned by cacheDao.insert reaches InsertSongTask but is not passed on; the
     * listener only learns that the insert finished.
     */
    fun insertSong(song: Song?, listener: InsertDbListener?) {
        InsertSongTask(cacheDao, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, song)
    }

    fun addFavorite(song: Song, callback: BooleanCallback?) {
        object : AsyncTask<Void?, Void?, Void?>() {

            override fun doInBackground(vararg strings: Void?): Void? {
                AllSongsLoader.addFavorite(app, song)
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                callback?.onResult(true)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * itemId may be null and is passed through unchanged; the callback receives whatever
     * findFavorite returns, which may be null.
     */
    fun getFavoriteById(itemId: String?, callback: FavoriteSongCallback?) {
        object : AsyncTask<Void?, Void?, FavoriteSong?>() {

            override fun doInBackground(vararg strings: Void?): FavoriteSong? {
                return AllSongsLoader.findFavorite(app, itemId)
            }

            override fun onPostExecute(result: FavoriteSong?) {
                super.onPostExecute(result)
                callback?.onFavoriteLoaded(result)
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Does the same splice as insertSongAtPosition for a whole list, and keeps the list in its
     * given order.
     */
    fun insertSongsAtPosition(songs: List<Song>, onInsertDbListener: InsertDbListener) {
        InsertSongsAtPositionTask(cacheDao, onInsertDbListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, songs)
    }

    /**
     * onQueryListListener is non-nullable, so it is always called, with null rows dropped as in
     * loadLocalSongs.
     */
    fun loadAllSongs(onQueryListListener: OnSongsLoadedListener) {
        object : AsyncTask<String?, Void?, List<Song?>>() {
            override fun doInBackground(vararg strings: String?): List<Song?> {
                return cacheDao.getAllSongs()
            }

            override fun onPostExecute(result: List<Song?>) {
                super.onPostExecute(result)
                onQueryListListener?.onSongsLoaded(result.filterNotNull())
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Appends through insertAll without reading or clearing the table, unlike
     * insertSongsAtPosition.
     */
    fun insertSongs(songs: List<Song>, onInsertDbListener: InsertDbListener) {
        InsertSongsTask(cacheDao, onInsertDbListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, songs)
    }

    fun insertSongAtPosition(song: Song?, listener: InsertDbListener?) {
        InsertSongAtPositionTask(cacheDao, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, song)
    }

    /**
     * Reads the full cache, adds one song and rewrites the table through replaceSongs; the added
     * song must be non-null, or the reset loop throws.
     */
    private inner class InsertSongAtPositionTask(private val cacheDao: CacheDao, protected val listener: InsertDbListener?) : AsyncTask<Song?, Void?, Void?>() {
        override fun doInBackground(vararg mediaMetaData: Song?): Void? {
            val songs: MutableList<Song?> = cacheDao.getAllSongs()
            // getInstance must return non-null here. Example: with five cached songs and
            // savedIndex 2, the check 2 < 4 holds and the song goes to index 3; a savedIndex of 4
            // or more appends it at index 5; on an empty cache 0 < -1 fails, so the song is
            // appended.
            val position = AppPreferences.getInstance(app)!!.savedIndex
            // Insert right after the current position, or append when it is the last one
            if (position < songs.size - 1) {
                songs.add(position + 1, mediaMetaData[0])
            } else {
                songs.add(mediaMetaData[0])
            }
            for (song in songs) {
                song!!.position = 0L
            }
            // replaceSongs starts its own task, so this task may finish before the table is
            // rewritten. The listener is called once, from replaceSongs' callback.
            replaceSongs(songs, object : ActionCallback {
                override fun onComplete() {
                    if (listener != null) listener.onInserted()
                }
            })
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
        }

    }

    /**
     * addAll at an index keeps the inserted order; for example, cache [a, b, c] with savedIndex 0
     * and new [x, y] becomes [a, x, y, b, c].
     */
    private inner class InsertSongsAtPositionTask(private val cacheDao: CacheDao, protected val listener: InsertDbListener?) : AsyncTask<List<Song>, Void?, Void?>() {
        override fun doInBackground(vararg mediaMetaData: List<Song>): Void? {
            val songs: MutableList<Song?> = cacheDao.getAllSongs()
            val position = AppPreferences.getInstance(app)!!.savedIndex
            // Insert right after the current position, or append when it is the last one
            if (position < songs.size - 1) {
                songs.addAll(position + 1, mediaMetaData[0])
            } else {
                songs.addAll(mediaMetaData[0])
            }
            for (song in songs) {
                song!!.position = 0L
            }
            replaceSongs(songs, object : ActionCallback {
                override fun onComplete() {
                    // The listener is called once, here, after the rewrite; this path does not
                    // check for null, so a null listener throws when the rewrite completes.
                    listener!!.onInserted()
                }
            })
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
        }

    }

    private inner class InsertSongsTask(private val cacheDao: CacheDao, protected val listener: InsertDbListener?) : AsyncTask<List<Song>, Void?, Void?>() {
        override fun doInBackground(vararg mediaMetaData: List<Song>): Void? {
            // Only the first vararg list is inserted; the listener runs on the main thread once
            // insertAll has returned.
            cacheDao.insertAll(mediaMetaData[0])
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (listener != null) {
                listener.onInserted()
            }
            super.onPostExecute(result)
        }
    }

    private inner class InsertSongTask(private val cacheDao: CacheDao, protected val listener: InsertDbListener?) : AsyncTask<Song?, Void?, Long>() {
        override fun doInBackground(vararg mediaMetaData: Song?): Long {
            // A null song is handed straight to the DAO; the returned Long is only used to reach
            // notifyInserted.
            return cacheDao.insert(mediaMetaData[0])
        }

        override fun onPostExecute(result: Long) {
            notifyInserted(result)
        }

        private fun notifyInserted(result: Long) {
            if (listener != null) {
                listener.onInserted()
            }
            super.onPostExecute(result)
        }

    }

    /**
     * isListened true sends "play_count" and false sends "love_count", both for the same itemId.
     */
    fun updateSongCount(isListened: Boolean, itemId: String) {
        var requestParam: String?

        requestParam = if (isListened) buildRequestParam("play_count", itemId)
        else buildRequestParam("love_count", itemId)

        // The third argument is the current epoch milliseconds divided by 1000 as whole seconds,
        // turned into a string and passed to AudioUtils.md5; for example, 12345678 ms gives
        // "12345". requestParam is null when buildRequestParam failed, and is sent as is.
        val call = LiveCategoryApiClient.getInstance()!!.getApi()!!.postData(AppConfig.baseUrl, requestParam, AudioUtils.md5("" + Date().time / 1000)!!)!!
        // The outcome is only logged; nothing is reported back to the caller.
        call.enqueue(object : Callback<Any?> {
            override fun onFailure(call: Call<Any?>, t: Throwable) {
                Log.w(tag, t.message)
            }

            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                Log.w(tag, response.body().toString())
            }
        })
    }

    /**
     * Any exception from building or encoding is printed and swallowed, so the caller gets null
     * instead of an exception.
     */
    private fun buildRequestParam(countType: String, itemId: String): String? {
        try {
            val rawParams = PayloadBuilder.buildPushPayload(app, "push_count", countType, itemId)
            return UrlCoder.encodeUrlSafe(rawParams)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Builds a new SearchApiClient for each request, using url both to build the client and as the
     * search argument; url must be non-null.
     */
    fun enqueueRequest(url: String?, callback: Callback<Any?>?) {
        val searchApiClient = SearchApiClient(url!!)
        searchApiClient.service!!.search(url)!!.enqueue(callback)
    }
}
