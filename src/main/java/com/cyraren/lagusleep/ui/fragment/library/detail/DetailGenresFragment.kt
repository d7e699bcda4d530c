/*
 * Shows the songs of one genre, picked by the genre id and name in the navigation args, as a
 * sectioned list with a shuffle and up menu. setupRecyclerView observes the view model's genre
 * song list. On each emission it copies the songs into the local list and rebuilds the adapter
 * section. loadData and reloadSongs both ask the view model to load by genre id, and the result
 * arrives through that observer.
 */
package com.cyraren.lagusleep.ui.fragment.library.detail

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.navArgs
import app.common.listener.OnItemClickListener
import app.song.adapter.SearchResultAdapter
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song

class DetailGenresFragment : BaseDetailLibraryFragment() {
    private val args: DetailGenresFragmentArgs by navArgs()
    /**
     * Created empty in setupRecyclerView before observing starts. The adapter section is built on
     * this same list, and click positions index into it, so it is cleared and refilled rather than
     * replaced.
     */
    protected var songs: MutableList<Song>? = null

    private fun setupAdapter(){
        val listener = object : OnItemClickListener{
            override fun onItemClick(view: View?, position: Int) {
                // Clicks are routed by the clicked view's id. The option icon opens the menu for
                // that song, and the row root plays the whole list starting at that position.
                when(view!!.id){
                    R.id.option_img ->{
                        mainActivity!!.showSongMenu(null,view, songs!![position])
                    }
                    R.id.root->{
                        mainActivity!!.playSongListAt(position, songs!!)
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }

        val adapterSong = SearchResultAdapter(mainActivity!!, false, R.layout.item_song_header, songs, listener)
        adapter!!.addSection(adapterSong)
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // enableOptionsMenu turns the genre menu on.
        enableOptionsMenu()

        songs = ArrayList()
        viewModel!!.genreSongs.observe(viewLifecycleOwner, Observer {
            // Clearing the list and removing every section first means each emission replaces the
            // old content instead of appending to it. An empty or null list leaves no section and
            // shows the empty state.
            songs?.clear()
            adapter!!.removeAllSections()

            if (it.isNullOrEmpty()) {
                binding!!.setEmpty(true)
            } else {
                songs?.addAll(it)
                setupAdapter()
                binding!!.setEmpty(false)
            }
            adapter!!.notifyDataSetChanged()
            // The title is set again on every emission from the genre name argument.
            setActionBarTitle(args.genresName)
        })
        // Nothing else loaded the genre when the screen opened.
        loadData()
    }

    override fun loadData() {
        viewModel!!.loadGenreSongs(args.genresId)
    }

    override fun reloadSongs() {
        super.reloadSongs()
        viewModel!!.loadGenreSongs(args.genresId)
    }

    companion object

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops items that other menus inflated, so only the genre menu is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_genre_detail, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_shuffle_genre -> {
                mainActivity!!.playSongListRandom(songs!!)
                return true
            }
            android.R.id.home -> {
                mainActivity!!.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
