/*
 * Gson model of a transcoding's format: protocol and MIME type, null when absent.
 */
package com.cyraren.lagusleep.data.model.track

import com.google.gson.annotations.SerializedName

class StreamFormat {
    @SerializedName("protocol")
    val protocol: String? = null
    @SerializedName("mime_type")
    private val mimeType: String? = null
}
