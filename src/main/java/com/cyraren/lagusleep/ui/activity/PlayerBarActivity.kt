/*
 * Runs a bottom player bar that mirrors the media session, showing title, artist and cover from
 * the saved song or from incoming metadata. Playback state drives the play/pause button, a
 * buffering spinner and a small seek bar that a linear animator moves toward the track end.
 * onCreate sets the layout, and setupViews then wires the clicks, fills the song info and loads
 * the slide animations that showBottomBar and hideBottomBar use. Views come through
 * findCachedView, which keeps findViewById results in viewCache. Navigation and screen-opening
 * requests are registered as listeners with checkConnectionManager, and most navigation listeners
 * post their action 100 ms later.
 */
package com.cyraren.lagusleep.ui.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.glide.CoverLoader
import com.cyraren.lagusleep.data.helper.glide.GlideImageViewTarget
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.ui.fragment.library.LibraryFragment
import com.cyraren.lagusleep.ui.fragment.library.LibraryFragmentDirections
import com.cyraren.lagusleep.ui.fragment.library.detail.BaseDetailLibraryFragment
import com.cyraren.lagusleep.ui.fragment.library.detail.DetailAlbumFragment
import com.cyraren.lagusleep.ui.fragment.library.detail.DetailAlbumFragmentDirections
import com.cyraren.lagusleep.ui.fragment.library.detail.DetailArtistFragmentDirections
import com.cyraren.lagusleep.ui.fragment.library.detail.SearchFragment
import com.cyraren.lagusleep.ui.fragment.library.detail.SearchFragmentDirections
import com.cyraren.lagusleep.ui.fragment.other.FavoriteFragment
import com.cyraren.lagusleep.ui.fragment.other.FavoriteFragmentDirections
import com.cyraren.lagusleep.ui.fragment.other.nowplaying.NowPlayingFragment
import com.cyraren.lagusleep.ui.widget.playpause.MaterialPlayPauseButton
import com.cyraren.lagusleep.ui.widget.playpause.PlayPauseDrawable
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import app.callback.ActionCallback
import app.callback.listener.SongCallback
import app.core.util.MediaConnectionManager.ConnectionListener

/**
 * Base activity that shows the bottom player bar and navigates between the main fragments.
 */
