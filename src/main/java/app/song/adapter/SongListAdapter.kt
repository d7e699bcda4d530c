/*
 * Shows an editable song list in a RecyclerView and changes the list it was given in place. Each
 * row shows the title and artist and a cover (Glide for local songs, Picasso for a remote URL),
 * and the row at the saved index is highlighted while playback runs. Pressing a row's handle
 * starts a drag through an ItemTouchHelper built on ItemMoveCallback, which calls back into
 * onItemMoved, onItemSwiped, onActiveItemDrag and onSelectionCleared. Moves and deletes keep
 * AppPreferences.savedIndex on the active song, and clearing the selection saves the new order,
 * resubscribes the media browser, then stores the active song id and rebinds every row. Drags
 * start only once the helper from getTouchHelper is attached to the RecyclerView.
 */
package app.song.adapter

import android.os.Handler
import android.support.v4.media.MediaBrowserCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.audio.AppPreferences
import app.callback.ActionCallback
import app.common.listener.OnItemClickListener
import app.callback.listener.BooleanCallback
import app.music.SearchViewModel
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.ItemMoveCallback
import com.cyraren.lagusleep.data.helper.glide.CoverLoader
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.ui.activity.BasePlayerActivity
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import es.dmoral.toasty.Toasty

class SongListAdapter( private val activity: BasePlayerActivity, private val songs: MutableList<Song>,private val clickListener: OnItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemMoveCallback.ItemActionListener {
    /**
     * A Handler made with no arguments posts to the looper of the thread that builds the adapter.
     */
    private val handler: Handler = Handler()
    // shows the "can not remove" notice once and stops itself
    private val removeRunnable: Runnable = object : Runnable{
        override fun run() {
            Toasty.error(activity, activity.getString(R.string.can_not_remove_item)).show()
            // Removes any copy of this runnable that is still queued.
            handler.removeCallbacks(this)
        }
    }
    private val inflater: LayoutInflater = LayoutInflater.from(activity)
    private val appPreferences: AppPreferences? = AppPreferences.getInstance(activity)
    /**
     * The callback gets this adapter as its listener, so drag, swipe and drop events come back to
     * the overrides below.
     */
    private val touchHelper = ItemTouchHelper(ItemMoveCallback(this))
    /**
     * Every row uses the same song layout, so one view type is enough.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }
    override  fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val songHolder = holder as SongViewHolder
        val song : Song = songs.get(position)
        songHolder.getCountLayout().visibility = View.GONE
        songHolder.getDescriptionView().visibility = View.VISIBLE
        songHolder.getDescriptionView().text = song.artist
        songHolder.getTitleView().text = song.title

        // Local songs load their cover through Glide; other songs use their image URL, or the
        // default icon when it is null or empty.
        if (song.isLocal){
            val loader: CoverLoader = CoverLoader.from(
                 Glide.with(activity),
                song)
            loader.build().into(
                SongListCoverTarget(songHolder,songHolder.getIconView()))
        }else {
            if( !song.imageUrl.isNullOrEmpty()){
                // The default icon stays in place while Picasso loads and replaces the cover if
                // the load fails.
                Picasso.get().load(song.imageUrl).error(R.drawable.ic_default_song).placeholder(R.drawable.ic_default_song).into(songHolder.getIconView())
            }else {
                songHolder.getIconView().setImageResource(R.drawable.ic_default_song)
            }
        }
        // The highlight is by position, so savedIndex has to follow every move and removal, as
        // onItemMoved and onItemSwiped keep it. The !! throws if getInstance returned null.
        if (position == appPreferences!!.savedIndex && activity.isPlaying()){
            songHolder.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.colorAccent))
            songHolder.getParentLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_selected_item))
        }else{
            // Colors are reset for rows that are not active because holders are reused.
            songHolder.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.titleColor))
            songHolder.getParentLayout().setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent))
        }
        songHolder.getRootLayout().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                clickListener?.onItemClick(view,position)
            }
        })
        // pressing the reorder handle starts dragging the row
        songHolder.getOptionButton().setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> touchHelper.startDrag(songHolder)
                }
                // Returning false leaves the touch to the button's normal handling after the drag
                // starts.
                return false
            }
        })
    }
    override fun onCreateViewHolder( parent: ViewGroup,  viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_song_layout, parent, false)
        return SongViewHolder(view)
    }
    override fun getItemCount(): Int {
        return songs.size
    }
    override fun onItemMoved( fromPosition: Int,  toPosition: Int) {
        // The moved song is copied with Song(fromSong) and the copy is reinserted at toPosition.
        val fromSong = songs.get(fromPosition)
        val song = Song(fromSong)
        // The active id is read before the list changes; if savedIndex is out of range it is null,
        // and the stored index stays as it was unless a song has a null media id.
        val activeSongId = songs.getOrNull(appPreferences!!.savedIndex)?.mediaId
        songs.removeAt(fromPosition)
        songs.add(toPosition, song)
        // keep the stored position pointing at the song that was active before the move
        // Example: the active song is at 2 and row 0 moves to 4. The active song ends up at 1, and
        // the search finds it there.
        for (position in 0 until songs.size){
            if (songs.get(position).mediaId == activeSongId){
                appPreferences.savedIndex = position
                break
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }
    /**
     * Each call cancels the pending notice and posts it again, so it shows only once 500 ms pass
     * with no further call.
     */
    override fun onActiveItemDrag() {
        handler.removeCallbacks(removeRunnable)
        handler.postDelayed(removeRunnable, 500)
    }
    fun getHandler() : Handler{
        return handler
    }
    fun getTouchHelper() : ItemTouchHelper{
        return touchHelper
    }
    /**
     * The row leaves the list only inside the deleteSong callback. Example: with the active song
     * at 5, swiping row 2 moves savedIndex to 4; swiping row 5 leaves it at 5, which then points
     * at the next song.
     */
    override fun onItemSwiped( position: Int) {
        val searchViewModel: SearchViewModel = activity.getViewModel()!!
        searchViewModel.deleteSong(songs.get(position).mediaId,  object : BooleanCallback{
            override fun onResult( success: Boolean) {
                songs.removeAt(position)
                // a removed row above the active song shifts it up by one
                val currentActiveSongPos = appPreferences!!.savedIndex
                if (position < currentActiveSongPos){
                    appPreferences.savedIndex = currentActiveSongPos - 1
                }
                notifyItemRemoved(position)
            }
        })
    }
    /**
     * Runs after a drag or swipe ends: the saved list follows the current order, and only after
     * the save completes does the media browser resubscribe.
     */
    override fun onSelectionCleared() {
        val searchViewModel: SearchViewModel = activity.getViewModel()!!
        searchViewModel.saveSongs(songs, object : ActionCallback {
            override  fun onComplete() {
              activity.mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                    override fun onChildrenLoaded( parentId: String,  children: List<MediaBrowserCompat.MediaItem>) {
                        super.onChildrenLoaded(parentId, children)
                        // Once the children load, savedSongId is set from the song now at
                        // savedIndex, and a full rebind refreshes the highlight and the positions
                        // captured by the click listeners.
                        songs.getOrNull(appPreferences!!.savedIndex)?.let { appPreferences.savedSongId = it.mediaId }
                        notifyDataSetChanged()
                    }
                })
            }
        })

    }
    /**
     * The option button in this holder is the drag handle, so it always shows the reorder icon.
     */
    inner class SongViewHolder : RecyclerView.ViewHolder {
        private val rootLayout: LinearLayout
        private val titleView: TextView
        private val descriptionView: TextView
        private val iconView: RoundedImageView
        private val optionButton: ImageButton
        private val countLayout: LinearLayout
        private val playCountView: TextView
        private val favoriteView: TextView
        private val parentLayout: LinearLayout
        constructor( itemView: View) : super(itemView){
            rootLayout = itemView.findViewById<LinearLayout>(R.id.root)
            parentLayout = itemView.findViewById<LinearLayout>(R.id.myLayoutParent)
            titleView = itemView.findViewById<TextView>(R.id.myTextViewTitle)
            descriptionView = itemView.findViewById<TextView>(R.id.myTextViewDes)
            iconView = itemView.findViewById<RoundedImageView>(R.id.myImageViewIcon)
            optionButton = itemView.findViewById<ImageButton>(R.id.option_img)
            countLayout = itemView.findViewById<LinearLayout>(R.id.myLayoutCount)
            playCountView = itemView.findViewById<TextView>(R.id.myTextViewPlayCount)
            favoriteView = itemView.findViewById<TextView>(R.id.myTextViewFavorite)
            optionButton.setImageResource(R.drawable.ic_action_reorder)
        }
        fun  getTitleView(): TextView {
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
