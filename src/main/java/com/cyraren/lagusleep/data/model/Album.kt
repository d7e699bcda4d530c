package com.cyraren.lagusleep.data.model

/** The songs of one album; the album's fields are read from its first song. */
class Album(val songs: List<Song>) {
    val firstSong: Song
        get() = if (songs.isEmpty()) Song.CREATOR.createEmpty() else songs[0]
    val id: Int
        get() = firstSong.albumId
    val title: String?
        get() = firstSong.albumName
    val artistId: Int
        get() = firstSong.artistId
    val year: Int
        get() = firstSong.year
    val songCount: Int
        get() = songs.size
}
