/*
 * Serves as the shared base for screens that talk to the music service. It drives a media browser
 * helper from onStart and onStop, passes playback state and metadata to abstract hooks, and sends
 * queue, download and equalizer requests to the service as custom actions. The song popup menus
 * send each choice to helpers for ringtones, sharing, deletion, lyrics and queueing. Ringtone and
 * download requests store their choice in pendingSong, pendingDownload and ringtoneType before any
 * storage-permission or write-settings request, and onRequestPermissionsResult and
 * onActivityResult resume from those fields. The play methods first write songs through the view
 * model, then subscribe to the browser, and only then start playback or send an item click.
 */
package com.cyraren.lagusleep.ui.activity

import android.Manifest
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.NavHostFragment
import app.callback.ActionCallback
import app.common.listener.OnItemClickListener
import app.callback.listener.BooleanCallback
import app.callback.listener.InsertDbListener
import app.callback.listener.SongCallback
import app.player.core.media.MediaBrowserHelper
import app.player.core.ui.adapter.OptionAdapter
import app.media.SetRingtoneTask
import app.audio.AppConfig
import app.audio.AppPreferences
import app.audio.AudioUtils
import app.audio.LyricsFetcher
import app.music.SearchViewModel
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.glide.CoverLoader
import com.cyraren.lagusleep.data.helper.glide.GlideImageViewTarget
import com.cyraren.lagusleep.data.model.Album
import com.cyraren.lagusleep.data.model.DownloadModel
import com.cyraren.lagusleep.data.model.OptionItem
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.data.model.lyrics.SongLyrics
import com.cyraren.lagusleep.services.MusicService
import com.cyraren.lagusleep.ui.dialog.DeleteSongsDialog
import com.cyraren.lagusleep.ui.dialog.LoadingDialogDialog
import com.cyraren.lagusleep.ui.dialog.LyricsDialog
import com.cyraren.lagusleep.ui.dialog.SleepTimerDialog
import com.cyraren.lagusleep.ui.dialog.SongDetailDialog
import com.cyraren.lagusleep.ui.fragment.library.LibraryFragment
import com.cyraren.lagusleep.ui.fragment.library.LibraryFragmentDirections
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ListHolder
import es.dmoral.toasty.Toasty
import app.core.util.BroadcastHelper
import app.core.util.MediaConnectionManager
import app.core.util.RandomUtil
import vellaro.bananaone.ui.dialog.ShareDialog
import vellaro.bananaone.ui.screen.BaseActivity
import java.io.File
import java.util.ArrayList

/**
 * Subclasses supply the screen-specific reactions: how to show metadata and state, how to navigate
 * to artist and album screens, and what to do once the media connection is ready. The shared
 * menus, dialogs and service requests live here.
 */
abstract class BasePlayerActivity : BaseActivity() {

    /**
     * Called from MediaControllerCallback only with non-null metadata, because null updates are
     * dropped before they get here.
     */
    abstract fun onMetadataChanged(metadata: MediaMetadataCompat)

    /**
     * Called after the playing flag has been set for the same state, so an implementation that
     * reads isPlaying() sees the new value.
     */
    abstract fun onPlaybackStateChanged(state: PlaybackStateCompat)

    /**
     * Called from the song menus with the fragment argument they were given, together with the
     * song's artistId.
     */
    abstract fun navigateToArtist(fragment: Fragment, artistId: Int)

    /**
     * The song menus always pass -1 as artistId and the song's albumId as albumId.
     */
    abstract fun navigateToAlbum(fragment: Fragment, albumId: Int, artistId: Int)

    /**
     * Fired from PlayerMediaBrowserHelper.onConnected once per connection. It runs either at once,
     * or right after the queue-rebuild subscription has been started.
     */
    protected abstract fun onMediaReady()

    /**
     * Receives the TRACK_NUMBER metadata value on each non-null metadata update, after
     * onMetadataChanged has run.
     */
    protected fun onTrackNumberChanged(trackNumber: Long) {

    }

    /**
     * Run after each playback-state change and after each non-null metadata change. The body is
     * empty here, so overriding it costs nothing when unused.
     */
    protected open fun onPlaybackUpdated() {

    }

    /**
     * Holds the latest ringtone task. Each saveAsRingtoneFile call replaces it.
     */
    private lateinit var ringtoneTask: SetRingtoneTask
    /**
     * Non-cancelable, indeterminate dialog built in onCreate. The ringtone task's start callback
     * shows it, and both its success and failure callbacks dismiss it.
     */
    private lateinit var progressDialog: ProgressDialog

    /**
     * Rebuilt on every showRingtoneOptions call. The option click handler dismisses whichever
     * dialog was built last.
     */
    private var bottomDialog: DialogPlus? = null

    /**
     * Source of savedSongId and savedIndex. These are read to find the current song and to decide
     * on connect whether to rebuild the queue. playSongListRandom also writes the shuffle flag
     * here.
     */
    @JvmField
    protected var settings: AppPreferences? = null

    /**
     * Written only by MediaControllerCallback.onPlaybackStateChanged and read through isPlaying().
     * It is false until the first state arrives.
     */
    @JvmField
    protected var playing: Boolean = false

    /**
     * Activity-scoped view model. It loads songs by id and stores queue and favorite changes, and
     * its callbacks drive the follow-up steps in this class.
     */
    @JvmField
    protected var viewModel: SearchViewModel? = null

