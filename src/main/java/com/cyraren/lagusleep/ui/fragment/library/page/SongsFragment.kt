/*
 * Lists local songs in a single-section vertical list backed by the shared app.songs list, which
 * SearchResultAdapter reads directly. setupScrollListener builds the adapter, divider and layout
 * manager, obtains SearchViewModel and observes songList. onResume, loadData and the retry click
 * request loadLocalSongs. The observer copies each result into app.songs before re-adding the
 * section or showing the empty state.
 */
package com.cyraren.lagusleep.ui.fragment.library.page

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.ui.fragment.baseoffline.BasePageFragment
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import app.common.listener.OnItemClickListener
import app.song.adapter.SearchResultAdapter
import app.music.SearchViewModel

class SongsFragment : BasePageFragment() {

    /**
     * Outer sectioned adapter set on the RecyclerView. trackAdapter is its only section, and it is
     * removed and re-added whenever a new song list arrives.
     */
    protected lateinit var songAdapter: SectionedRecyclerViewAdapter
    private lateinit var songViewModel : SearchViewModel

    /**
     * Redraws the rows from the current app.songs contents without reloading them.
     */
    fun refreshAdapter() {
        songAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Reuse the cached songs unless none are loaded or the activity asks for a reload
        if (app!!.songs!!.isEmpty() || activity!!.recordDone!!) {
            activity!!.recordDone = false
            // recordDone is reset first so the reload runs once per request.
            showLoading()
            songViewModel.loadLocalSongs()
        } else {
            showContent()
            songAdapter.notifyDataSetChanged()
        }
    }

    override fun loadData() {
        super.loadData()
        showLoading()
        songViewModel.loadLocalSongs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun setupScrollListener() {
        super.setupScrollListener()
        songAdapter = SectionedRecyclerViewAdapter()
        // trackAdapter gets app.songs itself, so click positions index that shared list, and the
        // observer's clear and addAll change what it shows.
        val trackAdapter = SearchResultAdapter(activity!!, false, R.layout.item_song_header, app!!.songs, object: OnItemClickListener{
            override fun onItemClick(v: View?, position: Int) {
                // One listener serves both the option icon, which opens the song menu, and the row
                // root, which starts playback of app.songs from the tapped position. Other view
                // ids are ignored.
                when(v!!.id){
                    R.id.option_img -> {
                        activity!!.showSongMenu(libraryFragment, v, app!!.songs!![position])
                    }
                    R.id.root ->{
                        activity!!.playSongListAt(position, app!!.songs!!)
                        songAdapter.notifyDataSetChanged()
                    }
                }
            }

        })
        // Replaces any inherited layout manager with a vertical linear one before it is set on the
        // RecyclerView.
        layoutManager = LinearLayoutManager(activity)
        val dividerItemDecoration = DividerItemDecoration(
            binding!!.recyclerView.context,
            DividerItemDecoration.VERTICAL
        )
        val mDrawable = ContextCompat.getDrawable(activity!!, R.drawable.divider)
        dividerItemDecoration.setDrawable(mDrawable!!)
        binding!!.recyclerView.addItemDecoration(dividerItemDecoration)
        songAdapter.addSection(trackAdapter)
        binding!!.recyclerView.setAdapter(songAdapter)
        binding!!.recyclerView.setLayoutManager(layoutManager)
        // Must run before onResume or loadData call loadLocalSongs, since songViewModel is lateinit.
        songViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        songViewModel.songList.observe(viewLifecycleOwner, object: Observer<List<Song>>{
            override fun onChanged(songs: List<Song>?) {
                // The shared list is cleared before checking the result, so a null or empty result
                // leaves app.songs empty and the next onResume reloads.
                app!!.songs!!.clear()
                showContent()
                songAdapter.removeAllSections()
                // isNullOrEmpty also smart-casts songs to non-null for the addAll below.
                if (!songs.isNullOrEmpty()) {
                    app!!.songs!!.addAll(songs)
                    songAdapter.addSection(trackAdapter)
                } else {
                    showEmpty()
                }
                songAdapter.notifyDataSetChanged()
            }
        })
        binding!!.loadingLayout.setOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showLoading()
                songViewModel.loadLocalSongs()
            }
        })
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
