/*
 * Queries the device's MediaStore audio table and converts the rows into Song objects. Every query
 * goes through queryWithSort, which always adds a filter for music files with a non-empty title.
 * The shared columns projection fixes the positions that readSong reads. cursorToSongs drops rows
 * whose file no longer exists and closes the cursor. firstSong returns an empty Song when nothing
 * matches.
 */
package app.data.media

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore

import com.cyraren.lagusleep.data.model.Song

import app.audio.AudioUtils

import java.io.File

object LocalSongLoader {
    /**
     * Column order is a contract: readSong reads by these indices, and GenreLoader reuses this
     * projection, so reordering or inserting a column breaks both.
     */
    val columns: Array<String?> = arrayOf<String?>(
        MediaStore.Audio.AudioColumns._ID,  // 0
        MediaStore.Audio.AudioColumns.TITLE,  // 1
        MediaStore.Audio.AudioColumns.TRACK,  // 2
        MediaStore.Audio.AudioColumns.YEAR,  // 3
        MediaStore.Audio.AudioColumns.DURATION,  // 4
        MediaStore.Audio.AudioColumns.DATA,  // 5
        MediaStore.Audio.AudioColumns.DATE_MODIFIED,  // 6
        MediaStore.Audio.AudioColumns.ALBUM_ID,  // 7
        MediaStore.Audio.AudioColumns.ALBUM,  // 8
        MediaStore.Audio.AudioColumns.ARTIST_ID,  // 9
        MediaStore.Audio.AudioColumns.ARTIST,  // 10
    )

    @JvmStatic
    fun searchSongs(context: Context, query: String): ArrayList<Song?> {
        // The term is passed as a bound argument, wrapped as %term%. For example, "rain" matches
        // any title containing "rain". Any % or _ typed by the user acts as a wildcard.
        val searchSelection = MediaStore.Audio.Media.TITLE + " LIKE ?"

        val cursor: Cursor? = LocalSongLoader.query(
            context, searchSelection, arrayOf<String?>("%" + query + "%")
        )
        return LocalSongLoader.cursorToSongs(cursor)
    }

    /** This will save the cursor data to an arraylist example : songs list  */
    @JvmStatic
    fun cursorToSongs(cursor: Cursor?): ArrayList<Song?> {
        val songs: ArrayList<Song?> = ArrayList<Song?>()
        // moveToFirst is false for an empty result, so a null or empty cursor returns an empty
        // list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                var song: Song = readSong(cursor)
                val file = File(song.path)
                // The file check runs once per row, so large libraries pay one filesystem call per
                // song.
                if (file.exists()) songs.add(song)
            } while (cursor.moveToNext())
        }
        // The cursor is closed here, so callers must not reuse it after this call.
        cursor?.close()
        return songs
    }

    /** Gets all songs from the device  */
    @JvmStatic
    fun getAllSongs(context: Context): ArrayList<Song?> {
        val cursor: Cursor? = LocalSongLoader.query(context, null, null)
        return LocalSongLoader.cursorToSongs(cursor)
    }

    /** get song info by using its id  */
    @JvmStatic
    fun getSongById(context: Context, id: Int): Song {
        // Appending "" to the id string has no effect; the id is matched as a bound string
        // argument.
        val cursor: Cursor? = LocalSongLoader.query(
            context, MediaStore.Audio.Media._ID + "=?", arrayOf<String?>(id.toString() + "")
        )
        return LocalSongLoader.firstSong(cursor)
    }

    @JvmStatic
    fun getSongByPath(context: Context, path: String): Song {
        val cursor: Cursor? = LocalSongLoader.query(
            context, MediaStore.Audio.Media.DATA + "=?", arrayOf<String?>(path + "")
        )
        return LocalSongLoader.firstSong(cursor)
    }

    /** read all selected song column  */
    private fun readSong(cursor: Cursor): Song {
        var id = cursor.getInt(0)
        val title = cursor.getString(1)
        val trackNumber = cursor.getInt(2)
        val year = cursor.getInt(3)
        val duration = cursor.getLong(4)
        val data = cursor.getString(5)
        val dateModified = cursor.getLong(6)
        val albumId = cursor.getInt(7)
        val albumName = cursor.getString(8)
        val artistId = cursor.getInt(9)
        val artistName = cursor.getString(10)
        // The hash is computed from the file path string.
        val md5 = AudioUtils.md5(data)
        return Song(
            id, title, trackNumber, year, duration, data, dateModified,
            albumId, albumName, artistId, artistName, md5, "", 0, 0, true, false, ""
        )
    }

    fun firstSong(cursor: Cursor?): Song {
        // The empty Song is the fallback when the cursor is null or has no rows. Only the first
        // row is read even if several match.
        var song: Song = Song.Companion.CREATOR.createEmpty()
        if (cursor != null && cursor.moveToFirst()) {
            song = readSong(cursor)
        }
        cursor?.close()
        return song
    }

    @JvmStatic
    fun query(context: Context, selection: String?, selectionValues: Array<String?>?): Cursor? {
        // The default order is title ascending.
        return LocalSongLoader.queryWithSort(
            context,
            selection,
            selectionValues,
            MediaStore.Audio.AudioColumns.TITLE + " ASC"
        )
    }

    /** get all device audio files  */
    @JvmStatic
    fun queryWithSort(
        context: Context, selection: String?, selectionValues: Array<String?>?,
        sortOrder: String?,
    ): Cursor? {
        var selection = selection
        var cursor: Cursor? = null

        // A blank or null selection becomes just the base filter. Otherwise the caller's clause is
        // appended with AND. For example, "_id=?" becomes "is_music=1 AND title != '' AND _id=?".
        selection =
            if (selection != null && selection.trim { it <= ' ' } != "") "is_music=1 AND title != '' AND " + selection else "is_music=1 AND title != ''"
        // A SecurityException, such as one thrown when storage permission is missing, is swallowed
        // and leaves the cursor null.
        try {
            cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, LocalSongLoader.columns,
                selection, selectionValues, sortOrder
            )
        } catch (ignored: SecurityException) {
        }
        return cursor
    }

    @JvmStatic
    fun getRecentSongs(context: Context): ArrayList<Song?> {
        val cursor: Cursor? = LocalSongLoader.queryRecent(context)
        return LocalSongLoader.cursorToSongs(cursor)
    }

    fun queryRecent(context: Context): Cursor? {
        // The offset is divided by 1000 to compare against DATE_ADDED, which MediaStore records in
        // seconds. For example, 86400000 becomes 86400.
        val value = AudioUtils.getTimeOffset(context) / 1000
        // Rows are sorted by date_added, newest first, and only rows added after the computed
        // value are kept.
        return LocalSongLoader.queryWithSort(
            context,
            MediaStore.Audio.AudioColumns.DATE_ADDED + ">?",
            arrayOf<String?>(value.toString() + ""),
            MediaStore.Audio.PlaylistsColumns.DATE_ADDED + " DESC"
        )
    }
}
