package app.callback.listener

import com.cyraren.lagusleep.data.model.Song

interface OnSongsLoadedListener {
    /**
     * The list is never null, so an empty list means no songs were loaded.
     */
    fun onSongsLoaded(songs: List<Song>)
}
