/*
 * Keeps the user's favorites in the Room database and turns them back into Song objects for
 * playback. Each method gets the song DAO from SongRoomDb.getInstance. If that instance is null,
 * the write methods do nothing, the lookup returns null and loadFavorites returns an empty list.
 * Loading local favorites depends on LocalSongLoader to read current data from the device media
 * store.
 */
package app.data.media

import android.content.Context

import app.data.dao.SongDao

import com.cyraren.lagusleep.data.model.FavoriteSong
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.data.room.SongRoomDb

object AllSongsLoader {
    @JvmStatic
    fun loadFavorites(context: Context): List<Song?> {
        // The result list is mutable so entries can be skipped, which means it may be shorter than
        // the stored favorites.
        val favoriteDao: SongDao? = SongRoomDb.getInstance(context)?.songDao()

        val songs: MutableList<Song?> = ArrayList<Song?>()
        val favorites = favoriteDao?.getAllFavorites()
        if (!favorites.isNullOrEmpty()) {
            for (i in favorites.indices) {
                val favorite = favorites.get(i)

                // Local favorites are re-read from the media store; others are built from the stored entry
                if (favorite.isLocal) {
                    // songId must parse as an Int here, or toInt throws NumberFormatException and
                    // the whole load fails.
                    val ref = LocalSongLoader.getSongById(context, favorite.songId.toInt())
                    // A media-store lookup with no match still returns a Song, so entries with an
                    // empty path or a negative duration are dropped rather than added.
                    if (ref != null && ref.path.isNotEmpty() && ref.duration >= 0) {
                        songs.add(ref)
                    }

                } else {
                    // Non-local favorites are rebuilt from the stored entry without checking the
                    // device.
                    songs.add(Song(favorite))

                }
            }
        }
        return songs
    }

    @JvmStatic
    fun findFavorite(context: Context, itemId: String?): FavoriteSong? {
        val favoriteDao: SongDao? = SongRoomDb.getInstance(context)?.songDao()
        return favoriteDao?.getFavoriteById(itemId)
    }

    @JvmStatic
    fun addFavorite(context: Context, song: Song) {
        val favoriteDao: SongDao? = SongRoomDb.getInstance(context)?.songDao()

        // The favorite is built from the Song itself, so the stored row's fields come from that
        // Song.
        val favorite = FavoriteSong(song)
        favoriteDao?.insert(favorite)
    }

    @JvmStatic
    fun removeFavorite(context: Context, itemId: String) {
        val favoriteDao: SongDao? = SongRoomDb.getInstance(context)?.songDao()
        favoriteDao?.deleteById(itemId)
    }

}
