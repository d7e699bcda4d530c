/*
 * Gson model of a track; only downloadable and the media transcodings can be read outside the
 * class, and the other fields stay private.
 */
package com.cyraren.lagusleep.data.model.track

import com.google.gson.annotations.SerializedName

class Track {
    @SerializedName("title")
    private val title: String? = null
    @SerializedName("id")
    private val id: Long = 0
    @SerializedName("duration")
    private val duration: Long = 0
    @SerializedName("downloadable")
    public val downloadable: Boolean = false
    @SerializedName("media")
    public val media: MediaTranscodings? = null
}
