package app.callback.listener

import com.cyraren.lagusleep.data.model.MediaItem

interface CollectionCallback {
    /**
     * The list may be null even on success. Failures go to onFailed.
     */
    fun onCollectionLoaded(list: List<MediaItem>?)
    fun onFailed()
}
