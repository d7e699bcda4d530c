/*
 * Shows the favorite songs as one adapter section and lets the user play, queue or shuffle them
 * from the menu. Loading, reloading and resuming all ask the view model for page pageIndex. The
 * observed songsByType result is copied into this fragment's own songs list, and the section, the
 * click handler and the menu actions all read that list. onCreate must create the list before the
 * observer or the menu fire, because they dereference it with !!.
 */
package com.cyraren.lagusleep.ui.fragment.other

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.ui.fragment.library.detail.BaseDetailLibraryFragment
import app.common.listener.OnItemClickListener
import app.song.adapter.SearchResultAdapter
import java.util.ArrayList

class FavoriteFragment : BaseDetailLibraryFragment() {
    /**
     * onCreate sets this to 0 and nothing here changes it, so every load requests the first page.
     */
    private var pageIndex: Int = 0
    /**
     * The same list instance is handed to the adapter section, so it is cleared and refilled in
     * place rather than replaced.
     */
    private var songs: MutableList<Song>? = null


    /**
     * Any earlier section is removed before the new one is added, so repeated updates don't stack
     * duplicate sections.
     */
    private fun setupAdapter() {
        adapter!!.removeAllSections()
        adapter!!.addSection(
            SearchResultAdapter(
                mainActivity!!,
                false,
                R.layout.item_song_header,
                songs,
                object : OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        when (view!!.id) {
                            // The position is used directly into songs, so it must match the list
                            // the adapter was given.
                            R.id.option_img -> mainActivity!!.showFavoriteSongMenu(
                                this@FavoriteFragment,
                                view,
                                songs!![position]
                            )
                            R.id.root -> {
                                // Playback starts at the tapped index within the full list, and
                                // the adapter is then refreshed so its rows rebind.
                                mainActivity!!.playSongListAt(position, songs!!)
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }

                })
        )
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        setupTitle()
        // The observer is bound to viewLifecycleOwner, so it stops when the view is destroyed and
        // a recreated view registers a fresh one.
        viewModel!!.songsByType.observe(viewLifecycleOwner, object : Observer<List<Song>> {
            override fun onChanged(songs: List<Song>?) {
                adapter!!.removeAllSections()
                // The parameter shadows the field, hence the qualified name. Clearing first means
                // a null or empty result leaves no stale songs behind, and the binding's empty
                // flag is set to true.
                this@FavoriteFragment.songs!!.clear()
                if (songs != null && !songs.isEmpty()) {
                    this@FavoriteFragment.songs!!.addAll(songs)
                    setupAdapter()
                    binding!!.setEmpty(false)
                } else {
                    binding!!.setEmpty(true)
                }
                setActionBarTitle(getString(R.string.favorite))
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    private fun setupTitle() {
        // enableOptionsMenu turns the playlist menu on.
        enableOptionsMenu()
        mainActivity!!.setTitle(R.string.favorite)
    }

    override fun loadData() {
        // loadData, reloadSongs and onResume all issue this same request, and results reach the
        // screen only through the songsByType observer.
        viewModel!!.loadSongsByType(pageIndex)
    }

    override fun reloadSongs() {
        viewModel!!.loadSongsByType(pageIndex)
    }

    protected val songsList: List<Song>?
        protected get() = songs


    override fun onResume() {
        super.onResume()
        viewModel!!.loadSongsByType(pageIndex)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_play_next -> {
                mainActivity!!.playSongsNext(songs!!)
                return true
            }
            R.id.action_add_to_current_playing -> {
                mainActivity!!.playSongsNow(songs!!)
                return true
            }
            R.id.action_shuffle_playlist -> {
                mainActivity!!.playSongListRandom(songs!!)
                return true
            }
            R.id.action_play -> {
                // An empty list shows a warning toast instead of asking to play from index 0 of a
                // list with no songs.
                if (!songs!!.isEmpty()) {
                    mainActivity!!.playSongListAt(0, songs!!)
                } else {
                    es.dmoral.toasty.Toasty.warning(
                        context!!,
                        R.string.empty_list,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageIndex = 0
        songs = ArrayList()
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing removes whatever the base class inflated, so only the smart playlist detail
        // menu shows.
        menu.clear()
        inflater.inflate(R.menu.menu_smart_playlist_detail, menu)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }
}
