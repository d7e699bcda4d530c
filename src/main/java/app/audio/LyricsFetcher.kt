/*
 * Collects stateless helpers for local audio. It maps a content, document or file URI to
 * MediaStore songs, builds album-art URIs and formats durations. It also deletes songs from both
 * MediaStore and disk, recognises placeholder artist names and finds lyrics for a song.
 * songsForUri depends on the private helpers getDocumentRowId and queryDataColumn. readLyrics uses
 * FileUtil and LyricsChecker and tries embedded tags before nearby text files.
 */
package app.audio

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Toast
import app.data.media.LocalSongLoader
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.data.model.lyrics.checker.LyricsChecker
import es.dmoral.toasty.Toasty
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import java.io.File
import java.io.FileFilter
import java.util.Locale
import java.util.regex.Pattern

object LyricsFetcher {
    /**
     * 从URI获取歌曲列表
     */
    @JvmStatic
    fun songsForUri(context: Context, uri: Uri): List<Song>? {
        if (uri.scheme != null && uri.authority != null && uri.scheme == ContentResolver.SCHEME_CONTENT) {
            var id: String? = null
            if (uri.authority == "com.android.providers.media.documents") {
                id = getDocumentRowId(uri)
            } else if (uri.authority == "media") {
                id = uri.lastPathSegment
            }
            if (id != null) {
                // The method returns here even if the query matches nothing, and the path route is
                // not tried.
                return LocalSongLoader.cursorToSongs(LocalSongLoader.query(
                        context,
                        MediaStore.Audio.Media._ID + "=?",
                        arrayOf(id))).filterNotNull()
            }
        }
        // The path is tried in this order: an external-storage document path, then the provider's
        // DATA column, then the raw URI path.
        var file: File? = null
        var path: String? = null

        if (uri.authority != null) {
            // A document path such as "/document/primary:Music/a.mp3" becomes Music/a.mp3 under
            // the external storage root. If there is no colon, indexOf gives -1 and the whole path
            // is used.
            if (uri.authority == "com.android.externalstorage.documents") {
                file = File(Environment.getExternalStorageDirectory(),
                        uri.path!!.substring(uri.path!!.indexOf(':') + 1))
            }
        }
        if (file == null) {
            path = queryDataColumn(context, uri)
            if (path != null) {
                file = File(path)
            }
        }
        if (file == null && uri.path != null) {
            file = File(uri.path!!)
        }
        // Returns null only when no file could be formed. A file that MediaStore does not know
        // yields an empty list.
        return if (file != null) {
            LocalSongLoader.cursorToSongs(LocalSongLoader.query(
                    context,
                    MediaStore.Audio.Media.DATA + "=?",
                    arrayOf(file.absolutePath))).filterNotNull()
        } else {
            null
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun getDocumentRowId(uri: Uri): String {
        val id = DocumentsContract.getDocumentId(uri)
        val split = id.split(":").toTypedArray()
        return split[1]
    }

    /**
     * Any exception from the query, for example a provider without a DATA column, is swallowed and
     * gives null, the same as an empty cursor. The finally block closes the cursor in every case.
     */
    private fun queryDataColumn(context: Context, uri: Uri): String? {
        var cursor: Cursor? = null
        val projection = arrayOf(MediaStore.Audio.Media.DATA)
        try {
            cursor = context.contentResolver.query(uri, projection, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                return cursor.getString(index)
            }
        } catch (ex: Exception) {

        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * 将ID转换为专辑封面URI
     */
    fun albumArtUri(albumId: Int): Uri {
        return ContentUris.withAppendedId(
                Uri.parse("content://media/external/audio/albumart"), albumId.toLong())
    }

    @JvmStatic
    fun formatDuration(ms: Long): String {
        // 125000 ms gives 2 min 5 s, shown as "2:05"; 3725000 ms gives 62 min, which reaches 60
        // and becomes "1:02:05".
        val totalSeconds = ms / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        val locale = Locale.getDefault()
        val formatText: String
        if (minutes < 60) {
            // %01d leaves minutes unpadded, while seconds always take two digits.
            formatText = "%01d:%02d"
            return String.format(locale, formatText, minutes, seconds)
        }
        val hours = minutes / 60
        val minutesOfHour = minutes % 60
        formatText = "%d:%02d:%02d"
        return String.format(locale, formatText, hours, minutesOfHour, seconds)
    }


    @JvmStatic
    fun deleteSongs(context: Context, songs: List<Song>) {
        val cursorProjection = arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA)
        val selection = StringBuilder()
        selection.append(MediaStore.Audio.Media._ID + " IN (")
        for (i in songs.indices) {
            selection.append(songs[i].songId)
            if (i < songs.size - 1) {
                selection.append(",")
            }
        }
        selection.append(")")
        // A SecurityException from the provider ends the method silently, without the confirmation
        // message; use closes the cursor on the way out.
        try {
            val c = context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursorProjection,
                    selection.toString(), null, null)
            if (c != null) c.use {
                c.moveToFirst()
                while (!c.isAfterLast) {
                    c.getInt(0)
                    c.moveToNext()
                }
                // The cursor was filled before this provider delete, so it still holds each file
                // path for removing the files from disk below.
                context.contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection.toString(), null)
                c.moveToFirst()
                // The cursor is rewound and each file is deleted. A null path or a
                // SecurityException skips that row, and both catch branches advance the cursor so
                // the loop still ends.
                while (!c.isAfterLast) {
                    val name = c.getString(1)
                    try {
                        val f = File(name!!)
                        f.delete()
                        c.moveToNext()
                    } catch (ignored: SecurityException) {
                        c.moveToNext()
                    } catch (ignored: NullPointerException) {
                        c.moveToNext()
                    }

                }
            }
            // Notifies observers of the whole media authority, then shows singular or plural text
            // depending on the count. Both steps run even if the query returned a null cursor.
            context.contentResolver.notifyChange(Uri.parse("content://media"), null)
            Toasty.error(context,
                    if (songs.size > 1)
                        context.getString(R.string.deleted_x_songs, songs.size)
                    else
                        context.getString(R.string.deleted_x_song, songs.size)
                    , Toast.LENGTH_SHORT).show()
        } catch (ignored: SecurityException) {
        }

    }

    /**
     * Null or empty input gives false, and the exact text "Unknown Artist" gives true. Anything
     * else is trimmed and lowercased with the default locale before comparison, so " <Unknown> "
     * gives true.
     */
    fun isUnknownArtist(artist: String?): Boolean {
        if (TextUtils.isEmpty(artist)) {
            return false
        } else if (artist=="Unknown Artist") {
            return true
        }
        val lowerCase = artist!!.trim { it <= ' ' }.toLowerCase()
        return lowerCase == "unknown" || lowerCase == "<unknown>"
    }

    @JvmStatic
    fun readLyrics(song: Song): String? {
        val mediaFile = File(song.path)
        var lyrics: String? = null
        try {
            // A read failure is logged and leaves lyrics null, so the folder search still runs.
            lyrics = AudioFileIO.read(mediaFile).tagOrCreateDefault.getFirst(FieldKey.LYRICS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Tag text that fails the check is kept as a fallback, but any non-blank file text found
        // below replaces it.
        if (lyrics != null && !lyrics.trim { it <= ' ' }.isEmpty() && LyricsChecker.isLyrics(lyrics)) {
            return lyrics
        }

        val lyricFileParent = mediaFile.absoluteFile.parentFile

        if (lyricFileParent != null && lyricFileParent.exists() && lyricFileParent.isDirectory) {
            // The title is the file name without its extension. Title and artist are quoted so
            // that characters like "(" or "." match literally. A file matches if its name contains
            // either one and ends in .lrc or .txt, ignoring case, so "Song (Live).mp3" matches "my
            // song (live) v2.LRC".
            val songTitle = Pattern.quote(FileUtil.stripExtension(mediaFile.name))

            val artist = Pattern.quote(song.artist)
            val patterns = ArrayList<Pattern>()
            patterns.add(Pattern.compile(String.format(".*%s.*\\.(lrc|txt)", songTitle), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE))
            patterns.add(Pattern.compile(String.format(".*%s.*\\.(lrc|txt)", artist), Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE))
            val lyricFiles = lyricFileParent.listFiles(FileFilter { file ->
                for (pattern in patterns) {
                    if (pattern.matcher(file.name).matches()) {
                        return@FileFilter true
                    }
                }
                false
            })

            if (lyricFiles != null && !lyricFiles.isEmpty()) {
                // Files are read in listFiles order, which is unspecified. Read errors are logged
                // and that file is skipped.
                for (i in lyricFiles.indices) {
                    try {
                        val fileLyrics = FileUtil.readFile(lyricFiles[i])
                        if (fileLyrics != null && !fileLyrics.trim { it <= ' ' }.isEmpty()) {
                            if (LyricsChecker.isLyrics(fileLyrics)) {
                                return fileLyrics
                            }
                            lyrics = fileLyrics
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
        return lyrics
    }
}
