package com.cyraren.lagusleep.data.model

/** The albums of one artist; the artist's fields are read from the first album. */
class Artist(val albums: List<Album>) {
    val firstAlbum: Album
        get() = if (albums.isEmpty()) Album(ArrayList()) else albums[0]
    val id: Int
        get() = firstAlbum.artistId
    val name: String?
        get() = firstAlbum.firstSong.artist
    val songs: List<Song>
        get() = albums.flatMap { it.songs }
    val albumCount: Int
        get() = albums.size
    val songCount: Int
        get() = albums.sumOf { it.songCount }
}
