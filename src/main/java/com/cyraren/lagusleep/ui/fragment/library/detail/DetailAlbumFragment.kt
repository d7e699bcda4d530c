/*
 * Shows one album's songs as a single list section with play, shuffle, queue, delete and
 * go-to-artist actions. setupRecyclerView creates the songs list and observes viewModel.album.
 * loadData and onResume request the album named by the navigation arguments. Each album that
 * arrives clears the songs and adapter sections, then either rebuilds one AlbumSongAdapter section
 * or switches the binding to its empty state. Row clicks and menu actions pass that same songs
 * list to mainActivity. viewModel and songs stay null until setupRecyclerView has run, so
 * loadData, onResume and the menu actions depend on it running first.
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
import app.song.adapter.AlbumSongAdapter
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Album
import com.cyraren.lagusleep.data.model.Song

class DetailAlbumFragment : BaseDetailLibraryFragment() {

    /**
     * Holds this fragment once onCreate has run; the go-to-artist action uses it as the navigation
     * origin.
     */
    private var hostFragment: DetailAlbumFragment? = null
    private val args: DetailAlbumFragmentArgs by navArgs()

    /**
     * Set only when a non-empty album arrives, so a later empty result keeps the previous album.
     */
    private var album: Album? = null

    /**
     * The same list instance is handed to the adapter section, so the observer clears and refills
     * it in place.
     */
    private var songs: MutableList<Song>? = null

    protected fun getSongs() = songs

    override fun setupRecyclerView() {
        super.setupRecyclerView()

        enableOptionsMenu()

        songs = ArrayList()
        // Bound to viewLifecycleOwner, so the observer is dropped with the view; each emission
        // rebuilds the whole list.
        viewModel!!.album.observe(viewLifecycleOwner, object : Observer<Album> {
            override fun onChanged(value: Album?) {
                getSongs()?.clear()
                // Sections are removed before one is added, so repeated emissions, such as one
                // after every onResume, don't stack duplicate sections.
                adapter!!.removeAllSections()
                // A null album, a null song list and an empty song list all lead to the empty
                // state.
                if (value != null && (value.songs != null) && !value.songs.isEmpty()) {
                    album = value
                    getSongs()?.addAll(value.songs)
                    populateAlbum(value)
                    setActionBarTitle(value.title)
                    binding!!.setEmpty(false)
                } else
                    binding!!.setEmpty(true)

                adapter!!.notifyDataSetChanged()
            }

        })
    }

    override fun loadData() {
        viewModel!!.loadAlbum(args.albumId, args.artistId)
    }

    override fun onResume() {
        super.onResume()
        // Asks for the album again on every resume; the observer then rebuilds the section from
        // scratch.
        viewModel!!.loadAlbum(args.albumId, args.artistId);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        hostFragment = this
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    private fun populateAlbum(album: Album) {

        // The click listener treats position as an index into songs, and it reads songs at click
        // time, so it sees the latest contents.
        adapter!!.addSection(AlbumSongAdapter(mainActivity!!,
            R.layout.item_song_album_detail_header,
            album,
            songs!!,
            object : OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // A click that comes with a null view throws here.
                    when (view!!.id) {
                        R.id.option_img -> {
                            mainActivity!!.showSongMenu(
                                null,
                                view, getSongs()!![position]
                            )
                        }
                        R.id.root -> {
                            mainActivity!!.playSongListAt(
                                position,
                                getSongs()!!
                            )
                            // Redraws the list once playback starts at the clicked position.
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }

            })
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_tag_editor -> {
                return true
            }
            R.id.action_shuffle_album -> {
                // These actions use the current songs; before any album arrives, they pass an
                // empty list.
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
            R.id.action_delete_from_device -> {
                // Does nothing until a non-empty album has arrived, since album is set only in that
                // case.
                album?.let { mainActivity!!.showAlbumDeleteDialog(it) }
                return true
            }
            R.id.action_go_to_artist -> {
                // Navigates with the loaded album's artistId rather than the navigation argument,
                // and does nothing until an album has arrived.
                album?.let {
                    mainActivity!!.navigateAlbumAt(
                        hostFragment!!, it.artistId
                    )
                }
                return true
            }
            android.R.id.home -> {
                mainActivity!!.onBackPressed()
                return true
            }
        }
        // Any item not handled above falls through to the superclass.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears the menu before inflating, so it holds only the album detail items.
        menu.clear()
        inflater.inflate(R.menu.menu_album_detail, menu)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
