package com.cyraren.lagusleep.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A row of the queue table Song (FavoriteSong has the same columns). The constructor takes the
 * columns in table order; its parameter names are the ones SearchViewModel passes by name.
 */
open class Song(
    id: Int,
    name: String?,
    currentPosition: Int,
    length: Int,
    favorite: Long,
    uri: String,
    nowPlaying: Long,
    mode: Int,
    artist_name: String?,
    track_count: Int,
    album_name: String?,
    mediaId: String?,
    lyrics: String,
    play_count: Long,
    like_count: Long,
    isMixed: Boolean,
    isStreaming: Boolean,
    artworkUri: String
) : Parcelable {
    /** Room row id; 0 lets the database assign a new one on insert. */
    var position: Long = 0
    var songId: Int = id
    var title: String? = name
    var trackNumber: Int = currentPosition
    var year: Int = length
    var duration: Long = favorite
    /** File path of a local song, or the stream URL of an online one (column data). */
    var path: String = uri
    var dateModified: Long = nowPlaying
    var albumId: Int = mode
    var albumName: String? = artist_name
    var artistId: Int = track_count
    var artist: String? = album_name
    /** Key of the song across queue, favourites and preferences (column itemId). */
    var mediaId: String = mediaId ?: ""
    var imageUrl: String = lyrics
    var playCount: Long = play_count
    var favoriteCount: Long = like_count
    var isLocal: Boolean = isMixed
    var isRemote: Boolean = isStreaming
    var share: String = artworkUri

    constructor(song: Song) : this(
        song.songId, song.title, song.trackNumber, song.year, song.duration, song.path,
        song.dateModified, song.albumId, song.albumName, song.artistId, song.artist, song.mediaId,
        song.imageUrl, song.playCount, song.favoriteCount, song.isLocal, song.isRemote, song.share
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(position)
        dest.writeInt(songId)
        dest.writeString(title)
        dest.writeInt(trackNumber)
        dest.writeInt(year)
        dest.writeLong(duration)
        dest.writeString(path)
        dest.writeLong(dateModified)
        dest.writeInt(albumId)
        dest.writeString(albumName)
        dest.writeInt(artistId)
        dest.writeString(artist)
        dest.writeString(mediaId)
        dest.writeString(imageUrl)
        dest.writeLong(playCount)
        dest.writeLong(favoriteCount)
        dest.writeInt(if (isLocal) 1 else 0)
        dest.writeInt(if (isRemote) 1 else 0)
        dest.writeString(share)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Song> {
        override fun createFromParcel(source: Parcel): Song {
            val position = source.readLong()
            val song = Song(
                source.readInt(), source.readString(), source.readInt(), source.readInt(),
                source.readLong(), source.readString() ?: "", source.readLong(), source.readInt(),
                source.readString(), source.readInt(), source.readString(), source.readString(),
                source.readString() ?: "", source.readLong(), source.readLong(),
                source.readInt() != 0, source.readInt() != 0, source.readString() ?: ""
            )
            song.position = position
            return song
        }

        override fun newArray(size: Int): Array<Song?> = arrayOfNulls(size)

        fun createEmpty(): Song = Song(-1, "", -1, -1, 0, "", 0, -1, "", -1, "", "", "", 0, 0, false, false, "")
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
