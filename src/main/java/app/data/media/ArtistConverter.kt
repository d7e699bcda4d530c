package app.data.media

import android.content.Context
import android.provider.MediaStore
import com.cyraren.lagusleep.data.model.Artist
import com.cyraren.lagusleep.data.model.Song

/** Groups MediaStore songs into artists, each with its albums. */
object ArtistConverter {

    /**
     * Groups songs by artistId, keeping the order in which each artist first appears. A null list
     * gives an empty result. Example: artist ids 7, 3, 7 give two artists, 7 first with two songs.
     */
    fun convert(songs: List<Song>?): List<Artist> {
        val byId = LinkedHashMap<Int, ArrayList<Song>>()
        songs?.forEach { byId.getOrPut(it.artistId) { ArrayList() }.add(it) }
        return byId.values.map { Artist(AlbumConverter.convert(it)) }
    }

    fun getArtist(context: Context, artistId: Int): Artist {
        // Sorted by album, then by track, so each album's songs reach AlbumConverter in track
        // order.
        val cursor = LocalSongLoader.queryWithSort(context, MediaStore.Audio.AudioColumns.ARTIST_ID + "=?",
            arrayOf<String?>(artistId.toString()),
            MediaStore.Audio.AudioColumns.ALBUM + " ASC, " + MediaStore.Audio.AudioColumns.TRACK + " ASC")
        return Artist(AlbumConverter.convert(LocalSongLoader.cursorToSongs(cursor).filterNotNull()))
    }

    fun searchArtists(context: Context, query: String): List<Artist> {
        // The query is wrapped in % so it matches anywhere in the name. An empty query matches
        // every artist.
        val cursor = LocalSongLoader.queryWithSort(context, MediaStore.Audio.AudioColumns.ARTIST + " LIKE ?",
            arrayOf<String?>("%$query%"), MediaStore.Audio.AudioColumns.ARTIST + " ASC")
        return convert(LocalSongLoader.cursorToSongs(cursor).filterNotNull())
    }
}
