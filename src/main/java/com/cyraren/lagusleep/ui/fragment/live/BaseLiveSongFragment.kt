/*
 * Base for fragments that show songs in a swipe-refresh recycler view with a loading layout.
 * onCreate runs first and takes the hosting MainActivity, its App and a new
 * SectionedRecyclerViewAdapter. onCreateView then inflates the binding and calls the overridable
 * initRecyclerView. Once super.initRecyclerView returns, a subclass also has the layout manager
 * and a SearchViewModel. The show and hide helpers forward to the binding's loading layout.
 */
package com.cyraren.lagusleep.ui.fragment.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.App
import com.cyraren.lagusleep.ui.activity.MainActivity
import app.databinding.LoadingSwipeRecyclerBinding
import app.music.SearchViewModel
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

abstract class BaseLiveSongFragment : Fragment() {

    protected var mainActivity: MainActivity? = null
    private var app: App? = null
    protected var binding: LoadingSwipeRecyclerBinding? = null
    protected var adapter: SectionedRecyclerViewAdapter? = null
    protected var layoutManager: LinearLayoutManager? = null
    protected var viewModel: SearchViewModel? = null
    /**
     * Scroll counters that a subclass's scroll listener fills in. visibleThreshold is how many
     * rows from the end still count as near the end.
     */
    var firstVisibleItem = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    var visibleThreshold = 1
    protected var isLoading = false

    protected open fun initRecyclerView() {
        onPlaceholder()
        layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.layoutManager = layoutManager
        // ViewModelProviders.of(this) scopes the view model to this fragment rather than the
        // activity.
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
    }

    private fun onPlaceholder() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_live_song, container, false)
        this.initRecyclerView()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.unbind()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A host that is not a MainActivity fails this cast. A detached fragment gives null, which
        // the mainActivity!! below then throws on.
        mainActivity = activity as MainActivity?
        adapter = SectionedRecyclerViewAdapter()
        app = mainActivity!!.application as App
    }

    protected fun getApp(): App? {
        return app
    }


    protected fun showLoading() {
        binding!!.loadingLayout?.showLoading()
    }

    protected fun hideLoading() {
        binding!!.loadingLayout?.hideLoading()
    }

    protected fun showEmpty() {
        binding!!.loadingLayout?.showEmpty()
    }

    fun notifyAdapterChanged() {
        adapter!!.notifyDataSetChanged()
    }
}
