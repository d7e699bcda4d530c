/*
 * Gson model of one transcoding; callers can read only its stream URL and format, while preset and
 * duration stay private.
 */
package com.cyraren.lagusleep.data.model.track

import com.google.gson.annotations.SerializedName

class Transcoding {
    @SerializedName("url")
    public val url: String? = null
    @SerializedName("preset")
    private val preset: String? = null
    @SerializedName("duration")
    private val duration: Long = 0
    @SerializedName("format")
    public val format: StreamFormat? = null
}
