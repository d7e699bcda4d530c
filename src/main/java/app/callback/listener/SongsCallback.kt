package app.callback.listener

import com.cyraren.lagusleep.data.model.Song

interface SongsCallback {
    /**
     * The list is never null, so an empty list means no songs.
     */
    fun onSongsLoaded(songs: List<Song>)
}