    /**
     * Set on every browser connection through setCurrentMediaController. The onConnected check
     * reads it back.
     */
    private var mediaController: MediaControllerCompat? = null
    /**
     * A single instance made in onCreate. LoadLyricsTask shows and dismisses this same object for
     * every lyrics load.
     */
    private lateinit var loadingDialog: LoadingDialogDialog

    /**
     * Created in onCreate and stepped through start and stop with the activity. Service requests
     * go through its transport controls, which several callers force-unwrap, so those calls need a
     * connected browser.
     */
    @JvmField
    var mediaBrowserHelper: MediaBrowserHelper? = null
    /**
     * Resolved from the theme's colorAccent attribute in onCreate. It is 0 before that.
     */
    private var accentColor: Int = 0
    /**
     * Given a value in onCreate, so reading this lateinit property afterwards does not throw.
     */
    lateinit var searchString: String

    /**
     * Storage permissions that hasStoragePermissions checks as one set and
     * requestStoragePermissions requests together under code 10101.
     */
    private var permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * Request code for the system write-settings screen. onActivityResult matches on it to resume
     * a pending ringtone.
     */
    private val WRITE_SETTINGS_REQUEST_CODE = 23234

    /**
     * -1 means no ringtone type was chosen.
     */
    private var ringtoneType: Int = -1

    /**
     * Set only by selectSongForRingtone. When it is true, the permission callback resumes a
     * download instead of the ringtone flow.
     */
    private var pendingDownload: Boolean = false

    /**
     * The song waiting for permissions. When it is null, the resume paths fall back to the saved
     * current song through loadCurrentSongAsRingtone. Nothing here clears it, so a later resume
     * reuses the last song stored.
     */
    private var pendingSong: Song? = null

    fun getAccentColor(): Int {
        return accentColor
    }

    /**
     * Returns the controller stored by the last connection, or null before the first one.
     */
    protected fun getCurrentMediaController(): MediaControllerCompat? {
        return mediaController
    }

    protected fun setCurrentMediaController(controller: MediaControllerCompat?) {
        this.mediaController = controller
    }

    protected fun getPermissions(): Array<String> {
        return permissions
    }

    protected fun getProgressDialog(): ProgressDialog {
        return progressDialog
    }

    fun getViewModel(): SearchViewModel? {
        return viewModel
    }

    /**
     * The browser helper and its MediaControllerCallback are set up here, before onStart calls the
     * helper's onStart. As a result, state and metadata updates from the first connection reach
     * the callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.searchString = ""
        this.mediaBrowserHelper = PlayerMediaBrowserHelper(this)
        this.settings = AppPreferences.getInstance(this)
        this.viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        this.progressDialog = ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT)
        progressDialog.setCancelable(false)
        progressDialog.isIndeterminate = true
        mediaBrowserHelper!!.registerCallback(MediaControllerCallback())
        // resolveAttribute with resolveRefs set to true follows references down to the final
        // color. typedValue.data then holds that color as an ARGB int.
        val typedValue = TypedValue()
        context.theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
        this.accentColor = typedValue.data
        // One dialog object, reused by every lyrics load in this activity.
        this.loadingDialog = LoadingDialogDialog.newInstance()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so the helper's lifecycle follows the visible lifetime of the
        // activity.
        mediaBrowserHelper!!.onStart()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume. A media-session reply that arrives while the
        // activity is paused is not received, so no equalizer opens.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mediaSessionIdReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        mediaBrowserHelper!!.onStop()
    }

    override fun onResume() {
        super.onResume()
        // The service answers ACTION_GET_MEDIASESSIONID with an in-app (local) broadcast on the same
        // action, which other apps can neither send nor see. It is caught here to open the equalizer
        // for that session.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mediaSessionIdReceiver,
            IntentFilter("com.cyraren.lagusleep.services.ACTION_GET_MEDIASESSIONID")
        )
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // 10101 is the code used by requestStoragePermissions. grantResults is not read. Storage
        // access is checked again instead, and if either permission is still missing nothing
        // happens.
        if (requestCode == 10101 && hasStoragePermissions()) {
            // Same branches as selectSongForRingtone, but driven by the stored pending fields
            // instead of parameters. A download goes straight to saveOrDownloadSong with type -1.
            // Otherwise write-settings access is checked next.
            if (pendingDownload) {
                if (pendingSong != null) {
                    saveOrDownloadSong(pendingSong!!, -1, true)
                }
            } else if (!BroadcastHelper.canWriteSettings(this)) {
                // Leaves for the system settings screen. onActivityResult continues the chain when
                // the user comes back.
                requestWriteSettings()
            } else if (pendingSong != null) {
                showRingtoneOptions(pendingSong!!)
            } else {
                loadCurrentSongAsRingtone()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored and the grant is checked again. If access is still missing, the
        // flow simply stops.
        if (requestCode == WRITE_SETTINGS_REQUEST_CODE && BroadcastHelper.canWriteSettings(this)) {
            val song = pendingSong
            if (song != null) {
                showRingtoneOptions(song)
            } else {
                loadCurrentSongAsRingtone()
            }
        }
    }

    /**
     * Shows the last state seen by MediaControllerCallback. It is false before any state arrives.
     */
    fun isPlaying(): Boolean {
        return playing
    }

