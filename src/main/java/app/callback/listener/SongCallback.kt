package app.callback.listener

import com.cyraren.lagusleep.data.model.Song

interface SongCallback {
    /**
     * The song is nullable, so a lookup that finds nothing still calls back.
     */
    fun onSongLoaded(song: Song?)
}