abstract class PlayerBarActivity : BasePlayerActivity(), View.OnClickListener,
  ValueAnimator.AnimatorUpdateListener, ActionCallback {

  /**
   * Moves the seek bar from the current position to its max over the remaining play time; it is
   * replaced on each playback state change and cancelled in onDestroy.
   */
  private var progressAnimator: ValueAnimator? =
    null
  /**
   * While non-null, it receives queue, progress, playback state and metadata updates from this
   * activity.
   */
  private var nowPlayingFragment: NowPlayingFragment? = null
  private var slideDownAnimation: Animation? = null
  private var slideUpAnimation: Animation? = null
  /**
   * Created on first use by findCachedView; it maps a view id to the view found for it.
   */
  private var viewCache: HashMap<Int, View?>? = null

  /**
   * showBottomBar and hideBottomBar start these animations, so they must be loaded before the bar
   * is shown or hidden.
   */
  private fun loadAnimations() {
    slideDownAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down)
    slideUpAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up)
  }

  /**
   * A non-null song shows the bar and fills title and artist. The cover source is then chosen in
   * order: a local song loads through CoverLoader and Glide, a song with a non-empty imageUrl
   * loads through Picasso, and any other song gets the default drawable. A null song resets the
   * texts to the app name and artist strings and hides the bar.
   */
  private fun showSong(song: Song?) {
    if (song != null) {
      showBottomBar()
      (findCachedView(R.id.myTextViewMediaTitle) as TextView).text = song.title
      (findCachedView(R.id.myTextViewMediaDes) as TextView).text = song.artist
      // For example, a song that is not local and has an empty imageUrl skips both loaders and
      // falls to the default icon.
      if (song.isLocal) {
        val loader = CoverLoader.from(
                Glide.with(this), song)
        loader.build().apply {
          placeholder(R.drawable.ic_default_song)
          error(R.drawable.ic_default_song)
        }.into(object : GlideImageViewTarget(
          findCachedView(R.id.myImageViewIcon) as RoundedImageView) {
            fun setResourceId(resourceId: Int) {
            }

            override fun onLoadStarted(placeholder: Drawable?) {
              super.onLoadStarted(placeholder)
            }
          })
      } else if (song.imageUrl != null && song.imageUrl!!.isNotEmpty()) {
        Picasso.get().load(song.imageUrl).error(R.drawable.ic_default_song).placeholder(
          R.drawable.ic_default_song
        ).into(findCachedView(R.id.myImageViewIcon) as RoundedImageView)
      } else {
        (findCachedView(R.id.myImageViewIcon) as RoundedImageView).setImageResource(R.drawable.ic_default_song)
      }
    } else {
      (findCachedView(R.id.myTextViewMediaTitle) as TextView).text = getString(R.string.app_name)
      (findCachedView(R.id.myTextViewMediaDes) as TextView).text = getString(R.string.artist)
      (findCachedView(R.id.myImageViewIcon) as RoundedImageView).setImageResource(R.drawable.ic_default_song)
      // The bar is hidden only while it is not already gone.
      if ((findCachedView(R.id.myLayoutBottom) as LinearLayout).visibility != View.GONE) {
        (findCachedView(R.id.myLayoutBottom) as LinearLayout).visibility = View.GONE
        hideBottomBar()
      }
    }
  }

  /**
   * Passes queue changes on to the now playing screen when one is attached.
   */
  override fun onQueueChanged() {
    super.onQueueChanged()
    if (nowPlayingFragment != null) {
      nowPlayingFragment!!.refreshQueue()
    }
  }

  override fun onPlaybackUpdated() {
    super.onPlaybackUpdated()
  }

  override fun onMediaReady() {
  }

  /**
   * Called from the bar click only after the connection listener fires.
   */
  protected fun openPlayer() {
    startActivity(Intent(this, MusicPlayerActivity::class.java))

  }

  /**
   * The visibility check keeps repeated calls from replaying the slide-down animation.
   */
  fun hideBottomBar() {//Handle Bottom Bar
    if ((findCachedView(R.id.myLayoutBottom) as LinearLayout).visibility != View.GONE) {
      (findCachedView(R.id.myLayoutBottom) as LinearLayout).visibility = View.GONE
      (findCachedView(R.id.myLayoutBottom) as LinearLayout).startAnimation(slideDownAnimation)
    }
  }

  /**
   * Registers this activity as the click listener for the play button, the queue button and the
   * bar body, all of which onClick handles.
   */
  protected open fun setupViews() {
    (findCachedView(R.id.myImageButtonPlaying) as MaterialPlayPauseButton).setOnClickListener(this)
    (findCachedView(R.id.myImageButtonQueue) as ImageButton).setOnClickListener(this)
    (findCachedView(R.id.myLayoutOffsetPanel) as RelativeLayout).setOnClickListener(this)
    updateSongInfo()
    (findCachedView(R.id.myTextViewMediaTitle) as TextView).isSelected = true
    loadAnimations()
  }

  /**
   * A non-empty saved song id is resolved through the view model and shown by the callback; an
   * empty id resets the bar and hides it. A null saved id throws here because of the non-null
   * assertion.
   */
  protected fun updateSongInfo() {
    if (settings!!.savedSongId!!.isNotEmpty()) {
      viewModel!!.getSongById(settings!!.savedSongId, object : SongCallback {
        override fun onSongLoaded(song: Song?) {
          showSong(song)
        }
      })
    } else {
      showSong(null)
    }
  }

  /**
   * The bar only slides up when it is not visible and a saved song id exists, so metadata alone
   * cannot reveal it without a saved id.
   */
  fun showBottomBar() { //Handle Bottom Bar
    if ((findCachedView(R.id.myLayoutBottom) as LinearLayout).visibility != View.VISIBLE && settings!!.savedSongId!!.isNotEmpty()) {
      (findCachedView(R.id.myLayoutBottom) as LinearLayout).visibility = View.VISIBLE
      (findCachedView(R.id.myLayoutBottom) as LinearLayout).startAnimation(slideUpAnimation)
    }
  }

  /**
   * The queue screen opens with no transition animation once the connection manager calls the
   * listener.
   */
  protected fun openQueue() {
    checkConnectionManager!!.addConnectionListener {
      val intent = Intent(hostContext, QueueActivity::class.java)
      startActivity(intent)
      overridePendingTransition(R.anim.no_animation, R.anim.no_animation)
    }
  }

  /**
   * A completed action is handled as the start of a delete.
   */
  override fun onComplete() {
    onDeleteStarted()
  }

  /**
   * While the user is seeking on the now playing screen, the animator is cancelled so it does not
   * overwrite the drag; a new one starts on the next playback state change.
   */
  override fun onAnimationUpdate(animation: ValueAnimator) {
    if (nowPlayingFragment != null && nowPlayingFragment!!.isSeeking()) {
      animation.cancel()
      return
    }
    // The value runs linearly from the starting progress to the seek bar max.
    val progress = animation.animatedValue as Int
  //Set seekbar progress on top of bottom bar
    (findCachedView(R.id.mSmallSeekbar) as SeekBar).progress = progress
    if (nowPlayingFragment != null) {
      nowPlayingFragment!!.setProgress(progress) //update progress on nowplayingfragment

    }
  }

  override fun onBackPressed() {
    super.onBackPressed()
  }

  /**
   * Clicks on the play button, the bar body and the queue button are routed here by id.
   */
  override fun onClick(view: View) {
    when (view.id) {
      // The icon is switched first and then the transport command is sent. If the helper or its
      // transport controls are null, the non-null assertion throws a NullPointerException, and the
      // catch resets the icon to PLAY.
      R.id.myImageButtonPlaying -> try {
        if (isPlaying()) {
          if ((findCachedView(R.id.myImageButtonPlaying) as MaterialPlayPauseButton).state == PlayPauseDrawable.State.PAUSE) {
            (findCachedView(R.id.myImageButtonPlaying) as MaterialPlayPauseButton).state = PlayPauseDrawable.State.PLAY
          }
          mediaBrowserHelper!!.transportControls!!.pause()
        } else {
          if ((findCachedView(R.id.myImageButtonPlaying) as MaterialPlayPauseButton).state == PlayPauseDrawable.State.PLAY) {
            (findCachedView(R.id.myImageButtonPlaying) as MaterialPlayPauseButton).state = PlayPauseDrawable.State.PAUSE
          }
          mediaBrowserHelper!!.transportControls!!.play()
        }
      } catch (e: NullPointerException) {
        (findCachedView(R.id.myImageButtonPlaying) as MaterialPlayPauseButton).state = PlayPauseDrawable.State.PLAY
      }
      // Opening the full player waits for the connection listener to fire.
      R.id.myLayoutOffsetPanel -> checkConnectionManager!!.addConnectionListener {
        openPlayer() //Show player when user clicks on the bottom bar
      }
      R.id.myImageButtonQueue -> openQueue() //Open Queue when user clicks the queue button
    }
  }


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)
  }

  override fun onDestroy() {
    super.onDestroy()
    // The progress animator would otherwise run on to the end of the track on this closed screen.
    progressAnimator?.cancel()
  }

  /**
   * The spinner shows only while buffering. The button shows PAUSE while playing or buffering and
   * PLAY otherwise, and the small seek bar is made visible in every branch.
   */
  override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
    val isLoading = state.state == PlaybackStateCompat.STATE_BUFFERING
    (findCachedView(R.id.myProgressBarLoading) as ProgressBar).visibility =
      if (isLoading) View.VISIBLE else View.GONE
    if (isPlaying()) {
      (findCachedView(R.id.myImageButtonPlaying) as MaterialPlayPauseButton).state = PlayPauseDrawable.State.PAUSE
      (findCachedView(R.id.mSmallSeekbar) as SeekBar).visibility = View.VISIBLE
    } else if (state.state == PlaybackStateCompat.STATE_BUFFERING) {
      (findCachedView(R.id.mSmallSeekbar) as SeekBar).visibility = View.VISIBLE
      (findCachedView(R.id.myImageButtonPlaying) as MaterialPlayPauseButton).state = PlayPauseDrawable.State.PAUSE
    } else {
      (findCachedView(R.id.myImageButtonPlaying) as MaterialPlayPauseButton).state = PlayPauseDrawable.State.PLAY
      (findCachedView(R.id.mSmallSeekbar) as SeekBar).visibility = View.VISIBLE
    }
    // Cancelling the previous animator keeps two animators from driving the seek bar at once.
    if (progressAnimator != null) {
      progressAnimator!!.cancel()
      progressAnimator = null
    }
    // A position of zero or less falls back to the saved position when that is positive; for
    // example, position 0 with a saved 42000 gives progress 42000.
    var progress: Int = state.position.toInt()
    if (progress <= 0) {
      if (settings!!.savedPosition > 0) {
        progress = settings!!.savedPosition
      }
    }
    (findCachedView(R.id.mSmallSeekbar) as SeekBar).progress = progress
    // The remaining time is scaled by playback speed. For example, max 200000, progress 50000 and
    // speed 1.0 give 150000 ms; at speed 2.0 they give 75000 ms, so the bar reaches the end when
    // the track does.
    if (state.state == PlaybackStateCompat.STATE_PLAYING) {
      val timeToEnd =
        (((findCachedView(R.id.mSmallSeekbar) as SeekBar).max - progress).toFloat() / state.playbackSpeed).toInt()
      // No animator starts for a negative position or when no time remains, so a track at or past
      // its end leaves the bar where it is.
      if (state.position >= 0 && timeToEnd > 0) {
        progressAnimator = ValueAnimator.ofInt(
          progress, (findCachedView(R.id.mSmallSeekbar) as SeekBar).max
        ).setDuration(timeToEnd.toLong())
        progressAnimator!!.interpolator = LinearInterpolator()
        progressAnimator!!.addUpdateListener(this)
        progressAnimator!!.start()
      }
    }
    if (nowPlayingFragment != null) {
      nowPlayingFragment!!.updatePlaybackState(state)
    }
  }

  /**
   * The now playing screen is updated first, then the bar is shown and its title, artist and cover
   * are refilled from the metadata.
   */
  override fun onMetadataChanged(metadata: MediaMetadataCompat) {
    if (nowPlayingFragment != null) {
      nowPlayingFragment!!.updateMetadata(metadata)
    }
    showBottomBar()
    (findCachedView(R.id.myTextViewMediaTitle) as TextView).text =
      metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
    (findCachedView(R.id.myTextViewMediaDes) as TextView).text =
      metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
    // Metadata without an art bitmap gets the default icon.
    val albumArt = metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ART)
    if (albumArt != null) {
      (findCachedView(R.id.myImageViewIcon) as RoundedImageView).setImageBitmap(albumArt)
    } else {
      (findCachedView(R.id.myImageViewIcon) as RoundedImageView).setImageResource(R.drawable.ic_default_song)
    }
    applyAlbumArt(albumArt)
    // The duration is narrowed to Int because SeekBar max is an Int.
    val max = (metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)).toInt()
    // The max is set first, or the saved position is cut to the old max.
    (findCachedView(R.id.mSmallSeekbar) as SeekBar).max = max
    (findCachedView(R.id.mSmallSeekbar) as SeekBar).progress = settings!!.savedPosition
    // Refreshes the favorite state for the saved song and looks the song up again, discarding the
    // result through EmptySongCallback.
    viewModel!!.fetchFavorite(settings!!.savedSongId)
    viewModel!!.getSongById(settings!!.savedSongId, EmptySongCallback())
  }

  /**
   * Each navigate method wraps its arguments in a listener, and that listener performs the
   * navigation when the connection manager calls it.
   */
  override fun navigateToArtist(frag: Fragment, artistId: Int) { //Handle Fragment Navigator
    checkConnectionManager!!.addConnectionListener(FragmentPositionNavigationCallback(frag, artistId))
  }

  override fun navigateToAlbum(frag: Fragment, albumId: Int, artistId: Int) {
    checkConnectionManager!!.addConnectionListener(FragmentNavigationCallback(frag, albumId, artistId))
  }

  /**
   * Opens album detail from search once the connection listener fires.
   */
  fun navigateSearchAt(fragment: SearchFragment, albumId: Int, artistId: Int) {
    checkConnectionManager!!.addConnectionListener(SearchNavigationCallback(albumId, artistId, fragment))
  }

  /**
   * Opens album detail through the artist detail action for the given album and artist.
   */
  fun navigateDetailAt(fragment: BaseDetailLibraryFragment, albumId: Int, artistId: Int) {
    checkConnectionManager!!.addConnectionListener(DetailNavigationCallback(albumId, artistId,
      fragment))
  }

  /**
   * Opens artist detail from album detail once the connection listener fires.
   */
  fun navigateAlbumAt(fragment: DetailAlbumFragment, artistId: Int) {
    checkConnectionManager!!.addConnectionListener(AlbumNavigationCallback(artistId, fragment))
  }

  /**
   * Opens artist detail from search once the connection listener fires.
   */
  fun navigateSearch(fragment: SearchFragment, artistId: Int) {
    checkConnectionManager!!.addConnectionListener(SearchPositionNavigationCallback(artistId, fragment))
  }

  /**
   * Accepts a loaded song and does nothing with it, for lookups whose result is not needed.
   */
  private class EmptySongCallback : SongCallback {
    override fun onSongLoaded(song: Song?) {}
  }

  /**
   * Opens the album detail from the library or favorites, passing the album id and the artist
   * id it came from.
   */
  private class FragmentNavigationCallback(
    private val fragment: Fragment,
    private val albumId: Int,
    private val artistId: Int
  ) : ConnectionListener {

    /**
     * isConnected is ignored; navigation is posted 100 ms later through a Handler on the calling
     * thread's looper. A fragment that is neither a LibraryFragment nor a FavoriteFragment leads
     * to no navigation.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
      Handler().postDelayed({
        if (fragment is LibraryFragment) {
          val action = LibraryFragmentDirections.actionToDetailAlbum(albumId, artistId)
          NavHostFragment.findNavController(fragment).navigate(action)
        } else if (fragment is FavoriteFragment) {
          val action = FavoriteFragmentDirections.toDetailAlbumFragment(albumId, artistId)
          NavHostFragment.findNavController(fragment).navigate(action)
        }
      }, 100)
    }
  }

  /**
   * Opens the artist detail from the library or favorites for the given artist id.
   */
  private class FragmentPositionNavigationCallback(
    private val fragment: Fragment,
    private val artistId: Int
  ) : ConnectionListener {

    /**
     * As in FragmentNavigationCallback, only library and favorite fragments navigate, and the
     * connection flag is not read.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
      Handler().postDelayed({
        if (fragment is LibraryFragment) {
          val action = LibraryFragmentDirections.actionToDetailArtist(artistId)
          NavHostFragment.findNavController(fragment).navigate(action)
        } else if (fragment is FavoriteFragment) {
          val action = FavoriteFragmentDirections.toDetailArtistFragment(artistId)
          NavHostFragment.findNavController(fragment).navigate(action)
        }
      }, 100)
    }
  }

  /**
   * Opens the album detail from search; the artist id is passed as the second argument of the action.
   */
  private class SearchNavigationCallback(private val albumId: Int, private val artistId: Int,
    private val fragment: SearchFragment
  ) : ConnectionListener {
    /**
     * Navigates from the search fragment's own NavController after 100 ms, whatever the connection
     * flag is.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
      Handler().postDelayed({
        val action = SearchFragmentDirections.actionSearchFragmentToDetailAlbumFragment(albumId,
          artistId)
        NavHostFragment.findNavController(fragment).navigate(action)
      }, 100)
    }
  }

  /**
   * Navigates with the artist detail action to the album detail, using the NavController found
   * from the given detail fragment.
   */
  private class DetailNavigationCallback(private val albumId: Int, private val artistId: Int,
    private val fragment: BaseDetailLibraryFragment
  ) : ConnectionListener {
    /**
     * The navigation runs 100 ms after the listener fires, whatever the connection flag is.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
      Handler().postDelayed({
        val action = DetailArtistFragmentDirections.
          actionDetailArtistFragmentToDetailAlbumFragment(albumId, artistId)
        NavHostFragment.findNavController(fragment).navigate(action)
      }, 100)
    }
  }

  /**
   * Navigates from album detail to the artist detail for the given artist id.
   */
  private class AlbumNavigationCallback(private val artistId: Int,
    private val fragment: DetailAlbumFragment
  ) : ConnectionListener {
    /**
     * The navigation runs 100 ms after the listener fires, whatever the connection flag is.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
      Handler().postDelayed({
        val action = DetailAlbumFragmentDirections.
          actionToDetailArtist(artistId)
        NavHostFragment.findNavController(fragment).navigate(action)
      }, 100)
    }
  }

  /**
   * Opens the artist detail from search for the given artist id.
   */
  private class SearchPositionNavigationCallback(private val artistId: Int,
    private val fragment: SearchFragment
  ) : ConnectionListener {
    /**
     * The navigation runs 100 ms after the listener fires, whatever the connection flag is.
     */
    override fun onConnectionChanged(isConnected: Boolean) {
      Handler().postDelayed({
        val action = SearchFragmentDirections.actionSearchFragmentToDetailArtistFragment(artistId)
        NavHostFragment.findNavController(fragment).navigate(action)
      }, 100)
    }
  }

  private fun applyAlbumArt(albumArt: Bitmap?) {
  }

  /**
   * Returns the view for the id, using viewCache to avoid repeated findViewById calls.
   */
  open fun findCachedView(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var v = viewCache!![id]
    // An id that findViewById did not find is stored as null, so it is looked up again on the next
    // call rather than treated as cached.
    if (v == null) {
      v = findViewById(id)
      viewCache!![id] = v
    }
    return v
  }

}
