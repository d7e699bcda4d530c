package com.cyraren.lagusleep.data.helper.glide

import android.content.ContentUris
import android.net.Uri
import com.bumptech.glide.DrawableTypeRequest
import com.bumptech.glide.RequestManager
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song

/**
 * Builds the Glide request for a song's cover: the MediaStore album art of a local song, the
 * image URL of an online one, with the default song icon as placeholder and error image.
 */
class CoverLoader private constructor(private val requestManager: RequestManager, private val song: Song?) {

    fun build(): DrawableTypeRequest<*> {
        val request = when {
            song == null -> requestManager.load(null as Uri?)
            song.isLocal -> requestManager.load(ContentUris.withAppendedId(ALBUM_ART, song.albumId.toLong()))
            else -> requestManager.load(song.imageUrl)
        }
        request.placeholder(R.drawable.ic_default_song)
        request.error(R.drawable.ic_default_song)
        return request
    }

    companion object {
        private val ALBUM_ART: Uri = Uri.parse("content://media/external/audio/albumart")

        @JvmStatic
        fun from(requestManager: RequestManager, song: Song?): CoverLoader = CoverLoader(requestManager, song)
    }
}
