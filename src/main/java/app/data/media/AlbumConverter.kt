package app.data.media

import android.content.Context
import android.provider.MediaStore
import com.cyraren.lagusleep.data.model.Album
import com.cyraren.lagusleep.data.model.Song

/** Groups MediaStore songs into albums, in the order the songs come. */
object AlbumConverter {

    /**
     * LinkedHashMap keeps albums in the order of their first song; null input gives an empty list.
     */
    fun convert(songs: List<Song>?): List<Album> {
        val byId = LinkedHashMap<Int, ArrayList<Song>>()
        songs?.forEach { byId.getOrPut(it.albumId) { ArrayList() }.add(it) }
        return byId.values.map { Album(it) }
    }

    /** The album's songs in track order; [artistId] -1 takes every artist of the album. */
    fun getAlbum(context: Context, albumId: Int, artistId: Int): Album {
        // Ids go in as selection arguments, not into the SQL text.
        var selection = MediaStore.Audio.AudioColumns.ALBUM_ID + "=?"
        val args = arrayListOf<String?>(albumId.toString())
        if (artistId != -1) {
            selection += " AND " + MediaStore.Audio.AudioColumns.ARTIST_ID + "=?"
            args.add(artistId.toString())
        }
        val cursor = LocalSongLoader.queryWithSort(context, selection, args.toTypedArray(),
            MediaStore.Audio.AudioColumns.TRACK + " ASC")
        return Album(LocalSongLoader.cursorToSongs(cursor).filterNotNull())
    }

    fun searchAlbums(context: Context, query: String): List<Album> {
        // Any % or _ in the query still acts as a LIKE wildcard.
        val cursor = LocalSongLoader.queryWithSort(context, MediaStore.Audio.AudioColumns.ALBUM + " LIKE ?",
            arrayOf<String?>("%$query%"), MediaStore.Audio.AudioColumns.ALBUM + " ASC")
        return convert(LocalSongLoader.cursorToSongs(cursor).filterNotNull())
    }
}
