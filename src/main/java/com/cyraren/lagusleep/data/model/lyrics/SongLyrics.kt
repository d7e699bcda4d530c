package com.cyraren.lagusleep.data.model.lyrics

import com.cyraren.lagusleep.data.model.Song

class SongLyrics(val song: Song?, val text: String?) {
    companion object {
        fun from(song: Song, text: String?): SongLyrics = SongLyrics(song, text)
    }
}
