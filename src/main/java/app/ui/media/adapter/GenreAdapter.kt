/*
 * Binds genres as a section with a fixed library-category row layout and a caller-chosen header
 * layout. Rows show the genre name without search highlighting, a song count, and a Glide cover
 * from the first song; highlightColor is never set here. Header binding is left to
 * MediaListAdapter, which labels a search header with the artists string for any adapter other
 * than AlbumAdapter.
 */
package app.ui.media.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.audio.AppConfig
import app.common.listener.OnItemClickListener
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.glide.CoverLoader
import com.cyraren.lagusleep.data.helper.glide.GlideImageViewTarget
import com.cyraren.lagusleep.data.model.Genre
import com.cyraren.lagusleep.ui.activity.BasePlayerActivity
import com.bumptech.glide.Glide
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * context may be null at construction, but it is stored as host and dereferenced with !! when a
 * row is bound.
 */
class GenreAdapter(context: BasePlayerActivity?, layoutRes:Int, private val genres:List<Genre>,itemClickListener: OnItemClickListener?) :
    MediaListAdapter(SectionParameters.builder().apply { itemResourceId(R.layout.item_library_category); headerResourceId(layoutRes) }.build()){
    init {
        this.layoutRes = layoutRes
        host = context
        this.itemClickListener= itemClickListener

    }

    public override fun getContentItemsTotal(): Int {
        return genres.size
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder: ItemViewHolder = holder as ItemViewHolder
        val genre = genres[position]
        // Clicks report the bind-time position, and the listener is dereferenced with !! on click.
        itemHolder.itemContainer.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    itemClickListener!!.onItemClick(view, position)
                }
            }
        )
        itemHolder.titleText.setText(genre.name)
        // Wording and number both come from songCount: 0 or 1 takes the singular string, and a
        // count of 4 shows "4" plus the plural.
        if (genre.songCount > 1) {
            itemHolder.descriptionText
                .setText((genre.songCount.toString() + " " +  host!!.getString(R.string.songs)))
        } else {
            itemHolder.descriptionText
                .setText((genre.songCount.toString() + " " +  host!!.getString(R.string.song)))
        }
        // The cover comes from the genre's first song, or the placeholder when it has none.
        val coverLoader = CoverLoader.from(
            Glide.with(
                host
            ), genre.songs.getOrNull(0)
        )
        val request = coverLoader.build()
        request.placeholder(R.drawable.ic_default_album)
        request.into(GenreImageTarget(itemHolder, itemHolder.imageView))
        // position % AppConfig.limit + 1 cycles the name through bg_thumb_1 to bg_thumb_limit, and
        // the id is then looked up in the host's package.
        val name = "bg_thumb_" + (position % AppConfig.limit + 1)
        host!!.resources.getIdentifier(name, "drawable", host!!.packageName)
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return  ItemViewHolder(view)
    }


    // Draws the genre cover through GlideImageViewTarget; a reported colour leaves the row
    // unchanged.
    internal class GenreImageTarget :  GlideImageViewTarget{
       constructor( itemHolder: ItemViewHolder, view: ImageView?):super(view)
        override fun onLoadCleared(placeholder: Drawable?) {
            super.onLoadCleared(placeholder)
        }

        override fun onColorReady(color: Int) {
        }

    }
}
