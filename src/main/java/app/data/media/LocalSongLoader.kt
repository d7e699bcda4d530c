package app.data.media

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore

import com.cyraren.lagusleep.data.model.Song

import app.audio.AudioUtils

object LocalSongLoader {
    @JvmStatic
    fun getRecentSongs(context: Context): ArrayList<Song?> {
        val cursor: Cursor? = LocalSongLoader.queryRecent(context)
        return LocalSongLoader2.cursorToSongs(cursor)
    }

    fun queryRecent(context: Context): Cursor? {
        // Converts the millisecond cutoff to seconds, the unit of DATE_ADDED. For example,
        // 1500000000000 becomes 1500000000.
        val value = AudioUtils.getTimeOffset(context) / 1000
        return LocalSongLoader2.queryWithSort(
            context,
            MediaStore.Audio.AudioColumns.DATE_ADDED + ">?",
            arrayOf<String?>(value.toString() + ""),
            MediaStore.Audio.PlaylistsColumns.DATE_ADDED + " DESC"
        )
    }
}
