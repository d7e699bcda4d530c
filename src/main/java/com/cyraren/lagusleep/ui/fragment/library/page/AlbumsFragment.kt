/*
 * Shows the device's songs grouped into albums in a grid list. setupScrollListener wires the
 * recycler view and observes the view model's song list. Each emission replaces the shared song
 * cache on app and rebuilds the album section from it. onResume reuses that cache when it holds
 * songs and asks the view model to reload only when it is empty, while loadData and a click on the
 * loading layout always reload.
 */
package com.cyraren.lagusleep.ui.fragment.library.page

import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Album
import com.cyraren.lagusleep.ui.fragment.baseoffline.BaseGridFragment
import app.common.listener.OnItemClickListener
import app.data.media.AlbumConverter
import app.ui.media.adapter.AlbumAdapter
import app.music.SearchViewModel

public class AlbumsFragment : BaseGridFragment() {
    private var viewModel: SearchViewModel? = null

    private lateinit var albums: MutableList<Album>

    private lateinit var albumAdapter: AlbumAdapter

    override fun setupScrollListener() {
        super.setupScrollListener()
        initLayout()
        // albums is lateinit, so it has to exist before the observer below can reach
        // populateAlbums.
        albums = ArrayList()
        // The outer adapter is attached before any data arrives; populateAlbums later fills
        // it.
        binding?.recyclerView!!.setAdapter(adapter);
        binding?.recyclerView!!.setLayoutManager(layoutManager)
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java);
        // Replace the cached songs with the loaded ones, or show the empty state
        viewModel!!.songList.observe(viewLifecycleOwner)  { songs ->
            app!!.songs!!.clear();
            showContent();
            // A null or empty emission leaves the cache cleared, so populateAlbums then builds an
            // empty section behind the empty state.
            if (songs != null && songs.size > 0) {
                app!!.songs!!.addAll(songs);
            } else {
                showEmpty()
            }
            populateAlbums()
        }
        binding!!.loadingLayout.setOnclick(View.OnClickListener { v ->
            showLoading();
            viewModel!!.loadLocalSongs();
        });
    }

    /**
     * Rebuilds from scratch. Clearing the list and removing every section first keeps repeated
     * calls from stacking duplicate sections, and a fresh AlbumAdapter is created each time over
     * the same albums list.
     */
    fun populateAlbums() {
        albums.clear();
        adapter!!.removeAllSections()
        albums.addAll(AlbumConverter.convert(app!!.songs))
        albumAdapter = AlbumAdapter(activity!!, R.layout.item_library_category,
            R.layout.item_category_header_empty_layout, albums,
            object : OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    // The click position indexes albums directly, so it depends on the adapter
                    // showing items in list order.
                    activity!!.navigateToAlbum(libraryFragment!!,
                        albums[position].id, -1)
                }
            })
        adapter!!.addSection(albumAdapter)
        adapter!!.notifyDataSetChanged();
    }

    override fun onResume() {
        super.onResume()
        // Example: coming back to this page after the artist page has filled app.songs skips the
        // reload and draws albums straight from the cache.
        if (app!!.songs!!.isEmpty()) {
            showLoading()
            viewModel!!.loadLocalSongs()
        } else {
            showContent()
            populateAlbums()
        }
    }

    override fun loadData() {
        super.loadData()
        showLoading()
        viewModel!!.loadLocalSongs()
    }

}
