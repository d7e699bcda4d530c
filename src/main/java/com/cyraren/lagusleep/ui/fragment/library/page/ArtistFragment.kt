/*
 * Shows the device's songs grouped into artists, following the same cycle as the album page. The
 * view model's song list refills the shared cache on app, and populateArtists turns that cache
 * into one adapter section. Unlike the album page, an artist section is added and the adapter
 * attached before any data arrives, so the list starts with an empty section. Tapping an entry
 * navigates to that artist by id.
 */
package com.cyraren.lagusleep.ui.fragment.library.page

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Artist
import com.cyraren.lagusleep.ui.fragment.baseoffline.BaseGridFragment
import app.common.listener.OnItemClickListener
import app.data.media.ArtistConverter
import app.ui.media.adapter.ArtistAdapter
import app.music.SearchViewModel

public class ArtistFragment : BaseGridFragment() {
    private var viewModel: SearchViewModel? = null

    /**
     * Declared nullable but assigned in setupScrollListener; every later use unwraps it with !!.
     */
    private var artists: MutableList<Artist>? = null

    private lateinit var artistAdapter: ArtistAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun setupScrollListener() {
        super.setupScrollListener()
        initLayout()
        // The list is created before the adapter so the adapter holds this instance;
        // populateArtists then refills it in place.
        artists = ArrayList();
        artistAdapter = ArtistAdapter(activity!!, R.layout.item_library_category,
            R.layout.item_category_header_empty_layout, artists!!,
            object : OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    activity!!.navigateToArtist(libraryFragment!!, artists!![position].id)
                }
            })
        // This first, empty section is dropped by removeAllSections the first time populateArtists
        // runs.
        adapter!!.addSection(artistAdapter)
        binding!!.recyclerView.setAdapter(adapter)
        binding!!.recyclerView.setLayoutManager(layoutManager)
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java);
        // Replace the cached songs with the loaded ones, or show the empty state
        viewModel!!.songList.observe(viewLifecycleOwner)  { songs ->
            app!!.songs!!.clear();
            showContent();
            // A null list and an empty list both count as no songs: the cache stays cleared and
            // the empty state is shown.
            if (songs != null && songs.size > 0) {
                app!!.songs!!.addAll(songs);
            } else {
                showEmpty()
            }
            populateArtists()
        }
        // Tapping the loading layout retries by showing the spinner and requesting the songs
        // again.
        binding!!.loadingLayout.setOnclick(View.OnClickListener { v ->
            showLoading();
            viewModel!!.loadLocalSongs();
        });
    }

    /**
     * Clears the shared artists list in place, removes all sections, refills the list from the
     * song cache and adds a newly built adapter. The click listener reads artists at tap time, so
     * it sees the current contents.
     */
    fun populateArtists() {
        artists!!.clear();
        adapter!!.removeAllSections()
        artists!!.addAll(ArtistConverter.convert(app!!.songs))
        artistAdapter = ArtistAdapter(activity!!, R.layout.item_library_category,
            R.layout.item_category_header_empty_layout, artists!!,
            object : OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    activity!!.navigateToArtist(libraryFragment!!, artists?.get(position)!!.id)
                }
            })
        adapter!!.addSection(artistAdapter)
        adapter!!.notifyDataSetChanged();
    }

    override fun onResume() {
        super.onResume()
        // An empty cache means either nothing has loaded yet or the last load found no songs. In
        // both cases a reload is requested, and the observer fills the list when the songs arrive.
        if (app!!.songs!!.isEmpty()) {
            showLoading()
            viewModel!!.loadLocalSongs()
        } else {
            showContent()
            populateArtists()
        }
    }

    /**
     * Unlike onResume, this always reloads, whatever the cache holds.
     */
    override fun loadData() {
        super.loadData()
        showLoading()
        viewModel!!.loadLocalSongs()
    }

}
