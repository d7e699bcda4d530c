/*
 * Shows an artist page as one section of a sectioned RecyclerView: a header with album and song
 * counts, total play time, a cover and a horizontal list of the artist's albums, followed by one
 * row per song. The section library builds holders through the two get*ViewHolder methods and
 * binds them through the two bind methods, with getContentItemsTotal giving the row count. Song
 * rows pick their subtitle and cover source by whether the song is remote. They highlight the
 * track matching the saved song id while the activity plays and report taps to the listener by
 * position. Tapping an album in the header list asks the activity to open that album's detail from
 * the given fragment.
 */
package app.song.adapter

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.audio.AppPreferences
import app.audio.AudioUtils
import app.common.listener.OnItemClickListener
import app.ui.media.adapter.AlbumAdapter
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.glide.CoverLoader
import com.cyraren.lagusleep.data.model.Artist
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.ui.activity.PlayerBarActivity
import com.cyraren.lagusleep.ui.fragment.library.detail.BaseDetailLibraryFragment
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import io.github.luizgrp.sectionedrecyclerviewadapter.Section

/**
 * The header layout comes from the caller, while each song row uses the song item layout.
 */
class ArtistDetailAdapter (
    private val activity: PlayerBarActivity,
    private val fragment: BaseDetailLibraryFragment,
    layoutResId: Int,
    private val artist: Artist,
    private val songs: List<Song>?,
    private val listener: OnItemClickListener?): Section(
    SectionParameters.builder().itemResourceId(R.layout.item_song_layout)
        .headerResourceId(layoutResId).build()) {

    override fun getHeaderViewHolder(view: View): ViewHolder =
        ArtistHeaderViewHolder(
            view
        )

    override fun getItemViewHolder(view: View): ViewHolder =
        AlbumRowViewHolder(
            view
        )

    override fun getContentItemsTotal(): Int =
        songs!!.size

    /**
     * The holder cast relies on getItemViewHolder creating an AlbumRowViewHolder for every row of
     * this section.
     */
    override fun onBindItemViewHolder(holder: ViewHolder, position: Int) {
        val songHolder = holder as AlbumRowViewHolder
        songs?.let {
            val song = it[position]
            songHolder.titleText.text = song.title
            // Songs on the device show the artist line and a cover via Glide; remote songs show play
            // and favourite counts instead, with a Picasso cover.
            if (!song.isRemote) {
                // Visibility is set in both branches because a recycled row may have shown the
                // other kind of song.
                songHolder.countLayout.visibility = View.GONE
                songHolder.descText.visibility = View.VISIBLE
                songHolder.descText.text = song.artist

                CoverLoader.from(
                    Glide.with(activity),
                    song
                ).build().into(
                    SongRowCoverTarget(
                        songHolder,
                        songHolder.iconImage
                    )
                )
            } else {
                songHolder.countLayout.visibility = View.VISIBLE
                songHolder.descText.visibility = View.GONE
                songHolder.playCountText.text = AudioUtils.formatCount(song.playCount)
                songHolder.favoriteText.text = AudioUtils.formatCount(song.favoriteCount)

                // An empty image url skips Picasso and sets the default song drawable directly;
                // with a url the same drawable covers both loading and failure.
                if (song.imageUrl.isNotEmpty()) {
                    Picasso.get().load(song.imageUrl)
                        .error(R.drawable.ic_default_song)
                        .placeholder(R.drawable.ic_default_song)
                        .into(songHolder.iconImage)
                } else {
                    songHolder.iconImage.setImageResource(R.drawable.ic_default_song)
                }
            }

            CoverLoader.from(
                Glide.with(activity),
                song
            ).build().into(
                SongRowCoverTarget(
                    songHolder,
                    songHolder.iconImage
                )
            )

            var appPreferences = AppPreferences.getInstance(activity)!!
            // Accent title and selected background appear only when this song's media id is the
            // saved one and playback is active. Otherwise both are reset, since recycled rows keep
            // their old colours.
            if (appPreferences.savedSongId == song.mediaId && activity.isPlaying()) {
                songHolder.layoutParent.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_selected_item))
                songHolder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
            } else {
                songHolder.layoutParent.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent))
                songHolder.titleText.setTextColor(ContextCompat.getColor(activity, R.color.titleColor))
            }

            // Row and option taps both report the bind-time position, so the listener
            // distinguishes them by the view argument.
            songHolder.rootLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener?.onItemClick(view, position)
                }
            })

            songHolder.optionButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener?.onItemClick(view, position)
                }
            })
        }
    }

    /**
     * Holds both layouts of a song row: the subtitle line for device songs and the count group for
     * remote songs, only one of which is visible after binding.
     */
    inner class AlbumRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: LinearLayout = itemView.findViewById(R.id.root)
        val layoutParent: LinearLayout = itemView.findViewById(R.id.myLayoutParent)
        val titleText: TextView = itemView.findViewById(R.id.myTextViewTitle)
        val descText: TextView = itemView.findViewById(R.id.myTextViewDes)
        val iconImage: RoundedImageView = itemView.findViewById(R.id.myImageViewIcon)
        val optionButton: ImageButton = itemView.findViewById(R.id.option_img)

        val countLayout: LinearLayout = itemView.findViewById(R.id.myLayoutCount)
        val playCountText: TextView = itemView.findViewById(R.id.myTextViewPlayCount)
        val favoriteText: TextView = itemView.findViewById(R.id.myTextViewFavorite)

        init {
            optionButton.setImageResource(R.drawable.dots_vertical)
        }
    }

    /**
     * The sub list view holds the horizontal album strip filled by bindAlbums.
     */
    class ArtistHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val albumCountText: TextView = v.findViewById(R.id.myTextViewNumberAlbum)
        val songCountText: TextView = v.findViewById(R.id.myTextViewNumberSongs)
        val coverImage: ImageView = v.findViewById(R.id.myImageViewCover)
        val timeText: TextView = v.findViewById(R.id.myTextViewTime)
        val subRecyclerView: RecyclerView = v.findViewById(R.id.mySubRecycleView)
    }

    override fun onBindHeaderViewHolder(holder: ViewHolder) {
        super.onBindHeaderViewHolder(holder)
        val headerHolder: ArtistHeaderViewHolder = holder as ArtistHeaderViewHolder
        // Counts above one use the plural string, so 2 reads "2 albums" and 1 or 0 read with the
        // singular.
        if (artist.albumCount > 1) {
            headerHolder.albumCountText.text = artist.albumCount.toString() + " " + activity.getString(R.string.albums)
        } else {
            headerHolder.albumCountText.text = artist.albumCount.toString() + " " + activity.getString(R.string.album)
        }

        if (artist.songCount > 1) {
            headerHolder.songCountText.text = artist.songCount.toString() + " " + activity.getString(R.string.songs)
        } else {
            headerHolder.songCountText.text = artist.songCount.toString() + " " + activity.getString(R.string.song)
        }

        // Durations are summed in milliseconds and then divided by 1000; for songs of 180000 and
        // 240000 ms the formatter receives 420. A null song list leaves the total at 0.
        var timeInMilliSec: Long = 0
        if (artist.songs != null) {
            for (song in artist.songs) {
                timeInMilliSec += song.duration
            }
        }

        headerHolder.timeText.setText(AudioUtils.formatDuration(timeInMilliSec / 1000, timeInMilliSec / 1000))

        // The header cover is taken from the first song of the artist's first album, with the
        // default song drawable as placeholder.
        CoverLoader.from(
            Glide.with(activity),
            artist.firstAlbum.firstSong
        ).build().apply {
            placeholder(R.drawable.ic_default_song)
        }.into(ArtistHeaderCoverTarget(headerHolder, headerHolder.coverImage))

        // The album strip is rebuilt on every header bind, so it reflects the artist passed to
        // this adapter.
        bindAlbums(headerHolder, artist)
    }

    /**
     * Wraps an AlbumAdapter section in its own SectionedRecyclerViewAdapter and shows it with a
     * horizontal LinearLayoutManager. A click looks up the album at the tapped position and passes
     * its id with the artist id to navigateDetailAt.
     */
    private fun bindAlbums(holder: ArtistHeaderViewHolder, artist: Artist) {
        val adapter = AlbumAdapter(activity, R.layout.item_sub_category, R.layout.item_category_header_empty_layout, artist.albums, object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                activity.navigateDetailAt(fragment, artist.albums!![position].id, artist.id);
            }
        })
        val wrappedAdapter = SectionedRecyclerViewAdapter()
        wrappedAdapter.addSection(adapter)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        holder.subRecyclerView.setLayoutManager(layoutManager)
        holder.subRecyclerView.setAdapter(wrappedAdapter)
    }
}
