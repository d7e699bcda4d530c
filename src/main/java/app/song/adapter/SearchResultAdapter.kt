/*
 * Shows song search results as one section of a sectioned RecyclerView, with one row per song
 * under a header whose holder type depends on the layout id passed in. Binding a row highlights
 * the part of the title that matches the activity's search string, loads the cover through
 * CoverLoader into a SearchCoverTarget, and marks the song whose media id matches the saved one
 * while playback runs. Taps on the row and on its option button both go to one listener with the
 * row position. The item_song_header layout loads a native ad, throttled by a timestamp kept in
 * the section.
 */
package app.song.adapter

import android.text.Html
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.audio.AppPreferences
import app.audio.AudioUtils
import app.common.listener.OnItemClickListener
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.glide.CoverLoader
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.ui.activity.BasePlayerActivity
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import vellaro.bananaone.ui.widget.medium.NativeAdsLayout
import java.util.Date

/**
 * robotMode turns off title highlighting and the playing-row mark, and swaps the option icon;
 * layoutId serves both as the header layout and as the key for the header holder type.
 */
class SearchResultAdapter(
    private val activity: BasePlayerActivity,
    private val robotMode: Boolean,
    private var layoutId: Int,
    private val songs: List<Song>?,
    private val clickListener: OnItemClickListener?
) : io.github.luizgrp.sectionedrecyclerviewadapter.Section(io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters.builder().apply {
    itemResourceId(R.layout.item_song_layout)
    /**
     * The same layoutId later picks the header holder in getHeaderViewHolder, so that branch must
     * have a case for each header layout given here.
     */
    headerResourceId(layoutId)
}.build()) {
    // Minimum gap between two header ad loads, five seconds.
    private val adIntervalMs = 5000L
    // Starting at zero means the first header bind always passes the interval check.
    private var lastAdTime: Long = 0
    private var highlightColor: String?
    init {
        // Drops the alpha byte and keeps the RGB as six hex digits, so an accent of 0xFF3366CC
        // becomes "#3366CC" for the font tag.
        highlightColor = String.format("#%06X", 0xFFFFFF and activity.getAccentColor())
    }
    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        // Any other layout gets a holder with no looked-up views, and onBindHeaderViewHolder binds
        // nothing for it.
        return when (layoutId) {
            R.layout.item_search_header -> SearchHeaderViewHolder(view)
            R.layout.item_song_header -> HeaderAdViewHolder(view)
            else -> PlainViewHolder(view)
        }
    }
    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder{
        return SearchSongViewHolder(view)
    }
    override fun getContentItemsTotal(): Int {
        // Throws when songs is null, even though onBindItemViewHolder checks songs for null.
        return songs!!.size
    }
    // position indexes songs directly; both click listeners capture the value passed to this bind.
    override  fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val searchViewHolder : SearchSongViewHolder = holder as SearchSongViewHolder
        if (songs != null) {
        val song  = songs.get(position)
        // Highlighting needs a non-empty search string; with none, or in robot mode, the plain
        // title is shown.
        if (activity.searchString != null && activity.searchString.length > 0 && !robotMode){
            val songTitle  = song.title
            // A null or empty result from extractMatch falls back to the plain title.
            var extractedKeyword = AudioUtils.extractMatch(songTitle, activity.searchString)
            if (extractedKeyword != null && extractedKeyword.isNotEmpty()){
                // wrap the matched part of the title in a colored font tag
                if (highlightColor != null) {
                    // Escaping both the pattern and the replacement makes the keyword match
                    // literally, and every occurrence is wrapped: title "Rain Rain" with keyword
                    // "Rain" becomes two font-tagged "Rain" parts. The variable now holds HTML,
                    // not the keyword.
                    extractedKeyword=Regex(Regex.escape(extractedKeyword)).replace(
                        songTitle!!,
                         Regex.escapeReplacement("<font color='"+(highlightColor)+"'>"+(extractedKeyword)+"</font>")
                    )
                }else{
                    // Red is used when no accent color string is set.
                    extractedKeyword=Regex(Regex.escape(extractedKeyword)).replace(
                        songTitle!!,
                         Regex.escapeReplacement("<font color='red'>$extractedKeyword</font>")
                    )
                }
                searchViewHolder.getTitleView().setText(
                    Html.fromHtml(extractedKeyword)
                )
            }else{
                searchViewHolder.getTitleView().setText(songTitle)
            }
        }else {
            searchViewHolder.getTitleView().setText(song.title)
        }
        // The count area is hidden and the artist name fills the description line.
        searchViewHolder.getCountLayout().setVisibility(View.GONE)
        searchViewHolder.getDescriptionView().setVisibility(View.VISIBLE)
        searchViewHolder.getDescriptionView().setText(song.artist)
        // Builds a Glide request for the song's cover and sends it into the row's icon through
        // SearchCoverTarget.
        CoverLoader
            .from(Glide.with(activity), song
            )
            .also {  loader ->
                 loader.build()
                    .into(SearchCoverTarget(searchViewHolder, searchViewHolder.getIconView()))
            }
        // The !! throws if getInstance returns null.
        val appPreferences: AppPreferences = AppPreferences.getInstance(activity)!!
        // The match is by media id rather than position, so it holds wherever the playing song
        // sits in the results.
        if ( appPreferences.savedSongId == song.mediaId && activity.isPlaying() && !robotMode) {
            searchViewHolder.getTitleView().setTextColor(
                ContextCompat.getColor(activity, R.color.colorAccent)
            )
            searchViewHolder.getParentLayout().setBackgroundColor(
                ContextCompat.getColor(activity, R.color.bg_selected_item)
            )
        } else {
            // Both colors are reset here because holders are reused, and a reused row would
            // otherwise keep an earlier highlight.
            searchViewHolder.getTitleView().setTextColor(
                ContextCompat.getColor(activity, R.color.titleColor)
            )
            searchViewHolder.getParentLayout().setBackgroundColor(
                ContextCompat.getColor(activity, R.color.transparent)
            )
        }
        // The listener tells a row tap from an option tap by the view it receives; the position is
        // the same for both.
        searchViewHolder.getRootLayout().setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                clickListener?.onItemClick(view,position)
            }
        })
        searchViewHolder.getOptionButton().setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                clickListener?.onItemClick(view,position)
            }
        })
        }
    }
    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        super.onBindHeaderViewHolder(holder)
        when(layoutId){
            R.layout.item_song_header -> {
                val headerHolder: HeaderAdViewHolder = holder as HeaderAdViewHolder
                // refresh the banner at most once per interval
                val now = Date().time
                // Example: the first bind at time 10000 loads (10000 - 0 ≥ 5000) and stores 10000;
                // a rebind at 13000 is skipped; one at 15000 loads again. A skipped bind leaves
                // the ad layout as it was.
                if (now - lastAdTime >= adIntervalMs) {
                    lastAdTime = now
                    headerHolder.getNativeAdsLayout().setVisibility(View.VISIBLE)
                    headerHolder.getNativeAdsLayout().loadAd(R.drawable.bg_feature_banner_small)
                }
            }
            R.layout.item_search_header ->{
                val viewHolder = holder as SearchHeaderViewHolder
                // The search header always reads the "songs" string.
                viewHolder.getTitleView().setText(R.string.songs)
            }
        }
    }
    class SearchHeaderViewHolder : RecyclerView.ViewHolder {
        private val titleView: TextView
        constructor( v: View) : super(v) {
            titleView = v.findViewById<TextView>(R.id.myTextViewHeaderTitle)
        }
        fun getTitleView(): TextView {
            return titleView
        }
    }
    // Only the ad layout is exposed; the root is looked up but not handed out.
    class HeaderAdViewHolder: RecyclerView.ViewHolder {
        private val rootLayout: LinearLayout
        private val nativeAdsLayout: NativeAdsLayout
        constructor( v: View) : super(v) {
            rootLayout = v.findViewById<LinearLayout>(R.id.root)
            nativeAdsLayout = v.findViewById<NativeAdsLayout>(R.id.myNativeAdsLayout)
        }
        fun getNativeAdsLayout(): NativeAdsLayout {
            return nativeAdsLayout
        }
    }

    // Holder for header layouts that need no binding.
    class PlainViewHolder(v: View) : RecyclerView.ViewHolder(v)

    // Inner so the constructor can read robotMode; each view is looked up once per holder, not on
    // every bind.
    inner class SearchSongViewHolder : RecyclerView.ViewHolder {
        private val rootLayout: LinearLayout
        private val titleView: TextView
        private val descriptionView: TextView
        private val iconView: RoundedImageView
        private val optionButton: ImageButton
        private val countLayout: LinearLayout
        private val playCountView: TextView
        private val favoriteView: TextView
        private val parentLayout: LinearLayout

        constructor(itemView: View) : super(itemView) {
            rootLayout = itemView.findViewById<LinearLayout>(R.id.root)
            parentLayout = itemView.findViewById<LinearLayout>(R.id.myLayoutParent)
            titleView = itemView.findViewById<TextView>(R.id.myTextViewTitle)
            descriptionView = itemView.findViewById<TextView>(R.id.myTextViewDes)
            iconView = itemView.findViewById<RoundedImageView>(R.id.myImageViewIcon)
            countLayout = itemView.findViewById<LinearLayout>(R.id.myLayoutCount)
            playCountView = itemView.findViewById<TextView>(R.id.myTextViewPlayCount)
            favoriteView = itemView.findViewById<TextView>(R.id.myTextViewFavorite)
            optionButton = itemView.findViewById<ImageButton>(R.id.option_img)

            // In robot mode the option button shows the robot icon in place of the menu dots.
            if(robotMode){
                optionButton.setImageResource(R.drawable.robot)
            }else{
                optionButton.setImageResource(R.drawable.dots_vertical)
            }
        }

        fun getTitleView(): TextView {
            return titleView
        }
        fun getRootLayout(): LinearLayout{
            return rootLayout
        }
        fun getDescriptionView(): TextView{
            return descriptionView
        }
        fun getIconView(): RoundedImageView{
            return iconView
        }
        fun getOptionButton(): ImageButton{
            return optionButton
        }
        fun getCountLayout(): LinearLayout {
            return countLayout
        }
        fun getParentLayout() : LinearLayout{
            return parentLayout
        }
    }
}
