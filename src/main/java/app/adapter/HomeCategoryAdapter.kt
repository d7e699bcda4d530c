/*
 * Renders one section of a sectioned RecyclerView: a header built from layoutId, then one row per
 * MediaItem. Each row shows the item's title and a built-in thumbnail, and a click calls back with
 * the position and the item. For two known header layouts the header holds a native ad view. That
 * view is shown on every bind but reloaded only after adIntervalMs has passed since the last load,
 * tracked by lastAdTime for each section instance.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.MediaItem
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import vellaro.bananaone.ui.widget.medium.NativeAdsLayout
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import java.util.Date

class HomeCategoryAdapter(
    context: Context,
    private val layoutId: Int,
    private val categories: List<MediaItem>,
    private val onClickListener: OnItemClickListener
) : Section(SectionParameters.builder().apply {
    this.itemResourceId(R.layout.item_home_category);
    this.headerResourceId(layoutId)
}.build()) {
    private val adIntervalMs: Long = 5000
    // Zero means the first header bind always loads an ad, since the current time is far past 0.
    private var lastAdTime: Long = 0

    // Binds a content item
    override fun onBindItemViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as ItemViewHolder).apply {
            val item = categories[position]
            this.title.text = item.title
            // Thumbnails cycle through the four drawables by position, so position 5 gives index
            // 1, ic_thumb_2. Nothing from the item itself picks the image.
            val imgRes = thumbs[position % thumbs.size]
            Picasso.get()
                .load(imgRes)
                .placeholder(R.drawable.ic_default_album)
                .error(R.drawable.ic_default_album)
                .into(holder.thumbnail);
            this.container.setOnClickListener {
                // The callback gets the position inside this section, as passed to
                // onBindItemViewHolder.
                onClickListener.onItemClick(position, item)
            }
        }

    }

    // Binds the header: shows the ads layout and reloads it at most once per adIntervalMs
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        super.onBindHeaderViewHolder(holder)
        // Header layouts other than these two get no ad handling here.
        if (layoutId == R.layout.item_song_header || layoutId == R.layout.item_category_header) {
            (holder as AdViewHolder).apply {
                val currentTime = Date().time
                val deltaTime = currentTime - lastAdTime
                adsLayout.visibility = View.VISIBLE
                // Example: a rebind 3000 ms after a load keeps the ad view visible but skips
                // loading. A rebind at 5000 ms or later loads again and resets lastAdTime.
                if (deltaTime >= adIntervalMs) {
                    lastAdTime = currentTime
                    adsLayout.loadAd(R.drawable.bg_feature_banner_small)
                }
            }
        }
    }

    // Creates the holder for a content item
    override fun getItemViewHolder(v: View): RecyclerView.ViewHolder =
        ItemViewHolder(v)

    private val thumbs = arrayListOf(
        R.drawable.ic_thumb_1,
        R.drawable.ic_thumb_2,
        R.drawable.ic_thumb_3,
        R.drawable.ic_thumb_4,
    )

    // Number of content items
    override fun getContentItemsTotal(): Int = categories.size

    // Creates the holder for the header
    override fun getHeaderViewHolder(v: View): RecyclerView.ViewHolder {
        return AdViewHolder(v)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: MediaItem)
    }

    class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val title = v.findViewById(R.id.myTextViewTitle) as TextView
        val thumbnail = v.findViewById(R.id.myImageViewIcon) as RoundedImageView
        val container = v.findViewById(R.id.item) as View
    }

    class AdViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val adsLayout = v.findViewById(R.id.myNativeAdsLayout) as NativeAdsLayout
    }
}
