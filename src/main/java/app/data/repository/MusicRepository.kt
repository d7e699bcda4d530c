/*
 * Gathers local music data and remote live categories and hands them to callers through callback
 * interfaces. Each local load method starts an AsyncTask on the shared thread pool, runs a loader
 * or converter in doInBackground, and passes the result to the callback in onPostExecute on the
 * main thread; with a null callback the work still runs but the result is dropped.
 * loadLiveCategories posts an encoded payload with a time-based token, caches the raw reply, and
 * on network failure replays the cached reply instead. Both paths decode the nested data_app array
 * and pass it to parseLiveCategories, which builds MediaItem groups off the main thread.
 */
package app.data.repository

import android.annotation.SuppressLint
import android.app.Application
import android.os.AsyncTask
import app.audio.AppConfig
import app.audio.AppPreferences
import app.audio.AudioUtils
import app.audio.PayloadBuilder
import app.audio.UrlCoder
import app.callback.listener.AlbumCallback
import app.callback.listener.ArtistCallback
import app.callback.listener.CollectionCallback
import app.callback.listener.GenresCallback
import app.callback.listener.SearchCallback
import app.callback.listener.SongsCallback
import app.data.media.AlbumConverter
import app.data.media.AllSongsLoader
import app.data.media.ArtistConverter
import app.data.media.GenreLoader
import app.data.media.LocalSongLoader
import app.network.live.LiveCategoryApi
import app.network.live.LiveCategoryApiClient
import app.data.state.SearchResult
import com.cyraren.lagusleep.data.helper.App
import com.cyraren.lagusleep.data.model.Album
import com.cyraren.lagusleep.data.model.Artist
import com.cyraren.lagusleep.data.model.Genre
import com.cyraren.lagusleep.data.model.MediaItem
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.data.room.SongRoomDb
import com.google.gson.Gson
import com.cyraren.lagusleep.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList
import java.util.Date

/**
 * The Application passed in must be the App subclass, or the cast in the field initializer throws
 * ClassCastException at construction. Every task and network callback started here captures this
 * instance, so it stays reachable until that work finishes.
 */
class MusicRepository(application: Application) {
    private val app: App = application as App
    private val gson = Gson()

    /**
     * Calls the Room database's getInstance once per repository, before any load method can run,
     * and discards the returned value, so only the call's side effects count.
     */
    init {
        SongRoomDb.getInstance(application)
    }