    /**
     * The reply comes back through mediaSessionIdReceiver and not as a return value.
     */
    fun requestMediaSessionId() {
        if (mediaBrowserHelper != null) {
            mediaBrowserHelper!!.getTransportControls()!!
                .sendCustomAction("com.cyraren.lagusleep.services.ACTION_GET_MEDIASESSIONID", null)
        }
    }

    /**
     * Loads the saved current song by id and shares it. If no song is found, nothing happens and
     * no message is shown.
     */
    open fun shareCurrentSong() {
        viewModel!!.getSongById(settings!!.savedSongId, object : SongCallback {
            override fun onSongLoaded(song: Song?) {
                if (song != null) {
                    shareSong(song)
                }
            }
        })
    }

    /**
     * Sends the media ids under ITEM_ID. A null list is put into the bundle as it is.
     */
    fun removeFromQueue(list: ArrayList<String>?) {
        val bundle = Bundle()
        bundle.putStringArrayList("ITEM_ID", list)
        mediaBrowserHelper!!.getTransportControls()!!
            .sendCustomAction("com.cyraren.lagusleep.services.ACTION_REMOVE_QUEUE", bundle)
    }

    /**
     * Delete confirmation for one song. The dialog's completion callback then updates the queue
     * and favorites.
     */
    open fun confirmDeleteSong(song: Song) {
        val deleteSongsDialog = DeleteSongsDialog.newInstance(song)
        deleteSongsDialog.setCallback(object : ActionCallback {
            // onDeleteStarted fires first. The id is then removed from the service queue and from
            // favorites. onDeleteFinished waits for the favorites removal and runs whatever its
            // Boolean result. Favorites are then fetched again for the saved current song.
            override fun onComplete() {
                onDeleteStarted()
                removeFromQueue(ArrayList<String>().also { it.add(song.mediaId) })
                viewModel!!.removeFavoriteById(song.mediaId, object : BooleanCallback {
                    override fun onResult(result: Boolean) {
                        onDeleteFinished()
                        viewModel!!.fetchFavorite(settings!!.savedSongId)
                    }
                })
            }
        })
        deleteSongsDialog.show(supportFragmentManager, "Delete_song")
    }

    /**
     * Asks the service to play the queue item at INDEX. The list-play methods call it only from
     * onChildrenLoaded, after their songs have been saved.
     */
    fun sendItemClick(index: Int) {
        val bundle = Bundle()
        bundle.putInt("INDEX", index)
        mediaBrowserHelper!!.getTransportControls()!!
            .sendCustomAction("com.cyraren.lagusleep.services.ACTION_ITEM_CLICK", bundle)
    }

    /**
     * Unlike showSongDetails, shows the given song directly and does not look up the saved id. A
     * null song is passed to the dialog as it is.
     */
    open fun showSongDetail(song: Song?) {
        SongDetailDialog.newInstance(song).show(supportFragmentManager, "Show_Detail_song")
    }

    /**
     * Navigation waits for the connection listener to fire and then a further 100 ms. The success
     * flag is ignored, so it navigates whether or not the connection succeeded.
     */
    fun navigateToSearch(fragment: LibraryFragment) {
        checkConnectionManager!!.addConnectionListener(object : MediaConnectionManager.ConnectionListener {
            override fun onConnectionChanged(success: Boolean) {
                // The Handler is created inside the callback, so the delayed navigation is posted
                // to the looper of the thread that delivers the callback.
                Handler().postDelayed({
                    val directions = LibraryFragmentDirections.actionToSearch()
                    NavHostFragment.findNavController(fragment).navigate(directions)
                }, 100L)
            }
        })
    }

    /**
     * Same listener-then-100 ms pattern as navigateToSearch. The genre id and name go along as
     * navigation arguments.
     */
    open fun navigateToGenre(fragment: LibraryFragment, id: Int, genresName: String) {
        checkConnectionManager!!.addConnectionListener(object : MediaConnectionManager.ConnectionListener {
            override fun onConnectionChanged(success: Boolean) {
                Handler().postDelayed({
                    val directions = LibraryFragmentDirections.actionToDetailGenres(id, genresName)
                    NavHostFragment.findNavController(fragment).navigate(directions)
                }, 100L)
            }
        })
    }

