package com.cyraren.lagusleep.data.model.lyrics.checker

import java.util.regex.Pattern

/** Tells synchronized (LRC) lyrics, whose lines carry [mm:ss.xx] time tags, from plain text. */
object LyricsChecker {
    private val TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})([.:]\\d+)?]")

    fun isLyrics(text: String?): Boolean = text != null && TIME_TAG.matcher(text).find()
}
