package com.cyraren.lagusleep.data.model

class Genre(val id: Int, val name: String?, val songs: ArrayList<Song?>, val songCount: Int)
