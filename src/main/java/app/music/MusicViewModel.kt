/*
 * Exposes music catalog data to the UI as LiveData. Each load method asks MusicRepository for one
 * kind of data and writes the callback's result into its matching field, so each field holds only
 * the latest answer. Fields are set through value, which LiveData allows only on the main thread,
 * so the repository callbacks must arrive there. loadPage moves loadState from idle to the
 * requested state, then to SUCCESS with a list or to error. It ignores new requests while a
 * LOADING or REFRESH is pending.
 */
package app.music

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.callback.listener.AlbumCallback
import app.callback.listener.ArtistCallback
import app.callback.listener.CollectionCallback
import app.callback.listener.GenresCallback
import app.callback.listener.SearchCallback
import app.callback.listener.SongsCallback
import app.data.repository.MusicRepository
import app.data.state.ListState
import app.data.state.LoadState
import app.data.state.SearchResult
import app.data.state.ThrowableState
import com.cyraren.lagusleep.data.model.Album
import com.cyraren.lagusleep.data.model.Artist
import com.cyraren.lagusleep.data.model.Genre
import com.cyraren.lagusleep.data.model.MediaItem
import com.cyraren.lagusleep.data.model.Song

class MusicViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = MusicRepository(application)

    val album = MutableLiveData<Album>()
    val artist = MutableLiveData<Artist>()
    val genres = MutableLiveData<List<Genre>>()
    val genreSongs = MutableLiveData<List<Song>>()
    val songsByType = MutableLiveData<List<Song>>()
    val searchResults = MutableLiveData<SearchResult>()
    private val resultState = MutableLiveData<ThrowableState<*>>()
    val loadState = MutableLiveData<ListState>()
    /**
     * loadPage reads loadState.value with !!, so it must hold a state from construction on.
     */
    init {
        loadState.value = ListState.idle()
        resultState.value = ThrowableState.idle()
    }


    fun loadGenres(){

        // The genres field and the callback parameter share a name, so the qualified receiver is
        // needed to reach the LiveData.
        repository.loadGenres(object : GenresCallback{
            override fun onGenresLoaded(genres: List<Genre>) {
                this@MusicViewModel.genres.value = genres
            }

        })

    }

    fun loadGenreSongs(genreId: Int){

        repository.loadSongsByGenre(genreId, object : SongsCallback{
            override fun onSongsLoaded(songs: List<Song>) {
                genreSongs.value = songs
            }

        })
    }

    fun search(query: String?){

        // The query is handed on unchanged, null included.
        repository.searchSongs(query, object : SearchCallback{
            override fun onSearchLoaded(result: SearchResult?) {
                // A null result is skipped, so the previous search results stay visible.
                result?.let { searchResults.value = it }
            }

        })

    }

    fun loadArtist(artistId: Int){

        repository.loadArtist(artistId, object : ArtistCallback{
            override fun onArtistLoaded(artist: Artist) {
                this@MusicViewModel.artist.value = artist
            }

        })
    }

    fun loadAlbum(albumId: Int, artistId: Int){

        // Both ids go to the repository. A null album is written through and clears the field.
        repository.loadAlbum(albumId, artistId, object : AlbumCallback{
            override fun onAlbumLoaded(album: Album?) {
                this@MusicViewModel.album.value = album
            }

        })
    }

    /**
     * Results land in songsByType, which is shared with no other loader here.
     */
    fun loadSongsByType(type: Int){

        repository.loadSongsByType(type, object : SongsCallback{
            override fun onSongsLoaded(songs: List<Song>) {
                songsByType.value = songs
            }

        })
    }

    fun loadPage(state: LoadState?) {
        // Ignore the request while a load or refresh is already running
        if(loadState.value!!.state != LoadState.LOADING) {
            // REFRESH blocks too, so only a state that is neither LOADING nor REFRESH lets a new
            // request through.
            if(loadState.value!!.state != LoadState.REFRESH) {
                // The busy state is set before the request starts, so repeat calls made before the
                // answer are dropped.
                loadState.value = ListState.ofState(state)
                repository.loadLiveCategories(object : CollectionCallback {
                    override fun onCollectionLoaded(list: List<MediaItem>?) {
                        // Replacing the busy state with SUCCESS ends the lock, so the next
                        // loadPage can run.
                        loadState.value = ListState.ofStateAndList(LoadState.SUCCESS, list!!)
                    }

                    override fun onFailed() {
                        // An error also ends the lock and leaves no list in the state.
                        loadState.value = ListState.error()
                    }
                })
            }
        }
    }

}
