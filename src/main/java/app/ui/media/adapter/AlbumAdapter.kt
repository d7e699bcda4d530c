package app.ui.media.adapter

import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioUtils
import app.common.listener.OnItemClickListener
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.glide.CoverLoaders.CoverLoader
import com.cyraren.lagusleep.data.helper.glide.GlideImageViewTarget
import com.cyraren.lagusleep.data.model.Album
import com.cyraren.lagusleep.ui.activity.BasePlayerActivity
import d.d.a.Glide
import g.a.a.a.b_2

class AlbumAdapter(context: BasePlayerActivity,layoutColumnRes: Int,layoutRes:Int, private val albums:List<Album>, itemClickListener: OnItemClickListener?) :
    MediaListAdapter(b_2.a().apply { b(layoutColumnRes); a(layoutRes) }.a()){
    init {
        this.layoutRes = layoutRes
        host = context
        this.itemClickListener = itemClickListener
        // Masking with 0xFFFFFF drops the alpha byte so the colour fits a six-digit HTML hex;
        // 0xFF3366CC becomes "#3366CC".
        highlightColor = String.format("#%06X", (0xFFFFFF and context.accentColor))
    }
    override fun e(view: View): RecyclerView.ViewHolder {
        return MediaListAdapter.ItemViewHolder(view)
    }


    override fun a(): Int {
        return albums.size
    }

    override fun b(holder: RecyclerView.ViewHolder, f: Int) {
        val itemHolder: MediaListAdapter.ItemViewHolder = holder as MediaListAdapter.ItemViewHolder
        val album:Album = albums[f]
        itemHolder.itemContainer.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view1: View?) {
                // Clicks report the position captured at bind time, so the listener must be
                // non-null whenever items are shown.
                itemClickListener!!.onItemClick(view1, f)
            }
        })
        // Highlighting runs only for a non-empty search string; otherwise the plain title is
        // shown.
        if ((host!!.searchString!! != null) && (!(host!!.searchString)!!.isEmpty())) {
            val source: String? = album.title
            val found: String? = AudioUtils.extractMatch(source, host!!.searchString)
            if (found != null && found != "") {
                val subject: String
                if (highlightColor != null) {
                    // The match is used as a regex, so every occurrence is wrapped in a font tag,
                    // and the result is parsed as HTML.
                    subject = source!!.replace(
                        found.toRegex(),
                        "<font color='$highlightColor'>$found</font>"
                    )
                } else {
                    subject = source!!.replace(
                        found.toRegex(),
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
        // The plural choice uses songCount, but the number shown is songs.size.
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
        // The cover comes from the album's first song, with ic_default_album as the placeholder
        // until it loads.
        val coverLoader = CoverLoader.Factory.create(
            Glide.with(host),
            album.firstSong)
        coverLoader.withContext(host)
        val request = coverLoader.withStyle(host).build()
        request.b_5(R.drawable.ic_default_album)
        request.a(AlbumImageTarget(itemHolder, itemHolder.imageView))
    }

    class AlbumImageTarget : GlideImageViewTarget
    {
        constructor(itemHolder: MediaListAdapter.ItemViewHolder, view: ImageView?) : super(view) {
        }

        // Placeholder and colour callbacks add nothing beyond the base target; the colour is
        // ignored.
        public override fun c(placeholder: Drawable) {
            super.c(placeholder)
        }

        public override fun onColorReady(color: Int) {
        }
    }

}
