package com.cyraren.lagusleep.data.model

/** A live category: its title and its songs. */
class MediaItem(var title: String, var songs: List<Song>)
