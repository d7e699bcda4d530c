package com.cyraren.lagusleep.ui.fragment.library.page

import android.os.Bundle
import android.view.View
import androidx.lifecycle.c0
import androidx.lifecycle.u
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.g_2
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.ui.fragment.baseoffline.BasePageFragment
import g.a.a.a.c_2
import player.core.main.common.listener.OnItemClickListener
import app.song.adapter.SearchResultAdapter
import app.music.SearchViewModel

class SongsFragment : BasePageFragment() {

    protected lateinit var songAdapter: c_2
    private lateinit var songViewModel : SearchViewModel

    /**
     * Lets callers redraw rows, for example after the playing song changes, without reloading
     * data.
     */
    fun refreshAdapter() {
        songAdapter.notifyDataSetChanged()
    }

    override fun d0() {
        super.d0()
        // Reuse the cached songs unless none are loaded or the activity asks for a reload
        if (app!!.songs!!.isEmpty() || activity!!.recordDone!!) {
            activity!!.recordDone = false
            showLoading()
            songViewModel.loadFavorites()
        } else {
            showContent()
            songAdapter.notifyDataSetChanged()
        }
    }

    override fun loadData() {
        super.loadData()
        showLoading()
        songViewModel.loadFavorites()
    }

    override fun a(view: View, savedInstanceState: Bundle?) {
        super.a(view, savedInstanceState)
    }

    override fun b(bundle: Bundle?) {
        super.b(bundle)
    }

    override fun c(savedInstanceState: Bundle?) {
        super.c(savedInstanceState)
    }
    override fun setupScrollListener() {
        super.setupScrollListener()
        songAdapter = c_2()
        // The adapter reads app.songs directly, so positions in the click listener index the
        // shared list that the observer refills.
        val trackAdapter = SearchResultAdapter(activity!!, false, R.layout.item_song_header, app!!.songs, object: OnItemClickListener{
            override fun a(v: View?, position: Int) {
                when(v!!.id){
                    R.id.option_img -> {
                        activity!!.showSongMenu(libraryFragment, v, app!!.songs!![position])
                    }
                    R.id.root ->{
                        activity!!.playSongListAt(position, app!!.songs!!)
                        // Redraws all rows after playback starts at this position.
                        songAdapter.notifyDataSetChanged()
                    }
                }
            }

        })
        setLayoutManager(LinearLayoutManager(activity))
        val dividerItemDecoration = g_2(
            binding!!.recyclerview.context,
            1
        )
        // The decoration's drawable is replaced by the divider resource; the !! throws if that
        // resource cannot be loaded.
        val mDrawable = b.h.h.a.c(activity!!, R.drawable.divider)
        dividerItemDecoration.a(mDrawable!!)
        binding!!.recyclerview.addItemDecoration(dividerItemDecoration)
        songAdapter.a(trackAdapter)
        binding!!.recyclerview.setAdapter(songAdapter)
        binding!!.recyclerview.setLayoutManager(layoutManager)
        // Must run before d0 or loadData call loadFavorites, since songViewModel is lateinit.
        songViewModel = c0.a(this).a(SearchViewModel::class.java)
        songViewModel.songList.a(this, object: u<List<Song>>{
            override fun a(songs: List<Song>?) {
                // The shared list is cleared before checking the result, so a null or empty result
                // leaves app.songs empty and the next d0 reloads.
                app!!.songs!!.clear()
                showContent()
                // The track section is detached and only re-added when songs arrived, so the empty
                // state shows no rows.
                songAdapter.c()
                if (!songs.isNullOrEmpty()) {
                    app!!.songs!!.addAll(songs)
                    songAdapter.a(trackAdapter)
                } else {
                    showEmpty()
                }
                songAdapter.notifyDataSetChanged()
            }
        })
        binding!!.loadingLayout.setOnclick(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                showLoading()
                songViewModel.loadFavorites()
            }
        })
    }
    override fun a0() {
        super.a0()
    }
}
