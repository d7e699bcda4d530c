/*
 * Base section for the media lists, holding the state each subclass sets in init: the host
 * activity, the header layout, the click listener and the highlight colour. The header holder type
 * and its binding are both chosen by comparing layoutRes with two known header layouts, so that
 * one field fixes a section's header behaviour. Rows use ItemViewHolder, whose view lookups the
 * subclasses read when binding.
 */
package app.ui.media.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.listener.OnItemClickListener
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.ui.activity.BasePlayerActivity
import com.makeramen.roundedimageview.RoundedImageView
import vellaro.bananaone.ui.widget.medium.NativeAdsLayout
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import java.util.Date

abstract class MediaListAdapter(config: SectionParameters)  : Section(config)
{
    protected  var  host: BasePlayerActivity?=null
    protected  var  layoutRes: Int = 0
    protected  var  itemClickListener: OnItemClickListener? = null
    protected  var  highlightColor: String? = null
    /**
     * Per-section time of the last banner load; because it starts at 0, the first bind always
     * loads.
     */
    private var lastAdTime = 0L
    private val adIntervalMillis = 5_000L
    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        // item_song_header gets the banner holder, item_search_header the titled header, and any
        // other layout an empty holder with nothing bound.
        return when(layoutRes) {
            R.layout.item_song_header -> {
                AdViewHolder(view)
            }
            R.layout.item_search_header -> {
                HeaderViewHolder(view)
            }
            else ->{
                EmptyViewHolder(view)
            }
        }
    }
    public override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        super.onBindHeaderViewHolder(holder)
        if (layoutRes == R.layout.item_search_header) {
            // Safe only because getHeaderViewHolder(view) built a HeaderViewHolder for this same layoutRes, so the
            // two when-branches must stay in step.
            val headerHolder = holder as HeaderViewHolder
            // AlbumAdapter gets the albums label; every other subclass, including ArtistAdapter
            // and GenreAdapter, gets the artists label.
            if(this is AlbumAdapter){
                headerHolder.titleView.setText(R.string.albums)
            }
            else{
                headerHolder.titleView.setText(R.string.artists)
            }
        }
        else if (layoutRes == R.layout.item_song_header) {
            val adHolder = holder as AdViewHolder
            // Wall-clock milliseconds; a bind 3000 ms after the last load is inside the 5000 ms
            // gap and leaves the banner as it was.
            val now = Date().time
            // Reload the banner at most once per interval
            if (now - lastAdTime >= adIntervalMillis) {
                lastAdTime = now
                adHolder.adView.visibility = View.VISIBLE
                adHolder.adView.loadAd(R.drawable.bg_feature_banner_small)
            }
        }
    }
    class HeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleView: TextView = itemView.findViewById(R.id.myTextViewHeaderTitle)
    }
    class AdViewHolder(v: View) : RecyclerView.ViewHolder(v) {
         val  adView = itemView.findViewById<NativeAdsLayout>(R.id.myNativeAdsLayout)
    }
    /**
     * Looks up the row views shared by all media rows; the ad attribution label is optional and is
     * hidden whenever the layout has one.
     */
    class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val itemContainer: View = itemView.findViewById(R.id.item);
        val  titleText = itemView.findViewById<TextView>(R.id.myTextViewTitle)
        val  descriptionText = itemView.findViewById<TextView>(R.id.myTextViewDes)
        val  imageView = itemView.findViewById<RoundedImageView>(R.id.myImageViewIcon)
        private val  adAttribution: TextView? = try {
            itemView.findViewById<TextView>(R.id.AdAttribution)
        } catch (e: Exception) {
            null
        }

        init {
            adAttribution?.visibility = View.GONE
        }
    }
    class EmptyViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