    /**
     * Loads songs list according to the selected type
     * @param type the musics type to load
     * @param callback
     */
    fun loadSongsByType(type: Int, callback: SongsCallback?) {
        // The anonymous task keeps references to this repository and the callback until it
        // completes; the annotation only silences the lint warning about that.
        @SuppressLint("StaticFieldLeak")
        val asyncTask: AsyncTask<Int?, Void?, List<Song>> =
            object : AsyncTask<Int?, Void?, List<Song>>() {
                override fun doInBackground(vararg params: Int?): List<Song>? {
                    // Only types 0 and 1 produce a list: 0 returns the favorites and 1 the recent
                    // songs, e.g. a recent list of [a, null, b] is delivered as [a, b].
                    when (type) {
                        0 -> return AllSongsLoader.loadFavorites(app).filterNotNull()
                        1 -> return LocalSongLoader.getRecentSongs(app).filterNotNull()
                    }
                    return null
                }

                override fun onPostExecute(songs: List<Song>) {
                    super.onPostExecute(songs)
                    callback?.onSongsLoaded(songs)
                }
            }

        // THREAD_POOL_EXECUTOR runs tasks in parallel instead of one after another, so two loads
        // started close together can call back in a different order from the calls.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Loads genres
     * @param callback
     */
    fun loadGenres(callback: GenresCallback?) {
        @SuppressLint("StaticFieldLeak")
        val asyncTask: AsyncTask<Int?, Void?, List<Genre>> =
            object : AsyncTask<Int?, Void?, List<Genre>>() {
                override fun doInBackground(vararg params: Int?): List<Genre> {
                    // Null entries from the loader are removed before the list reaches
                    // onGenresLoaded.
                    return GenreLoader.getGenres(app).filterNotNull()
                }

                override fun onPostExecute(genres: List<Genre>) {
                    super.onPostExecute(genres)
                    callback?.onGenresLoaded(genres)
                }
            }
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Loads an album
     * @param albumId
     * @param artistId
     * @param callback
     */
    fun loadAlbum(albumId: Int, artistId: Int, callback: AlbumCallback?) {
        @SuppressLint("StaticFieldLeak")
        val asyncTask: AsyncTask<Int?, Void?, Album> =
            object : AsyncTask<Int?, Void?, Album>() {
                override fun doInBackground(vararg params: Int?): Album {
                    // Both ids go straight to the converter; the album is built entirely on the
                    // background thread and delivered unchanged.
                    return AlbumConverter.getAlbum(app, albumId, artistId)
                }

                override fun onPostExecute(album: Album) {
                    super.onPostExecute(album)
                    callback?.onAlbumLoaded(album)
                }
            }
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Searches a given query
     * @param query
     * @param callback
     */
    fun searchSongs(query: String?, callback: SearchCallback?) {
        @SuppressLint("StaticFieldLeak")
        val asyncTask: AsyncTask<Int?, Void?, SearchResult> =
            object : AsyncTask<Int?, Void?, SearchResult>() {
                override fun doInBackground(vararg params: Int?): SearchResult {
                    // query must not be null, since the !! throws on it. The three searches run
                    // one after another on the same background thread, and SearchResult.of
                    // combines songs, artists and albums in that order.
                    return SearchResult.of(
                        LocalSongLoader.searchSongs(app, query!!),
                        ArtistConverter.searchArtists(app, query), AlbumConverter.searchAlbums(app, query)
                    )
                }

                override fun onPostExecute(searchResponse: SearchResult) {
                    super.onPostExecute(searchResponse)
                    callback?.onSearchLoaded(searchResponse)
                }
            }
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Loads songs list according a given genre
     * @param genreId
     * @param callback
     */
    fun loadSongsByGenre(genreId: Int, callback: SongsCallback?) {
        @SuppressLint("StaticFieldLeak")
        val asyncTask: AsyncTask<Int?, Void?, List<Song>> =
            object : AsyncTask<Int?, Void?, List<Song>>() {
                override fun doInBackground(vararg params: Int?): List<Song> {
                    // Null entries are removed from the genre's songs, as in loadSongsByType.
                    return GenreLoader.getSongsByGenre(app, genreId).filterNotNull()
                }

                @SuppressLint("StaticFieldLeak")
                override fun onPostExecute(songs: List<Song>) {
                    super.onPostExecute(songs)
                    callback?.onSongsLoaded(songs)
                }
            }
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Loads an artist
     * @param artistId
     * @param callback
     */
    fun loadArtist(artistId: Int, callback: ArtistCallback?) {
        @SuppressLint("StaticFieldLeak")
        val asyncTask: AsyncTask<Int?, Void?, Artist> =
            object : AsyncTask<Int?, Void?, Artist>() {
                override fun doInBackground(vararg params: Int?): Artist {
                    // The artist is built on the background thread and passed to onArtistLoaded
                    // unchanged.
                    return ArtistConverter.getArtist(app, artistId)
                }

                override fun onPostExecute(artist: Artist) {
                    super.onPostExecute(artist)
                    callback?.onArtistLoaded(artist)
                }
            }
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /*
     * Loads live categories, falling back to the cached response on failure
     * **/
    fun loadLiveCategories(onFetchLiveCategoriesListener: CollectionCallback) {
        val api: LiveCategoryApi? = LiveCategoryApiClient.getInstance()!!.getApi()
        // buildRequestParam may return null, in which case datas is sent as null.
        val liveCall = api!!.postData(AppConfig.baseUrl, buildRequestParam(),
            AudioUtils.md5("" + Date().time / 1000)!!
        )
        // enqueue runs the request off the main thread; the client's callback executor posts
        // onResponse and onFailure to the main looper.
        liveCall!!.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {

                // The raw body is cached before parsing, so a malformed response also replaces the
                // last cached copy; an error status, whose body is null, leaves it.
                val responseString = Gson().toJson(response.body())
                if (response.body() != null) AppPreferences.getInstance(app)!!.setCachedLiveData(responseString)
                try {
                    val jsonObject = JSONObject(responseString)

                    // The reply is an envelope: its data string holds URL-safe encoded JSON whose
                    // data_app array lists the categories. If the decoded text is not a JSON
                    // object, JSONObject throws JSONException and onFailed runs.
                    val data = jsonObject.optString("data")
                    val decodeStr = UrlCoder.decodeUrlSafe(data)

                    val jsonData = JSONObject(decodeStr)
                    // optJSONArray returns null when data_app is absent; passing that to the
                    // non-null jsonArray parameter throws NullPointerException, which the general
                    // catch turns into onFailed.
                    val dataAppObj = jsonData.optJSONArray("data_app")

                    parseLiveCategories(dataAppObj, onFetchLiveCategoriesListener)

                } catch (e: JSONException) {

                    onFetchLiveCategoriesListener.onFailed()

                } catch (e: Exception) {
                    onFetchLiveCategoriesListener.onFailed()
                    e.printStackTrace()
                }
            }

            // Runs on network errors and timeouts, including the five-second limits set in
            // BaseApiClient, and replays the last cached reply through the same decode steps as
            // onResponse.
            override fun onFailure(call: Call<Any>, t: Throwable) {

                val res = AppPreferences.getInstance(app)!!.getCachedLiveData()
                if (!res.isNullOrEmpty()) {
                    try {
                        val jsonObject = JSONObject(res)

                        val data = jsonObject.optString("data")
                        val decodeStr = UrlCoder.decodeUrlSafe(data)

                        val jsonData = JSONObject(decodeStr)
                        val dataAppObj = jsonData.optJSONArray("data_app")

                        parseLiveCategories(dataAppObj, onFetchLiveCategoriesListener)

                    } catch (e: JSONException) {

                        onFetchLiveCategoriesListener.onFailed()

                    } catch (e: Exception) {
                        onFetchLiveCategoriesListener.onFailed()
                        e.printStackTrace()
                    }
                } else {
                    // With no cached reply, or an empty one, there is nothing to replay, so the
                    // caller only gets onFailed.
                    onFetchLiveCategoriesListener.onFailed()
                }
            }
        })
    }

    /**
     * Parses json array to mediaItems on a background thread
     * */
    fun parseLiveCategories(jsonArray: JSONArray, onFetchLiveCategoriesListener: CollectionCallback) {
        // jsonArray is read later on a pool thread, so the caller must not change it after this
        // call. The result comes back on the main thread: a non-empty list goes to
        // onCollectionLoaded, while an empty one, e.g. from data_app = [], goes to onFailed.
        object : AsyncTask<Void?, Void?, List<MediaItem>?>() {
            override fun onPostExecute(result: List<MediaItem>?) {
                super.onPostExecute(result)
                if (result != null && result.size > 0) {
                    onFetchLiveCategoriesListener.onCollectionLoaded(result)
                } else {
                    onFetchLiveCategoriesListener.onFailed()
                }
            }

            override fun doInBackground(vararg strings: Void?): List<MediaItem>? {
                val mediaList: MutableList<MediaItem> =
                    ArrayList<MediaItem>()
                // Each array element becomes one MediaItem, in array order, titled by its title.
                // An element without list_data still yields an item with an empty song list, e.g.
                // two groups where only the first has songs give two items, the second of them
                // empty.
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.optJSONObject(i)
                    val title = jsonObject.optString("title")
                    val jsonList = jsonObject.optJSONArray("list_data")
                    val songList =
                        ArrayList<Song>()
                    if (jsonList != null && jsonList.length() > 0) {
                        for (j in 0 until jsonList.length()) {
                            val jsonSong = jsonList.optJSONObject(j)
                            val songTitle = jsonSong.optString("title")
                            val songPath = jsonSong.optString("file_name")
                            // Each song takes its title and file_name from the entry; the app name
                            // and the MD5 of file_name fill two other fields, and every other
                            // argument is a fixed value.
                            val song = Song(
                                -1,
                                songTitle,
                                -1,
                                -1,
                                -1,
                                songPath,
                                -1,
                                -1,
                                "",
                                -1,
                                app.getString(R.string.app_name),
                                AudioUtils.md5(songPath),
                                "",
                                -1,
                                1,
                                false,
                                false,
                                ""
                            )
                            songList.add(song)
                        }
                    }

                    val mediaItem = MediaItem(title, songList)
                    mediaList.add(mediaItem)
                }
                return mediaList
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Builds the info payload from the app and URL-safe encodes it. Any exception is printed and
     * null is returned, so the request still goes out without a datas value.
     */
    private fun buildRequestParam(): String? {
        try {
            val payload = PayloadBuilder.buildInfoPayload(app)
            return UrlCoder.encodeUrlSafe(payload)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
