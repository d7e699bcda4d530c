/*
 * Defines storage operations for Song records keyed by a string id, with single and bulk writes.
 */
package app.data.dao

import com.cyraren.lagusleep.data.model.Song

interface CacheDao {

    fun insert(song: Song?): Long

    fun getSongById(id: String): Song?

    fun getAllSongs(): MutableList<Song?>

    fun insertAll(songs: List<Song?>)

    fun deleteAll()

    fun deleteById(id: String)
}
