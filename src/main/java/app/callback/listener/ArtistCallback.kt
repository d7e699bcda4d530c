package app.callback.listener

import com.cyraren.lagusleep.data.model.Artist

interface ArtistCallback {
    /**
     * Unlike AlbumCallback, the artist here can never be null.
     */
    fun onArtistLoaded(artist: Artist)
}
