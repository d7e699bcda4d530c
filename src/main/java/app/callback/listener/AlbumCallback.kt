package app.callback.listener

import com.cyraren.lagusleep.data.model.Album

interface AlbumCallback {
    /**
     * The album is nullable, so a lookup that finds nothing still calls back.
     */
    fun onAlbumLoaded(album: Album?)
}
