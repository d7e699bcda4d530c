/*
 * Binds a list of albums as one section of a sectioned RecyclerView, one row per album. Init
 * stores the header layout, host, listener and highlight colour in the fields MediaListAdapter
 * reads when it creates and binds the header. Each row forwards clicks with its position and shows
 * the title with the host's search match highlighted. It also writes a song count and starts a
 * Glide cover load from the album's first song.
 */
package app.ui.media.adapter

import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioUtils
import app.common.listener.OnItemClickListener
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.glide.CoverLoader
import com.cyraren.lagusleep.data.helper.glide.GlideImageViewTarget
import com.cyraren.lagusleep.data.model.Album
import com.cyraren.lagusleep.ui.activity.BasePlayerActivity
import com.bumptech.glide.Glide
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * layoutColumnRes becomes the row layout and layoutRes the header layout; layoutRes is also copied
 * into the base field because header holders are chosen from that field.
 */
class AlbumAdapter(context: BasePlayerActivity,layoutColumnRes: Int,layoutRes:Int, private val albums:List<Album>, itemClickListener: OnItemClickListener?) :
    MediaListAdapter(SectionParameters.builder().apply { itemResourceId(layoutColumnRes); headerResourceId(layoutRes) }.build()){
    init {
        this.layoutRes = layoutRes
        host = context
        this.itemClickListener = itemClickListener
        // Drops the alpha byte and formats the rest as six hex digits for an HTML font colour; an
        // accent of 0x803366CC gives #3366CC.
        highlightColor = String.format("#%06X", (0xFFFFFF and context.getAccentColor()))
    }
    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return MediaListAdapter.ItemViewHolder(view)
    }


    override fun getContentItemsTotal(): Int {
        return albums.size
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder: MediaListAdapter.ItemViewHolder = holder as MediaListAdapter.ItemViewHolder
        val album:Album = albums[position]
        itemHolder.itemContainer.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View?) {
                itemClickListener!!.onItemClick(view, position)
            }
        })
        // Highlighting runs only while the host holds a non-empty search string; otherwise the
        // plain title is shown.
        if ((host!!.searchString!! != null) && (!(host!!.searchString)!!.isEmpty())) {
            val source: String? = album.title
            val found: String? = AudioUtils.extractMatch(source, host!!.searchString)
            // A null or empty match leaves the title as plain text.
            if (found != null && found != "") {
                val subject: String
                if (highlightColor != null) {
                    // Every literal occurrence of the match is wrapped in a font tag, and the
                    // result is parsed as HTML.
                    subject = source!!.replace(
                        found,
                        "<font color='$highlightColor'>$found</font>"
                    )
                } else {
                    subject = source!!.replace(
                        found,
                        "<font color='red'>$found</font>"
                    )
                }
                itemHolder.titleText.setText(
                    Html.fromHtml(
                        subject
                    )
                )
            } else {
                itemHolder.titleText.setText(source)
            }
        } else {
            itemHolder.titleText.setText(album.title)
        }
        // songCount picks the wording, while the number shown is the size of the songs list; a
        // songCount of 0 or 1 takes the singular string.
        if (album.songCount > 1) {
            itemHolder.descriptionText
                .setText(album.songs!!.size.toString() + " " + host?.getString(
                    R.string.songs
                ))
        } else {
            itemHolder.descriptionText
                .setText(album.songs!!.size.toString() + " " + host?.getString(
                    R.string.song
                ))
        }
        val coverLoader = CoverLoader.from(
            Glide.with(host),
            album.firstSong)
        val request = coverLoader.build()
        // The default album drawable shows while the cover request is pending.
        request.placeholder(R.drawable.ic_default_album)
        request.into(AlbumImageTarget(itemHolder, itemHolder.imageView))
    }

    // Draws the cover into the row's image view through GlideImageViewTarget; a reported colour
    // leaves the row unchanged.
    class AlbumImageTarget : GlideImageViewTarget
    {
        constructor(itemHolder: MediaListAdapter.ItemViewHolder, view: ImageView?) : super(view) {
        }

        public override fun onLoadCleared(placeholder: Drawable?) {
            super.onLoadCleared(placeholder)
        }

        public override fun onColorReady(color: Int) {
        }
    }

}
