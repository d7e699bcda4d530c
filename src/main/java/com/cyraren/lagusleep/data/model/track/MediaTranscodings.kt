/*
 * Gson model holding a track's transcodings list, null when absent.
 */
package com.cyraren.lagusleep.data.model.track

import com.google.gson.annotations.SerializedName

class MediaTranscodings {
    @SerializedName("transcodings")
    val transcodings: List<Transcoding>? = null
}
