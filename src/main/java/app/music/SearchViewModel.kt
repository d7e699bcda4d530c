/*
 * Backs song search and the song library. Most methods pass straight through to SongRepository.
 * searchSongs builds either a first-page URL from the App's search template or a next-page URL
 * from the last next_href. It sends the URL, re-reads the JSON answer and turns its collection
 * into Song objects through parseSongs. songStateAll carries each search from LOADING,
 * LOADING_MORE or REFRESH to SUCCESS, SUCCESS_MORE or error, and also serves as the lock that
 * drops new searches while one is running. totalResults and nextHref keep the last page's paging
 * data for the next LOADING_MORE.
 */
package app.music

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.cyraren.lagusleep.data.helper.App
import com.cyraren.lagusleep.data.model.FavoriteSong
import com.cyraren.lagusleep.data.model.Song
import com.google.gson.Gson
import app.callback.ActionCallback
import app.callback.listener.BooleanCallback
import app.callback.listener.FavoriteSongCallback
import app.callback.listener.InsertDbListener
import app.callback.listener.OnSongsLoadedListener
import app.callback.listener.SongCallback
import app.audio.AudioUtils
import app.data.repository.SongRepository
import app.data.state.IdleState
import app.data.state.LoadState
import app.data.state.SongListState
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchViewModel internal constructor(application: Application) : AndroidViewModel(application) {

    /**
     * Reads 100 until the first parsed response, then holds that response's total_results, or 0 if
     * it is absent.
     */
    var totalResults: Int = 100
        private set
    /**
     * Empty until the first response. A LOADING_MORE before any search therefore sends just
     * nextPageParams as the URL.
     */
    var nextHref: String = ""
        private set
    private val repository = SongRepository(application)
    val songList = MutableLiveData<List<Song>>()
    val favorite = MutableLiveData<FavoriteSong>()
    private val songState = MutableLiveData<SongListState>()
    val songStateAll = MutableLiveData<SongListState>()
    private val favoriteState = MutableLiveData<IdleState>()


    /**
     * The application must be an App, or the cast throws when the view model is created.
     */
    private val app: App = application as App

    /**
     * searchSongs reads songStateAll.value with !!, so it must hold a state from construction on.
     */
    init {
        songState.value = SongListState.idle()
        songStateAll.value = SongListState.idle()
        favoriteState.value = IdleState.idle()
    }

    fun loadLocalSongs() {
        repository.loadLocalSongs(object : OnSongsLoadedListener {
            override fun onSongsLoaded(songList: List<Song>) {
                this@SearchViewModel.songList.value = songList
            }
        })
    }

    /**
     * The listener must be non-null. It is given straight to the repository, which calls it in
     * place of a LiveData field.
     */
    fun loadSongs(listener: OnSongsLoadedListener?) {
        repository.loadAllSongs(listener!!)
    }

    fun saveSongs(songList: List<Song>, callback: ActionCallback?) {
        repository.replaceSongs(songList, callback)
    }

    /**
     * Unlike insertSongAtPosition, this requires a non-null listener.
     */
    fun insertSongsAtPosition(songs: List<Song>, listener: InsertDbListener?) {
        repository.insertSongsAtPosition(songs, listener!!)
    }

    /**
     * The wrapper passes the repository's result on to the caller.
     */
    fun favoriteWithCallback(song: Song?, callback: BooleanCallback?) {
        repository.addFavorite(song!!, ForwardingCallback(callback))
    }

    fun insertSongAtPosition(song: Song?, listener: InsertDbListener?) {
        repository.insertSongAtPosition(song, listener)
    }
    fun removeFavoriteById(key: String?, callback: BooleanCallback?) {
        // Key and callback go straight to the repository, and the key must be non-null.
        repository.removeFavoriteById(key!!, callback)
    }
    fun getSongById(key: String?, callback: SongCallback?) {
        repository.getSongById(key!!, callback)
    }
    fun updateSongCount(isListened: Boolean, songId: String?) {
        // songId must be non-null. isListened is passed on unchanged to select the repository's
        // counting.
        repository.updateSongCount(isListened, songId!!)
    }

    fun insertSongs(songs: List<Song>, listener: InsertDbListener?) {
        repository.insertSongs(songs, listener!!)
    }

    fun insertSong(song: Song?, listener: InsertDbListener?) {
        repository.insertSong(song, listener)
    }

    fun fetchFavorite(key: String?) {
        repository.getFavoriteById(key, object : FavoriteSongCallback {
            override fun onFavoriteLoaded(song: FavoriteSong?) {
                // A null favorite is written through, so a missing entry clears the field.
                favorite.value = song
            }
        })
    }
    fun deleteSong(key: String?, callback: BooleanCallback?) {
        repository.deleteSong(key!!, callback)
    }


    fun searchSongs(type: LoadState, keySearch: String) {

        // A null or empty template sends no request and goes straight to error.
        if (app.searchUrlTemplate != null && app.searchUrlTemplate != "") {
            // Ignore the request while another one is still running
            if (songStateAll.value!!.state != LoadState.LOADING) {
                if (songStateAll.value!!.state != LoadState.LOADING_MORE) {
                    if (songStateAll.value!!.state != LoadState.REFRESH) {
                        var url = ""
                        // A new search fills the template, further pages follow next_href
                        if (type === LoadState.LOADING || type === LoadState.REFRESH) {
                            // The template's first {KEY_SEARCH} placeholder and any others are
                            // replaced case-sensitively with the URL-encoded key.
                            url = app.searchUrlTemplate!!.replace("{KEY_SEARCH}", java.net.URLEncoder.encode(keySearch, "UTF-8"), false)
                        } else {
                            // Plain concatenation with no separator added. For example, a
                            // next_href ending in "page=2" is followed directly by the
                            // nextPageParams text.
                            url = nextHref + app.nextPageParams
                        }
                        // The busy state is set before sending, so calls made before the answer
                        // arrives are dropped by the checks above.
                        songStateAll.value = SongListState.ofState(type)

                        repository.enqueueRequest(url, object : Callback<Any?> {
                            override fun onFailure(call: Call<Any?>, throwable: Throwable) {
                                songStateAll.value = SongListState.error()
                            }

                            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                                // The body is turned back into a JSON string with Gson so that
                                // org.json can walk it by key.
                                val jsonString: String = Gson().toJson(response.body())
                                var jsonObject: JSONObject? = null
                                try {
                                    jsonObject = JSONObject(jsonString)
                                    // A missing total_results reads as 0 and a missing next_href
                                    // (the last page) as "", so no further page is requested.
                                    totalResults = jsonObject.optInt("total_results")
                                    nextHref = jsonObject.optString("next_href")
                                    // If collection is missing, optJSONArray gives null. Assigning
                                    // it to the non-null type then throws, the general catch
                                    // handles it, and the search ends in error.
                                    val jsonArray: JSONArray = jsonObject.optJSONArray("collection")
                                    val collection: List<Song> = parseSongs(jsonArray)

                                    // A LOADING_MORE request ends in SUCCESS_MORE, which marks the
                                    // page as a continuation. Any other request type ends in
                                    // SUCCESS.
                                    if(type === LoadState.LOADING_MORE) {
                                        songStateAll.value = SongListState.of(LoadState.SUCCESS_MORE, collection, 1, 1)
                                    }else{
                                        songStateAll.value = SongListState.of(LoadState.SUCCESS, collection, 1, 1)
                                    }
                                } catch (e: JSONException) {
                                    // Each failure path sets error, which also releases the lock
                                    // for the next search.
                                    songStateAll.value = SongListState.error()
                                } catch (e: Exception) {
                                    songStateAll.value = SongListState.error()
                                    e.printStackTrace()
                                }
                            }
                        })

                    }
                }
            }
        } else {
            songStateAll.value = SongListState.error()
        }
    }

    @Throws(JSONException::class)
    fun parseSongs(jsonArray: JSONArray): List<Song> {
        val songList: MutableList<Song> = ArrayList()
        try {
            // An empty array skips the loop and returns an empty list.
            if (jsonArray.length() > 0) {
                for (j in 0 until jsonArray.length()) {
                    val jsonObject: JSONObject? = jsonArray.getJSONObject(j)
                    if (jsonObject != null) {
                        val title = jsonObject.optString("title")
                        var genre = jsonObject.optString("genre")
                        if (genre == null || genre == "") {
                            genre = "Various Artists"
                        }
                        val media = jsonObject.optJSONObject("media")
                        // A missing id reads as 0 and is still used for the URL and hash.
                        val songId = jsonObject.optLong("id")
                        // Every {SONG_ID} in the stream template is replaced with the id, so id 42
                        // puts "42" at each placeholder. A null template throws and stops parsing
                        // at this entry.
                        val url = app.streamUrlTemplate!!.replace("{SONG_ID}", "${songId}")
                        val playbackCount = jsonObject.optLong("playback_count")
                        val likeCount = jsonObject.optLong("likes_count")
                        // The MD5 of the id's decimal text becomes the mediaId, so the same id
                        // always yields the same mediaId.
                        val hash= AudioUtils.md5("${songId}")

                        // The URL is empty only when the stream template is empty, since the id
                        // text is never empty. Such entries are dropped.
                        if (url != "") {
                            songList.add(
                                Song(
                                    songId = -1,
                                    title = title,
                                    trackNumber = 0,
                                    year = 0,
                                    duration = 0L,
                                    path = url,
                                    dateModified = 0L,
                                    albumId = 0,
                                    albumName = genre,
                                    artistId = 0,
                                    artist = genre,
                                    mediaId = hash,
                                    imageUrl = "",
                                    playCount = playbackCount,
                                    favoriteCount = likeCount,
                                    isLocal = false,
                                    isRemote = true,
                                    share = ""
                                    )
                            )
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Songs added before the failing entry are kept and returned.
            e.printStackTrace()
        }
        return songList
    }

    // Reports to the wrapped callback what the repository passes
    private class ForwardingCallback(private val callback: BooleanCallback?) :
        BooleanCallback {
        override fun onResult(value: Boolean) {
            // With a null wrapped callback the result is dropped, which lets favoriteWithCallback
            // take a null callback.
            if (callback == null) return

            callback.onResult(value)
        }
    }


}
