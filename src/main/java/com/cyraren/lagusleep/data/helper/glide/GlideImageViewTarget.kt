package com.cyraren.lagusleep.data.helper.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * Shows a loaded cover in an ImageView and reports its vibrant colour (or 0 when there is no
 * bitmap) through onColorReady.
 */
open class GlideImageViewTarget(view: ImageView?) : ImageViewTarget<GlideDrawable>(view) {

    override fun setResource(resource: GlideDrawable?) {
        view.setImageDrawable(resource)
        val bitmap = (resource?.current as? GlideBitmapDrawable)?.bitmap
        if (bitmap == null) {
            onColorReady(0)
        } else {
            Palette.from(bitmap).generate { palette -> onColorReady(palette?.getVibrantColor(0) ?: 0) }
        }
    }

    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
        super.onLoadFailed(e, errorDrawable)
        onColorReady(0)
    }

    open fun onColorReady(color: Int) {
    }
}
