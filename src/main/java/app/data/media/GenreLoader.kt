/*
 * Builds the device's genre list from MediaStore, with each genre carrying its own song list. It
 * first queries the genre table, then runs one member query per genre row and reads it through
 * LocalSongLoader.cursorToSongs. Genres with no usable songs are removed from MediaStore instead
 * of being returned. AppPreferences supplies the sort order for both genres and songs. A
 * SecurityException raised by a query leaves the cursor null, which produces an empty list.
 */
package app.data.media

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore

import app.audio.AppPreferences

import com.cyraren.lagusleep.data.model.Genre
import com.cyraren.lagusleep.data.model.Song

object GenreLoader {
    @JvmStatic
    fun getGenres(context: Context): ArrayList<Genre?> {
        val cursor = queryGenres(context)
        return readGenres(context, cursor)
    }

    private fun readGenres(context: Context, cursor: Cursor?): ArrayList<Genre?> {
        val genres = ArrayList<Genre?>()

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val genre = GenreLoader.readGenre(context, cursor)
                    // songCount is the size of the filtered track list, so a genre whose member
                    // files are all missing from disk is also deleted. For example, 3 members with
                    // 0 existing files gives a count of 0 and a delete.
                    if (genre.songCount > 0) genres.add(genre)
                    else try {
                        // A failed delete is only printed, and the loop moves on to the next
                        // genre.
                        context.contentResolver.delete(
                            MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                            "_id == " + genre.id, null
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } while (cursor.moveToNext())
            }
            // The cursor is closed only when it is non-null. On an empty result, moveToFirst is
            // false and the list stays empty.
            cursor.close()
        }
        return genres
    }

    @JvmStatic
    fun getSongsByGenre(context: Context, id: Int): ArrayList<Song?> {
        val cursor: Cursor? = queryGenreMembers(context, id)
        // cursorToSongs closes the cursor, and it returns an empty list if the cursor is null.
        return LocalSongLoader.cursorToSongs(cursor)
    }

    private fun readGenre(context: Context, cursor: Cursor): Genre {
        // Indices 0 and 1 follow the two-column projection built in queryGenres: the id, then the
        // name.
        val id = cursor.getInt(0)
        val name = cursor.getString(1)
        // Each genre row triggers a separate member query while the outer cursor is still open.
        val tracks = getSongsByGenre(context, id)
        val size = tracks.size
        return Genre(id, name, tracks, size)
    }


    private fun queryGenreMembers(context: Context, id: Int): Cursor? {
        var cursor: Cursor? = null
        try {
            // Member URIs are scoped per genre id on the external volume.
            val uri = MediaStore.Audio.Genres.Members.getContentUri("external", id.toLong())
            cursor = context.contentResolver.query(
                uri,
                LocalSongLoader.columns,
                "is_music=1 AND title != ''", null,
                AppPreferences.getInstance(context)!!.getSongOrder()
            )
        } catch (ignored: SecurityException) {
        }
        return cursor
    }

    private fun queryGenres(context: Context): Cursor? {
        var cursor: Cursor? = null

        // The Playlists constants resolve to the same column names the genre table uses.
        var columns: Array<String?> =
            arrayOf<String?>(MediaStore.Audio.Playlists._ID, MediaStore.Audio.PlaylistsColumns.NAME)
        try {
            val uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI
            cursor = context.contentResolver.query(
                uri, columns, null, null,
                AppPreferences.getInstance(context)!!.getGenreOrder()
            )
        } catch (ignored: SecurityException) {
        }
        return cursor
    }
}
