/*
 * Shared base for library detail screens: it gives subclasses a fragment-scoped MusicViewModel,
 * and each subclass supplies loadData to request its content.
 */
package com.cyraren.lagusleep.ui.fragment.library.detail

import androidx.lifecycle.ViewModelProviders
import app.music.MusicViewModel
import com.cyraren.lagusleep.ui.fragment.baseoffline.BaseDetailSongFragment

abstract class BaseDetailLibraryFragment : BaseDetailSongFragment() {
    @JvmField
    protected var viewModel: MusicViewModel? = null

    abstract fun loadData()

    open fun reloadSongs() {}

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // This is assigned after super, so subclasses that call super first can observe the view
        // model right away.
        viewModel = ViewModelProviders.of(this).get(MusicViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
