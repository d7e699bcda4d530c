/*
 * Lists the songs of one category picked in LiveFragment, taking its title and index from
 * navigation arguments. onCreate stores the index in categoryIndex before the view exists;
 * initRecyclerView titles the action bar and builds the adapter. The shuffle action plays that
 * category's songs in random order.
 */
package com.cyraren.lagusleep.ui.fragment.live

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.navigation.fragment.navArgs
import com.cyraren.lagusleep.R

class LiveSongFragment : BaseInternalLiveSongFragment() {

    val args: LiveSongFragmentArgs by navArgs()

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first removes items added by the base class or activity, so only this screen's
        // menu shows.
        menu.clear()
        inflater.inflate(R.menu.menu_list_live_song_detail, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRefreshing(false)
        categoryIndex = args.cateId
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // A null title falls back to the app name.
        mainActivity!!.supportActionBar!!.title = args.title ?: getString(R.string.app_name)
        hideLoading()
        initAdapter()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_shuffle -> {
                val app = getApp()!!
                val list = app.categories!!
                // categoryIndex came from the category's position when it was tapped, so this
                // assumes app.categories has kept that order since.
                val data = list[categoryIndex]
                mainActivity!!.playSongListRandom(data.songs)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
