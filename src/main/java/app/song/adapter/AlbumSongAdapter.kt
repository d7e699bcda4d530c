/*
 * Shows one album as a section of a sectioned RecyclerView: a header with title, song count, year
 * and cover, followed by one row per song. The section library asks for holders through
 * getHeaderViewHolder and getItemViewHolder, sizes the section from getContentItemsTotal, then
 * calls the two bind methods. Row binding reads the saved song id from AppPreferences and the
 * activity's playing state to highlight the current track. Every tap on a row or its option button
 * goes to the single listener with the row position.
 */
package app.song.adapter

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.audio.AppPreferences
import app.common.listener.OnItemClickListener
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.glide.CoverLoader
import com.cyraren.lagusleep.data.model.Album
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.ui.activity.BasePlayerActivity
import com.bumptech.glide.Glide
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.Section

/**
 * The header layout id is both passed to the section parameters and kept, so the header bind can
 * check which layout was used.
 */
class AlbumSongAdapter(
    private val activity: BasePlayerActivity,
    private var layoutResId: Int,
    private val album: Album,
    private val songs: List<Song>,
    private val listener: OnItemClickListener?
) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.item_song_detail)
        .headerResourceId(layoutResId)
        .build()
) {

    /**
     * Position counts within this section's song list, so it indexes songs directly; the first
     * song has position 0 and shows index 1.
     */
    override fun onBindItemViewHolder(holder: ViewHolder, position: Int) {
        holder as SongViewHolder
        val song = songs[position]
        holder.titleText.text = song.title
        holder.descText.text = song.artist
        holder.indexText.text = "" + (position + 1)

        var appPreferences = AppPreferences.getInstance(activity)!!
        // A row is highlighted only when its media id equals the saved song id and the activity is
        // playing. The else branch resets every colour because a recycled holder keeps the
        // previous row's look.
        if (appPreferences.savedSongId == song.mediaId && activity.isPlaying()) {
            holder.indexText.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
            holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
            holder.layoutParent.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.bg_selected_item
                )
            )
        } else {
            holder.indexText.setTextColor(ContextCompat.getColor(activity, R.color.titleColor))
            holder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.titleColor))
            holder.layoutParent.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.transparent
                )
            )
        }

        // Both listeners pass the same position, so the listener has to tell a row tap from an
        // option tap by the view it receives.
        holder.rootLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onItemClick(view, position)
            }

        })

        holder.optionButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onItemClick(view, position)
            }

        })
    }

    override fun getHeaderViewHolder(view: View): ViewHolder =
        AlbumHeaderViewHolder(view)


    override fun getItemViewHolder(view: View): ViewHolder =
        SongViewHolder(view)

    override fun getContentItemsTotal(): Int =
        songs.size

    inner class SongViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: LinearLayout = itemView.findViewById(R.id.root)
        val layoutParent: LinearLayout = itemView.findViewById(R.id.myLayoutParent)
        val titleText: TextView = itemView.findViewById(R.id.myTextViewTitle)
        val descText: TextView = itemView.findViewById(R.id.myTextViewDes)
        val indexText: TextView = itemView.findViewById(R.id.myTextViewIndex)
        val optionButton: ImageButton = itemView.findViewById(R.id.option_img)

        init {
            optionButton.setImageResource(R.drawable.dots_vertical)
        }
    }

    class AlbumHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val titleText: TextView = v.findViewById(R.id.myTextViewTitle)
        val countText: TextView = v.findViewById(R.id.myTextViewNumberSongs)
        val coverImage: ImageView = v.findViewById(R.id.myImageViewCover)
        val yearText: TextView = v.findViewById(R.id.myTextViewYear)
    }

    override fun onBindHeaderViewHolder(holder: ViewHolder) {
        super.onBindHeaderViewHolder(holder)
        // Only the album detail header layout is filled in; with any other header layout this
        // binds nothing.
        if (layoutResId == R.layout.item_song_album_detail_header) {
            holder as AlbumHeaderViewHolder
            holder.titleText.text = album.title
            // More than one gives the plural string, so 3 shows "3 songs" while 1 and 0 use the
            // singular.
            if (album.songCount > 1) {
                holder.countText.text = album.songCount.toString() + " " + activity.getString(R.string.songs)
            } else {
                holder.countText.text = album.songCount.toString() + " " + activity.getString(R.string.song)
            }
            // A year of zero or below is shown as a dash.
            if (album.year > 0) {
                holder.yearText.text = "" + album.year
            } else {
                holder.yearText.text = "-"
            }

            // The cover comes from the album's first song, with the default song drawable shown
            // while it loads.
            CoverLoader.from(
                Glide.with(activity),
                album.firstSong
            ).build().apply {
                placeholder(R.drawable.ic_default_song)
            }.into(AlbumCoverTarget(holder,holder.coverImage))
        }
    }

}
