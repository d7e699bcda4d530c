package app.callback.listener

import com.cyraren.lagusleep.data.model.FavoriteSong

interface FavoriteSongCallback {
    /**
     * The song is nullable, so implementers must handle a missing favorite.
     */
    fun onFavoriteLoaded(song: FavoriteSong?)
}
