/*
 * Binds a list of artists as one section of a sectioned RecyclerView, row for row like the album
 * list. Init fills the shared fields MediaListAdapter uses when it creates and binds the header.
 * Each row forwards clicks with its position, highlights the search match in the artist name and
 * shows the song count. It also loads a cover through Glide from the first song of the artist's
 * first album.
 */
package app.ui.media.adapter

import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.audio.AppConfig
import app.audio.AudioUtils
import app.common.listener.OnItemClickListener
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.glide.CoverLoader
import com.cyraren.lagusleep.data.helper.glide.GlideImageViewTarget
import com.cyraren.lagusleep.data.model.Artist
import com.cyraren.lagusleep.ui.activity.BasePlayerActivity
import com.bumptech.glide.Glide
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class ArtistAdapter(context: BasePlayerActivity, layoutColumnRes: Int, layoutRes:Int, private val artists:List<Artist>,itemClickListener: OnItemClickListener?) :
    MediaListAdapter(SectionParameters.builder().apply { itemResourceId(layoutColumnRes); headerResourceId(layoutRes) }.build()){
        init {
            this.layoutRes = layoutRes
            host = context
            this.itemClickListener = itemClickListener
            // The alpha byte is masked off, so the string is always # followed by six hex digits.
            highlightColor = String.format("#%06X", 0xFFFFFF and context.getAccentColor())
        }
        public override fun getContentItemsTotal(): Int {
            return artists.size
        }

        public override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder: ItemViewHolder = holder as ItemViewHolder
            val  artist:Artist = artists[position]
            itemHolder.itemContainer.setOnClickListener(object : View.OnClickListener {
                public override fun onClick(view: View?) {
                    itemClickListener!!.onItemClick(view, position)
                }
            })
            // Highlighting applies only when the host's search string is present and non-empty.
            if ((host!!.searchString != null) && !(host!!.searchString.isEmpty())) {
                val source: String? = artist.name

                val found: String? = AudioUtils.extractMatch(source, host!!.searchString)
                // No match, or an empty one, shows the name as plain text.
                if (found != null && found != "") {
                    val subject: String
                    if (highlightColor != null) {
                        // Every literal occurrence of the match is wrapped in a font tag and then
                        // parsed as HTML.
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
                    // Html.fromHtml turns the inserted font tags into coloured spans on the title.
                    itemHolder.titleText.setText(Html.fromHtml(subject));
                } else {
                    itemHolder.titleText.setText(source)
                }
            } else {
                itemHolder.titleText.setText(artist.name)
            }
            // Wording and number both come from the songs list: one song reads "1" plus the
            // singular string, and two or more take the plural.
            if (artist.songs.size > 1) {
                itemHolder.descriptionText
                    .setText((artist.songs.size.toString() + " " +  host!!.getString(R.string.songs)))
            } else {
                itemHolder.descriptionText
                    .setText((artist.songs.size.toString() + " " +  host!!.getString(R.string.song)))
            }
            val coverLoader = CoverLoader.from(
                Glide.with(
                    host
                ), artist.firstAlbum.firstSong
            )
            val request = coverLoader.build()
            // The default album drawable shows while the cover loads.
            request.placeholder(R.drawable.ic_default_album)
            request.into(ArtistImageTarget(itemHolder, itemHolder.imageView))
            // Cycles the name through bg_thumb_1 to bg_thumb_limit by position: with a limit of 5,
            // position 7 gives 7 % 5 + 1 = 3, so bg_thumb_3.
            val name =
                "bg_thumb_" + (position % AppConfig.limit + 1)
            // getIdentifier resolves that name to a drawable id in the host's package, or 0 when
            // no such drawable exists.
            host!!.resources.getIdentifier(name, "drawable", host!!.packageName)
        }

        public override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
            return ItemViewHolder(view)
        }

        // Draws the cover into the row's image view through GlideImageViewTarget; a reported
        // colour leaves the row unchanged.
        class ArtistImageTarget : GlideImageViewTarget {
            constructor(itemHolder: ItemViewHolder, view: ImageView?) : super(view) {
            }

            public override fun onLoadCleared(placeholder: Drawable?) {
                super.onLoadCleared(placeholder)
            }

            public override fun onColorReady(color: Int) {
            }
        }
}
