package app.callback.listener

import com.cyraren.lagusleep.data.model.Genre

interface GenresCallback {
    /**
     * The list is never null, so an empty list is the only way to report no genres.
     */
    fun onGenresLoaded(genres: List<Genre>)
}
