/*
 * Shows one artist's songs as a single list section with play, shuffle and queue actions.
 * setupRecyclerView creates the songs list and observes viewModel.artist. loadData and onResume
 * request the artist by the navigation argument. Each artist that arrives clears the songs and
 * adapter sections, then either rebuilds one ArtistDetailAdapter section or shows the empty state.
 * Rows and menu actions hand the same songs list to mainActivity. viewModel and songs are set only
 * in setupRecyclerView, so loadData, onResume and the menu actions depend on it having run.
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
import app.song.adapter.ArtistDetailAdapter
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Artist
import com.cyraren.lagusleep.data.model.Song

class DetailArtistFragment : BaseDetailLibraryFragment() {

    private val args: DetailArtistFragmentArgs by navArgs()

    /**
     * The same list instance is given to the adapter section; emissions clear and refill it rather
     * than replace it.
     */
    private var songs: MutableList<Song>? = null

    protected fun getSongs() = songs
    override fun setupRecyclerView() {
        super.setupRecyclerView()

        enableOptionsMenu()

        songs = ArrayList()
        // The observer is tied to the view lifecycle; each emission rebuilds the list completely.
        viewModel!!.artist.observe(viewLifecycleOwner, object : Observer<Artist> {
            override fun onChanged(value: Artist?) {
                getSongs()?.clear()
                // Old sections are dropped first, so reloads on every resume don't add duplicate
                // sections.
                adapter!!.removeAllSections()
                // A null artist, a null song list and an empty song list all show the empty state,
                // and the previous title stays in place.
                if (value != null && (value.songs != null) && !value.songs.isEmpty()) {
                    getSongs()?.addAll(value.songs)
                    populateArtist(value)
                    setActionBarTitle(value.name)
                    binding!!.setEmpty(false)
                } else
                    binding!!.setEmpty(true)

                adapter!!.notifyDataSetChanged()
            }

        })
    }

    override fun loadData() {
        viewModel!!.loadArtist(args.artistId)
    }

    override fun onResume() {
        super.onResume()
        // Asks for the artist again on every resume, which triggers a fresh rebuild through the
        // observer.
        viewModel!!.loadArtist(args.artistId)
    }


    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    private fun populateArtist(artist: Artist) {
        adapter!!.addSection(
            ArtistDetailAdapter(mainActivity!!, this,
                R.layout.item_song_artist_detail_header,
                artist,
                songs,
                object : OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        // Positions index directly into songs, and a null view throws.
                        when (view!!.id) {
                            R.id.option_img -> {
                                mainActivity!!.showSongMenu(
                                    null,
                                    view, getSongs()!![position]
                                )
                            }
                            R.id.root -> {
                                mainActivity!!
                                    .playSongListAt(
                                        position,
                                        getSongs()!!
                                    )
                                // Redraws the list after playback starts at the clicked row.
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }

                })
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_shuffle_artist -> {
                // These actions act on the current songs; before data arrives, they pass an empty
                // list.
                mainActivity!!.playSongListRandom(songs!!)
                return true
            }
            R.id.action_add_to_current_playing -> {
                mainActivity!!.playSongsNow(songs!!)
                return true
            }
            R.id.action_play_next -> {
                mainActivity!!.playSongsNext(songs!!)
                return true
            }

            android.R.id.home -> {
                mainActivity!!.onBackPressed()
                return true
            }
        }
        // Any item not handled above goes to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears the menu before inflating, so only the artist detail items appear.
        menu.clear()
        inflater.inflate(R.menu.menu_artist_detail, menu)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
