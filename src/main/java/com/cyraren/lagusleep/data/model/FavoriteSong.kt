package com.cyraren.lagusleep.data.model

/** A row of the favourites table FavoriteSong, built from the song that was liked. */
class FavoriteSong(song: Song) : Song(song)