    /**
     * Bottom sheet with three options whose list positions serve as the ringtone type. The header
     * shows the song's cover, title and artist.
     */
    fun showRingtoneOptions(ringtone: Song) {
        val options: MutableList<OptionItem> = ArrayList()
        options.add(OptionItem(R.drawable.phone_in_talk, getString(R.string.set_as_default_ringtone)))
        options.add(OptionItem(R.drawable.alarm, getString(R.string.set_as_default_alarm)))
        options.add(OptionItem(R.drawable.bell_ring, getString(R.string.set_as_default_notification)))
        val itemClickListener: OnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // position follows the order the options were added: 0 ringtone, 1 alarm, 2
                // notification. It is passed on as the ringtone type.
                saveOrDownloadSong(ringtone, position, false)
                bottomDialog!!.dismiss()
            }
        }
        // The adapter reports clicks through itemClickListener. That listener dismisses
        // bottomDialog, which is assigned below before the sheet is shown.
        val adapter = OptionAdapter(this, options, itemClickListener)
        val builder = DialogPlus.newDialog(this)
        builder.setContentHolder(ListHolder())
        builder.setCancelable(true)
        builder.setExpanded(false)
        builder.setAdapter(adapter)
        builder.setHeader(R.layout.layout_dialog_header)
        builder.setContentBackgroundResource(R.color.colorBackground)
        builder.setGravity(Gravity.BOTTOM)
        builder.setAdapter(adapter)
        this.bottomDialog = builder.create()
        // The header views exist only once create() has inflated the header layout, so they are
        // looked up on the built dialog.
        val headerTitleTv: TextView = bottomDialog!!.headerView.findViewById<View>(R.id.myTextViewTitle) as TextView
        val headerDesTv: TextView = bottomDialog!!.headerView.findViewById<View>(R.id.myTextViewDes) as TextView
        val headerIcon =
                bottomDialog!!.headerView.findViewById<View>(R.id.myImageViewIcon) as RoundedImageView
        // The cover loads into the header icon asynchronously. The color that onColorReady
        // extracts is not used.
        val coverLoader = CoverLoader.from(Glide.with(context), ringtone)
        coverLoader.build().into(object : GlideImageViewTarget(headerIcon) {
            override fun onLoadCleared(placeholder: Drawable?) {
                super.onLoadCleared(placeholder)
            }

            override fun onColorReady(color: Int) {
            }
        })
        headerTitleTv.text = ringtone.title
        headerDesTv.text = ringtone.artist
        bottomDialog!!.show()

    }


    /**
     * The type, the download flag and the song are stored before any permission request. The
     * permission and settings callbacks resume from these fields, because the request leaves this
     * method.
     */
    fun selectSongForRingtone(song: Song?, type: Int, download: Boolean) {
        ringtoneType = type
        pendingDownload = download
        pendingSong = song
        if (hasStoragePermissions()) {
            if (download) {
                if (song != null) {
                    saveOrDownloadSong(song, -1, true)
                }
            } else if (!BroadcastHelper.canWriteSettings(this)) {
                requestWriteSettings()
            } else if (song != null) {
                showRingtoneOptions(song)
            } else {
                loadCurrentSongAsRingtone()
            }
        } else {
            requestStoragePermissions()
        }
    }

    private fun loadCurrentSongAsRingtone() {
        // An empty saved id skips the lookup and shows a warning. The same warning appears when
        // the lookup finds no song.
        if (settings!!.savedSongId!!.isNotEmpty()) {
            viewModel!!.getSongById(settings!!.savedSongId, object : SongCallback {
                override fun onSongLoaded(song: Song?) {
                    if (song != null) {
                        // getRingtoneType returns the type stored by the last selectSongForRingtone
                        // call, or -1 before any call.
                        saveOrDownloadSong(song, getRingtoneType(), false)
                    } else {
                        Toasty.warning(
                            context,
                            R.string.this_ringtone_file_does_not_exist,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        } else {
            Toasty.warning(context, R.string.this_ringtone_file_does_not_exist, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Local and online songs get different menu resources. For local songs, go-to-album and
     * go-to-artist show only when a fragment is given, because their handlers force-unwrap it. For
     * online songs, Share shows only when the share link is not empty.
     */
    open fun showSongMenu(fragment: LibraryFragment?, view: View?, song: Song) {
        val themedContext = ContextThemeWrapper(this, R.style.PopupMenuTheme)

        val popupMenu = PopupMenu(themedContext, view!!)

        if (song.isLocal) {
            popupMenu.inflate(R.menu.menu_item_song)
            if (fragment == null) {
                popupMenu.menu.findItem(R.id.action_go_to_album).isVisible = false
                popupMenu.menu.findItem(R.id.action_go_to_artist).isVisible = false
            } else {
                popupMenu.menu.findItem(R.id.action_go_to_album).isVisible = true
                popupMenu.menu.findItem(R.id.action_go_to_artist).isVisible = true
            }
        } else {
            popupMenu.inflate(R.menu.menu_item_song_live)
            popupMenu.menu.findItem(R.id.action_share).isVisible = song.share.isNotEmpty()
        }

        // Every branch returns false, which reports the click as not consumed. The chosen action
        // still runs.
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_set_as_ringtone -> {
                        // Type -1 leaves the choice to the option sheet. download set to false
                        // selects the ringtone path rather than a download.
                        selectSongForRingtone(song, -1, false)
                    }
                    R.id.action_details -> {
                        showSongDetail(song)
                    }
                    R.id.action_play_next -> {
                        playSongNext(song)
                    }
                    R.id.action_ringtone_maker -> {
                        // Opens the editor with the song's path. Playback is paused first.
                        openRingtoneEditor(song.path)
                    }
                    R.id.action_go_to_artist -> {
                        navigateToArtist(fragment!!, song.artistId)
                    }
                    R.id.action_go_to_album -> {
                        // -1 is passed as the artist id.
                        navigateToAlbum(fragment!!, song.albumId, -1)
                    }
                    R.id.action_share -> {
                        shareSong(song)
                    }
                    R.id.action_add_to_current_playing -> {
                        playSongNow(song)
                    }
                    R.id.action_delete_from_device -> {
                        confirmDeleteSong(song)
                    }
                }

                return false
            }
        })
        popupMenu.show()
    }


    /**
     * Same dispatch as showSongMenu plus removal from favorites. The go-to items are not hidden
     * here, so their visibility comes from the menu resource alone.
     */
    open fun showFavoriteSongMenu(fragment: Fragment?, view: View?, song: Song) {
        val themedContext = ContextThemeWrapper(this, R.style.PopupMenuTheme)

        val popupMenu = PopupMenu(themedContext, view!!)

        if (song.isLocal) {
            popupMenu.inflate(R.menu.menu_item_favorite_song)
        } else {
            popupMenu.inflate(R.menu.menu_item_favorite_song_live)
            popupMenu.menu.findItem(R.id.action_share).isVisible = song.share.isNotEmpty()
        }

        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.action_set_as_ringtone -> {
                        selectSongForRingtone(song, -1, false)
                    }
                    R.id.action_details -> {
                        showSongDetail(song)
                    }
                    R.id.action_play_next -> {
                        playSongNext(song)
                    }
                    R.id.action_ringtone_maker -> {
                        openRingtoneEditor(song.path)
                    }
                    R.id.action_go_to_artist -> {
                        navigateToArtist(fragment!!, song.artistId)
                    }
                    R.id.action_go_to_album -> {
                        navigateToAlbum(fragment!!, song.albumId, -1)
                    }
                    R.id.action_share -> {
                        shareSong(song)
                    }
                    R.id.action_add_to_current_playing -> {
                        playSongNow(song)
                    }
                    R.id.action_delete_from_device -> {
                        confirmDeleteSong(song)
                    }
                    R.id.action_remove_from_favorite -> {
                        // Removes the song from favorites without a confirmation dialog.
                        removeFromFavorites(song)
                    }
                }

                return false
            }
        })
        popupMenu.show()
    }

    /**
     * A null or empty song list gives the dialog an empty list. When the dialog completes, only
     * onDeleteStarted runs.
     */
    open fun showAlbumDeleteDialog(album: Album) {
        val list = ArrayList<Song>().apply {
            if (album.songs != null && album.songs.isNotEmpty()) {
                addAll(album.songs)
            }
        }
        val deleteSongsDialog = DeleteSongsDialog.newInstanceForSongs(list)
        deleteSongsDialog.setCallback(object : ActionCallback {
            override fun onComplete() {
                onDeleteStarted()
            }
        })
        deleteSongsDialog.show(supportFragmentManager, "Delete_list_song")
    }

    /**
     * onDeleteFinished runs after the removal reports back, whatever the result. Favorites are
     * then fetched again against the saved current song id.
     */
    open fun removeFromFavorites(song: Song) {
        viewModel!!.removeFavoriteById(song.mediaId, object : BooleanCallback {
            override fun onResult(result: Boolean) {
                onDeleteFinished()
                viewModel!!.fetchFavorite(settings!!.savedSongId)
            }
        })
    }

    protected fun getRingtoneType(): Int {
        return ringtoneType
    }

    /**
     * Builds the player's overflow menu for the saved current song. With an empty saved id nothing
     * happens at all. If the lookup finds no song, a file-error warning is shown.
     */
    open fun showMorePlay(view: View?) {
        if (settings!!.savedSongId!!.isNotEmpty()) {
            viewModel!!.getSongById(settings!!.savedSongId, object : SongCallback {
                override fun onSongLoaded(song: Song?) {
                    if (song != null) {
                        val themedContext = ContextThemeWrapper(context, R.style.PopupMenuTheme)

                        // The menu is anchored to the view captured when showMorePlay was called,
                        // and it opens only after the asynchronous song lookup returns.
                        val popupMenu = PopupMenu(themedContext, view!!)

                        if (song.isLocal) {
                            popupMenu.inflate(R.menu.menu_player)
                        } else {
                            popupMenu.inflate(R.menu.menu_player_live)

                            if (song.share.isEmpty()) {
                                popupMenu.menu.findItem(R.id.action_share).isVisible = false
                            } else {
                                popupMenu.menu.findItem(R.id.action_share).isVisible = true
                            }
                        }

                        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                                when (menuItem.itemId) {
                                    // The equalizer opens later, from mediaSessionIdReceiver, once
                                    // the service replies with the session id.
                                    R.id.action_equalizer -> {
                                        requestMediaSessionId()
                                    }
                                    R.id.action_sleep_timer -> {
                                        SleepTimerDialog(
                                            context
                                        ).show()
                                    }
                                    R.id.action_download -> {
                                        // With download set to true, an online song is handed to
                                        // the service with type -1, and a local one only gets an
                                        // already-exists warning.
                                        selectSongForRingtone(song, -1, true)
                                    }
                                    R.id.action_details -> {
                                        showSongDetails()
                                    }
                                    R.id.action_lyric -> {
                                        // The song is looked up again by the saved id instead of
                                        // reusing song. Lyrics load only for local songs, and
                                        // online or missing songs get a failure warning.
                                        viewModel!!.getSongById(settings!!.savedSongId, object : SongCallback {
                                            override fun onSongLoaded(song: Song?) {
                                                if (song != null && song.isLocal) {
                                                    loadLyrics(song)
                                                } else {
                                                    Toasty.warning(
                                                        context,
                                                        R.string.failed_to_load_lyric,
                                                        Toast.LENGTH_SHORT
                                                    )
                                                        .show()
                                                }
                                            }
                                        })
                                    }
                                    R.id.action_ringtone_maker -> {
                                        openRingtoneEditor(song.path)
                                    }
                                    // Goes through shareCurrentSong, which runs a fresh lookup by
                                    // the saved id.
                                    R.id.action_share -> {
                                        shareCurrentSong()
                                    }
                                }

                                return false
                            }
                        })
                        popupMenu.show()
                    } else {
                        Toasty.warning(context, R.string.file_error, Toast.LENGTH_SHORT)
                            .show()
                    }
                }

            })
        }

    }

    /**
     * Looks up the song by the saved id and shows its details. If no song is found, nothing
     * happens.
     */
    open fun showSongDetails() {
        viewModel!!.getSongById(settings!!.savedSongId, object : SongCallback {
            override fun onSongLoaded(song: Song?) {
                if (song != null) {
                    SongDetailDialog.newInstance(song).show(supportFragmentManager, "Show_Detail_song")
                }
            }
        })
    }

    /**
     * Runs on the shared thread-pool executor, so lyrics are read off the main thread.
     * LoadLyricsTask shows and dismisses the loading dialog around the work.
     */
    open fun loadLyrics(song: Song) {
        LoadLyricsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, song)
    }

    fun hasStoragePermissions(): Boolean {
        // Spreads the permission array into the helper's varargs check.
        return BroadcastHelper.hasPermissions(context, *permissions)
    }

    fun requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, permissions, 10101)
    }

    /**
     * Below API 23, or when access is already granted, this does nothing. In that case no
     * onActivityResult follows and the pending ringtone is not resumed from here.
     */
    protected fun requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                // The package URI opens the write-settings page for this app instead of the
                // general list.
                val parse = Uri.parse("package:" + context.packageName)
                startActivityForResult(
                    Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, parse),
                    WRITE_SETTINGS_REQUEST_CODE
                )
            }
        }
    }

    /**
     * The task runs on the thread-pool executor with an empty argument array. Its listener shows
     * the progress dialog on start, and success and failure both just dismiss it without a message
     * here.
     */
    private fun saveAsRingtoneFile(song: Song, file: File, type: Int) {
        ringtoneTask = SetRingtoneTask(context, song, file, type, object : SetRingtoneTask.Listener {
            override fun onSuccess() {
                progressDialog.dismiss()
            }

            override fun onFailure() {
                progressDialog.dismiss()
            }

            override fun start() {
                // Skips show() when the dialog is already visible, then sets the loading message
                // either way.
                if (!progressDialog.isShowing) {
                    progressDialog.show()
                }
                progressDialog.setMessage(getString(R.string.loading))
            }
        })
        ringtoneTask.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            *arrayOfNulls<Void>(0)
        )
    }

    /**
     * Inner class, so it uses the activity's loadingDialog and fragment manager. Only the first
     * song passed is read, and a null song gives a null result and no dialog.
     */
    inner class LoadLyricsTask :
            AsyncTask<Song, Void, SongLyrics?>() {
        override fun doInBackground(vararg songs: Song?): SongLyrics? {
            val song = songs[0]
            // The lyrics are fetched and combined with the song on the worker thread.
            return if (song != null) SongLyrics.from(
                song,
                LyricsFetcher.readLyrics(song)
            ) else null
        }

        protected override fun onPreExecute() {
            super.onPreExecute()
            loadingDialog.show(
                supportFragmentManager,
                "Loading_lyrics"
            )
        }

        /**
         * Always dismisses the loading dialog first. Lyrics are then shown only for a non-null
         * result, and no message is shown otherwise.
         */
        protected override fun onPostExecute(result: SongLyrics?) {
            super.onPostExecute(result)
            loadingDialog.dismiss()
            if (result != null) {
                LyricsDialog.newInstance(result)
                    .show(supportFragmentManager, "Show_lyric")
            }
        }
    }

    /**
     * Binds the helper to MusicService. On connect it decides whether the service queue must be
     * rebuilt from saved data.
     */
    private inner class PlayerMediaBrowserHelper(context: Context) :
            MediaBrowserHelper(
                context,
                MusicService::class.java
            ) {
        override fun onConnected(mediaController: MediaControllerCompat) {
            setCurrentMediaController(mediaController)
            // The queue is rebuilt only when needed. With a saved index (currentIndex >= 0) and no
            // playback state yet, or with a state that is neither playing nor buffering, the code
            // falls through to subscribe and send ACTION_INIT_QUEUE. With no saved index and no
            // state, or while playing or buffering, it reports ready at once and leaves the
            // service's queue alone.
            if (!(settings!!.savedIndex >= 0 && getCurrentMediaController()!!.playbackState == null)) {
                if (getCurrentMediaController()!!.playbackState == null) {
                    onMediaReady()
                    return
                } else if (mediaController.playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                    onMediaReady()
                    return
                } else if (mediaController.playbackState.state == PlaybackStateCompat.STATE_BUFFERING) {
                    onMediaReady()
                    return
                }
            }
            // The subscription's children load triggers ACTION_INIT_QUEUE. The null checks let the
            // callback do nothing if the helper or its controls are gone by then.
            this@BasePlayerActivity.mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                    super.onChildrenLoaded(parentId, children)
                    if (this@BasePlayerActivity.mediaBrowserHelper != null && this@BasePlayerActivity.mediaBrowserHelper!!.getTransportControls() != null) {
                        this@BasePlayerActivity.mediaBrowserHelper!!.getTransportControls()!!
                            .sendCustomAction("com.cyraren.lagusleep.services.ACTION_INIT_QUEUE", null)
                    }
                }
            })
            // Called right after subscribe returns, without waiting for onChildrenLoaded, so
            // subclasses may see readiness before ACTION_INIT_QUEUE is sent.
            onMediaReady()
        }
    }



    /**
     * Registered on the helper in onCreate. It forwards controller events to the activity's
     * abstract and open hooks in a fixed order.
     */
    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat) {
            super.onPlaybackStateChanged(playbackState)
            // The playing flag is true only for STATE_PLAYING. Buffering counts as not playing
            // here, unlike the start checks in the play methods.
            playing = playbackState.state == PlaybackStateCompat.STATE_PLAYING
            this@BasePlayerActivity.onPlaybackStateChanged(playbackState)
            this@BasePlayerActivity.onPlaybackUpdated()
        }

        // The service publishes null metadata once its queue is empty; the screens keep what they show.
        override fun onMetadataChanged(mediaMetadata: MediaMetadataCompat?) {
            if (mediaMetadata == null) return
            this@BasePlayerActivity.onMetadataChanged(mediaMetadata)
            // The track number is read as a long from the standard metadata key. If the key is
            // absent, the value reads as 0.
            onTrackNumberChanged(mediaMetadata.getLong("android.media.metadata.TRACK_NUMBER"))
            onPlaybackUpdated()
        }
    }

    /**
     * Pauses playback first if the helper exists. Local songs share the audio file by path, and
     * online songs share their share link as HTML.
     */
    open fun shareSong(song: Song) {
        if (mediaBrowserHelper != null) {
            mediaBrowserHelper!!.getTransportControls()!!.pause()
        }
        val fragment: DialogFragment = if (song.isLocal) {
            ShareDialog.newInstance(ShareDialog.ShareType.AUDIO, song.path)
        } else {
            ShareDialog.newInstance(ShareDialog.ShareType.HTML, song.share)
        }
        fragment.show(supportFragmentManager, "shareAudio")
    }


    /**
     * Creates the app storage directory if it is missing, then picks the path by whether the song
     * is local.
     */
    private fun saveOrDownloadSong(song: Song, type: Int, download: Boolean) {
        val file = File(AppConfig.storageDir)
        if (!file.exists()) {
            file.mkdirs()
        }
        // Online songs are handed to the service as a download. A pure download sends -1 as the
        // type; a ringtone request sends the option position. If the service is not connected,
        // nothing happens and no message is shown.
        if (!song.isLocal) {
            if (mediaBrowserHelper != null && mediaBrowserHelper!!.getTransportControls() != null) {
                val bundle = Bundle()
                bundle.putSerializable(
                    "KEY_DOWNLOAD_MODEL", DownloadModel(
                        song.path, song.title!!, if (download) -1 else type, song.mediaId
                    )
                )
                mediaBrowserHelper!!.getTransportControls()!!
                    .sendCustomAction("com.cyraren.lagusleep.services.ACTION_START_DOWNLOAD", bundle)
            }
        } else if (download) {
            // A local song is already on the device, so a download request only shows a warning.
            Toasty.warning(context, R.string.ringtone_is_existing, Toast.LENGTH_SHORT).show()
        } else {
            // Local ringtone path. The song's own file is set directly with the given type. That
            // type is -1 when the call came from loadCurrentSongAsRingtone before any type was
            // chosen.
            saveAsRingtoneFile(song, File(song.path), type)
        }
    }

    /**
     * Called from the delete dialogs once the user confirms.
     */
    protected open fun onDeleteStarted() {}

    /**
     * Called after a favorites removal reports back, in both confirmDeleteSong and
     * removeFromFavorites.
     */
    protected open fun onDeleteFinished() {}

    /**
     * Reads the session id from the ID extra and opens the equalizer for it. The intent must carry
     * extras, because they are force-unwrapped.
     */
    private val mediaSessionIdReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.extras!!.getInt("ID")
            AudioUtils.openEqualizer(this@BasePlayerActivity, id)
        }
    }

    /**
     * playSongListRandom calls it twice: before saving the songs, and again after the queue
     * reloads.
     */
    protected open fun onQueueChanged() {

    }

    /**
     * Inserts the song through the view model, then subscribes. On the load, playback starts only
     * when there is no state, or a state other than playing or buffering. For example,
     * STATE_PAUSED leads to play(), while STATE_BUFFERING leaves the player alone.
     */
    fun playSongNext(song: Song?) {
        viewModel!!.insertSongAtPosition(song, object : InsertDbListener {
            override fun onInserted() {
                mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                    override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                        super.onChildrenLoaded(parentId, children)
                        // Reads as: no state, or a state that is neither STATE_PLAYING nor
                        // STATE_BUFFERING.
                        if ((mediaBrowserHelper!!.getMediaController()!!.playbackState == null || mediaBrowserHelper!!.getMediaController()!!.playbackState
                                    .state != PlaybackStateCompat.STATE_PLAYING) && (mediaBrowserHelper!!.getMediaController()!!.playbackState == null || mediaBrowserHelper!!.getMediaController()!!.playbackState
                                    .state != PlaybackStateCompat.STATE_BUFFERING)
                        ) {
                            mediaBrowserHelper!!.getTransportControls()!!.play()
                        }
                    }
                })
            }
        })
    }

    /**
     * Same subscribe-then-play step as playSongNext. Only the view-model insert call differs, here
     * taking a list.
     */
    fun playSongsNext(songs: List<Song>) {
        viewModel!!.insertSongsAtPosition(songs, object : InsertDbListener {
            override fun onInserted() {
                mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                    override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                        super.onChildrenLoaded(parentId, children)
                        if ((mediaBrowserHelper!!.getMediaController()!!.playbackState == null || mediaBrowserHelper!!.getMediaController()!!.playbackState
                                    .state != PlaybackStateCompat.STATE_PLAYING) && (mediaBrowserHelper!!.getMediaController()!!.playbackState == null || mediaBrowserHelper!!.getMediaController()!!.playbackState
                                    .state != PlaybackStateCompat.STATE_BUFFERING)
                        ) {
                            mediaBrowserHelper!!.getTransportControls()!!.play()
                        }
                    }
                })
            }
        })
    }

    /**
     * Same subscribe-then-play step as playSongNext, with insertSong as the view-model call.
     */
    fun playSongNow(song: Song?) {
        viewModel!!.insertSong(song, object : InsertDbListener {
            override fun onInserted() {
                mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                    override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                        super.onChildrenLoaded(parentId, children)
                        if ((mediaBrowserHelper!!.getMediaController()!!.playbackState == null || mediaBrowserHelper!!.getMediaController()!!.playbackState
                                    .state != PlaybackStateCompat.STATE_PLAYING) && (mediaBrowserHelper!!.getMediaController()!!.playbackState == null || mediaBrowserHelper!!.getMediaController()!!.playbackState
                                    .state != PlaybackStateCompat.STATE_BUFFERING)
                        ) {
                            mediaBrowserHelper!!.getTransportControls()!!.play()
                        }
                    }
                })
            }
        })
    }

    /**
     * Same subscribe-then-play step as playSongNext, with insertSongs as the view-model call.
     */
    fun playSongsNow(songs: List<Song>) {
        viewModel!!.insertSongs(songs, object : InsertDbListener {
            override fun onInserted() {
                mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                    override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                        super.onChildrenLoaded(parentId, children)
                        if ((mediaBrowserHelper!!.getMediaController()!!.playbackState == null || mediaBrowserHelper!!.getMediaController()!!.playbackState
                                    .state != PlaybackStateCompat.STATE_PLAYING) && (mediaBrowserHelper!!.getMediaController()!!.playbackState == null || mediaBrowserHelper!!.getMediaController()!!.playbackState
                                    .state != PlaybackStateCompat.STATE_BUFFERING)
                        ) {
                            mediaBrowserHelper!!.getTransportControls()!!.play()
                        }
                    }
                })
            }
        })
    }

    /**
     * The start index is chosen before saving, with bounds 0 and size - 1, so a single song gives
     * 0 for both bounds. Shuffle is turned on and onQueueChanged fires before the save.
     */
    fun playSongListRandom(songList: List<Song>) {
        if (songList.isNotEmpty()) {
            val index = RandomUtil.randomInt(0, songList.size - 1)
            settings!!.setShuffle(true)
            onQueueChanged()
            viewModel!!.saveSongs(songList, object : ActionCallback {
                override fun onComplete() {
                    mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                            super.onChildrenLoaded(parentId, children)
                            // Plays the index chosen earlier once the reloaded queue arrives, then
                            // reports the queue change a second time.
                            sendItemClick(index)
                            onQueueChanged()
                        }
                    })
                }
            })
            return
        }
        // An empty list only shows a warning. The shuffle flag and the queue stay as they were.
        Toasty.warning(context, R.string.empty_list, Toast.LENGTH_SHORT).show()
    }

    /**
     * Saves songs through the view model, then sends an item click for index once the browser
     * reloads. index is passed on without a range check here.
     */
    fun playSongListAt(index: Int, songs: List<Song>) {
        if (songs.isNotEmpty()) {
            viewModel!!.saveSongs(songs, object : ActionCallback {
                override fun onComplete() {
                    mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                            super.onChildrenLoaded(parentId, children)
                            sendItemClick(index)
                        }
                    })
                }
            })
            return
        }
        Toasty.warning(context, R.string.empty_list, Toast.LENGTH_SHORT).show()
    }

    /**
     * Pauses playback if the helper exists, then opens the editor when the connection listener
     * fires. The success flag is ignored.
     */
    fun openRingtoneEditor(path: String?) {
        if (mediaBrowserHelper != null) {
            mediaBrowserHelper!!.getTransportControls()!!.pause()
        }
        checkConnectionManager.addConnectionListener(object : MediaConnectionManager.ConnectionListener {
            override fun onConnectionChanged(success: Boolean) {
                val intent = Intent(context, EditRingtoneActivity::class.java)
                // The editor receives was_get_content_intent as false and the song path under
                // data. A null path is passed on as it is.
                intent.putExtra("was_get_content_intent", false)
                intent.putExtra("data", path)
                startActivity(intent)
            }
        })
    }

    companion object
}
