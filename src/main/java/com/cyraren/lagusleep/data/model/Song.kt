package com.cyraren.lagusleep.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A row of the queue table Song (FavoriteSong has the same columns). The constructor takes the
 * columns in table order.
 */
open class Song(
    songId: Int,
    title: String?,
    trackNumber: Int,
    year: Int,
    duration: Long,
    path: String,
    dateModified: Long,
    albumId: Int,
    albumName: String?,
    artistId: Int,
    artist: String?,
    mediaId: String?,
    imageUrl: String,
    playCount: Long,
    favoriteCount: Long,
    isLocal: Boolean,
    isRemote: Boolean,
    share: String
) : Parcelable {
    /** Room row id; 0 lets the database assign a new one on insert. */
    var position: Long = 0
    var songId: Int = songId
    var title: String? = title
    var trackNumber: Int = trackNumber
    var year: Int = year
    var duration: Long = duration
    /** File path of a local song, or the stream URL of an online one (column data). */
    var path: String = path
    var dateModified: Long = dateModified
    var albumId: Int = albumId
    var albumName: String? = albumName
    var artistId: Int = artistId
    var artist: String? = artist
    /** Key of the song across queue, favourites and preferences (column itemId). */
    var mediaId: String = mediaId ?: ""
    var imageUrl: String = imageUrl
    var playCount: Long = playCount
    var favoriteCount: Long = favoriteCount
    var isLocal: Boolean = isLocal
    var isRemote: Boolean = isRemote
    var share: String = share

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
