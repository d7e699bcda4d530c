/*
 * Shows the play queue as a swipeable list inside a toolbar layout, built on the player base
 * activity. onCreate inflates the layout first. setupRecyclerView then wires a divider, the
 * adapter and its touch helper, and asks the view model for songs. Loaded songs refill the shared
 * list in place and toggle an empty state. Playback updates redraw every row, and a buffering
 * state shows a progress indicator.
 */
package com.cyraren.lagusleep.ui.activity

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.listener.OnItemClickListener
import app.callback.listener.OnSongsLoadedListener
import app.databinding.ToolbarListBinding
import app.song.adapter.SongListAdapter
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song

class QueueActivity : BasePlayerActivity() {

    private lateinit var binding: ToolbarListBinding
    private lateinit var songs: MutableList<Song>
    private lateinit var adapter: SongListAdapter

    /**
     * Needs binding to be assigned already, since every step reads binding.recyclerView.
     */
    private fun setupRecyclerView() {
        binding.recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(this)
        val divider = DividerItemDecoration(binding.recyclerView.context, DividerItemDecoration.VERTICAL)
        // The drawable is asserted non-null, so a missing resource throws here.
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider)!!)
        binding.recyclerView.addItemDecoration(divider)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()

        // This list object is handed to the adapter and later cleared and refilled, never
        // reassigned.
        songs = ArrayList()
        adapter = SongListAdapter(this, songs, object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {

                // Only clicks whose view id is root are acted on, and clicks on other views of a
                // row are ignored.
                if(view!!.id == R.id.root) {
                    sendItemClick(position)
                    adapter.notifyDataSetChanged()
                }

            }
        })
        binding.recyclerView.adapter = adapter
        adapter.getTouchHelper().attachToRecyclerView(binding.recyclerView)
        // Empty results leave the list cleared and show the empty state; for example, three
        // results fill the list and hide it.
        viewModel!!.loadSongs(object : OnSongsLoadedListener {
            override fun onSongsLoaded(results: List<Song>) {
                songs.clear()
                if (results.size > 0) {
                    songs.addAll(results)
                    bindingOrNull()!!.setEmptyVisible(false)
                } else {
                    bindingOrNull()!!.setEmptyVisible(true)
                }

                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Returns null until onCreate assigns binding, so callers can check instead of reading an
     * uninitialized lateinit.
     */
    fun bindingOrNull(): ToolbarListBinding? {
        if(::binding.isInitialized)
            return binding
        return null;
    }

    override fun onPlaybackUpdated() {
        super.onPlaybackUpdated()
        adapter.notifyDataSetChanged()
    }

    override fun onMetadataChanged(mediaMetadata: MediaMetadataCompat) {}

    override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat) {
        // Progress is visible only in STATE_BUFFERING, and any other state hides it.
        binding.setProgressVisible(playbackState.state == PlaybackStateCompat.STATE_BUFFERING)
    }

    override fun onMediaReady() {}

    public override fun navigateToArtist(fragment: androidx.fragment.app.Fragment, artistId: Int) {}

    public override fun navigateToAlbum(fragment: androidx.fragment.app.Fragment, albumId: Int, artistId: Int) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setupRecyclerView, which reads its views from this binding.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_queue)
        setSupportActionBar(binding.toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        setupRecyclerView()

        setTitle(R.string.my_queue)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the data binding after the base class has finished destroying.
        binding.unbind()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // The up arrow behaves like back and the item is reported handled, while other items
            // go to the base class.
            android.R.id.home -> onBackPressed()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }
}
