package com.cyraren.lagusleep.data.model

import java.io.Serializable

/**
 * A download handed to MusicService: the song's path or URL, the file name, and the type
 * (-1 plain download, 0 ringtone, 1 alarm, 2 notification sound).
 */
class DownloadModel(var path: String, var name: String, var type: Int, var id: String) : Serializable {
    var progress: Int = 0
    /** Set by the service for a local song: the URL the player is reading it from. */
    var sourcePath: String? = null
}
