/*
 * Glide target for a search row's cover that runs the base class's load-start handling but skips
 * the base class's clear handling.
 */
package app.song.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.cyraren.lagusleep.data.helper.glide.GlideImageViewTarget

class SearchCoverTarget(
    holder: SearchResultAdapter.SearchSongViewHolder,
    view: ImageView
) : GlideImageViewTarget(view) {
    override fun onLoadStarted( placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
    }
    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
