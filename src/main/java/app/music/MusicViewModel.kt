package app.music

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.t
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

/**
 * Holds one observable holder per screen; each load method replaces its holder's value when the
 * repository calls back, so a slower earlier response can overwrite a newer one.
 */
class MusicViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = MusicRepository(application)

    val albums = t<Album>()
    val artist = t<Artist>()
    val genres = t<List<Genre>>()
    val genreSongs = t<List<Song>>()
    val artistSongs = t<List<Song>>()
    val searchResults = t<SearchResult>()
    private val resultState = t<ThrowableState<*>>()
    val loadState = t<ListState>()
    /**
     * Both states start idle so the non-null reads in loadPage never fail on the first call.
     */
    init {
        loadState.a(ListState.idle())
        resultState.a(ThrowableState.idle())
    }


    fun loadGenres(){

        repository.loadGenres(object : GenresCallback{
            override fun onGenresLoaded(albums: List<Genre>) {
                genres.a(albums)
            }

        })

    }

    fun loadGenreSongs(genreId: Int){

        repository.loadSongsByGenre(genreId, object : SongsCallback{
            override fun onSongsLoaded(songs: List<Song>) {
                genreSongs.a(songs)
            }

        })
    }

    fun search(query: String?){

        repository.searchSongs(query, object : SearchCallback{
            override fun onSearchLoaded(result: SearchResult?) {
                // A null search result is dropped, leaving the previous results in place.
                result?.let { searchResults.a(it) }
            }

        })

    }

    fun loadArtist(artistId: Int){

        repository.loadArtist(artistId, object : ArtistCallback{
            override fun onArtistLoaded(artist: Artist) {
                this@MusicViewModel.artist.a(artist)
            }

        })
    }

    fun loadAlbum(artistId: Int, albumId: Int){

        repository.loadAlbum(artistId, albumId, object : AlbumCallback{
            override fun onAlbumLoaded(album: Album?) {
                // Unlike the other loaders, this one passes a null album straight through to
                // observers.
                this@MusicViewModel.albums.a(album)
            }

        })
    }

    /**
     * Results land in artistSongs, which is shared with no other loader here.
     */
    fun loadAlbumSongs(albumId: Int){

        repository.loadSongsByType(albumId, object : SongsCallback{
            override fun onSongsLoaded(songs: List<Song>) {
                artistSongs.a(songs)
            }

        })
    }

    /**
     * The guard on the current state makes repeated calls collapse into one request until it
     * finishes.
     */
    fun loadPage(state: LoadState?) {
        // Ignore the request while a load or refresh is already running
        if(loadState.a()!!.state != LoadState.LOADING) {
            if(loadState.a()!!.state != LoadState.REFRESH) {
                loadState.a(ListState.ofState(state))
                repository.loadLiveCategories(object : CollectionCallback {
                    override fun onCollectionLoaded(list: List<MediaItem>?) {
                        // A null list from a successful callback throws here rather than reaching
                        // observers.
                        loadState.a(ListState.ofStateAndList(LoadState.SUCCESS, list!!))
                    }

                    override fun onFailed() {
                        loadState.a(ListState.error())
                    }
                })
            }
        }
    }

}
