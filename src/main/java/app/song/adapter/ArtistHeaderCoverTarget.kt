/*
 * Glide target for the artist header cover image; load start goes straight to the parent and the
 * reported cover colour is ignored.
 */
package app.song.adapter

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.cyraren.lagusleep.data.helper.glide.GlideImageViewTarget

public class ArtistHeaderCoverTarget (holder: ArtistDetailAdapter.ArtistHeaderViewHolder, view: ImageView): GlideImageViewTarget(view) {

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
    }

    /**
     * The cover colour is not used.
     */
    override fun onColorReady(color: Int) {}
}
