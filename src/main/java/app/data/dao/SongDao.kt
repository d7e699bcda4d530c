/*
 * Defines storage for favorite songs, which are fetched and deleted by a string id.
 */
package app.data.dao

import com.cyraren.lagusleep.data.model.FavoriteSong

interface SongDao {

    fun insert(song: FavoriteSong): Long

    fun getFavoriteById(id: String?): FavoriteSong?

    fun getAllFavorites(): List<FavoriteSong>

    fun deleteById(id: String)
}
