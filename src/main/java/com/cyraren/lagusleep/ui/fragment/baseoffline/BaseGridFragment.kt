/*
 * A base fragment that shows a sectioned adapter in a grid. The column count comes from the screen
 * width in dp divided by the _100sdp dimension in dp, with a minimum of two. initLayout measures
 * the display and builds the layout manager, and it has to run before the grid is used. A
 * configuration change rebuilds the layout manager and then queues one adapter refresh 50 ms later
 * through a Handler.
 */
package com.cyraren.lagusleep.ui.fragment.baseoffline

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.GridLayoutManager
import app.song.adapter.SearchResultAdapter
import com.cyraren.lagusleep.R
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import java.util.HashMap

open class BaseGridFragment : BasePageFragment() {

    protected var adapter: SectionedRecyclerViewAdapter? = null

    protected var spanCount = 0
        private set

    /**
     * Identifies the refresh message so that removeMessages drops only pending refreshes.
     */
    private val refreshMessageId = 12340

    /**
     * Built without a Looper argument, so it uses the Looper of the thread that creates the
     * fragment, and the refresh runs on that thread.
     */
    private val refreshHandler = object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == refreshMessageId) {
                adapter!!.notifyDataSetChanged()
            }
        }

    }

    private fun setupLayoutManager() {
        val width = getScreenWidthDp()
        val minSize = resources.getDimension(R.dimen._100sdp) / resources.displayMetrics.density
        // Integer division. Example: a width of 411 dp with a minSize of 120 dp gives 3 columns,
        // and a width of 200 dp gives 1, which is raised to 2.
        var spanCount = width / minSize.toInt()

        if (spanCount < 2) {
            spanCount = 2 // should be at least 2 span
        }

        // Stored so that the span lookup below can read the current column count when a header
        // asks for a full row.
        this.spanCount = spanCount

        layoutManager = GridLayoutManager(activity!!, spanCount)
        (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = adapter!!.getSectionItemViewType(position)
                // Headers fill a whole row unless the item is a SearchResultAdapter; all
                // others take one column.
                return if (type == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER && adapter!!.getSectionForPosition(position) !is SearchResultAdapter) {
                    this@BaseGridFragment.spanCount
                } else {
                    1
                }
            }
        }
        binding!!.recyclerView.layoutManager = layoutManager
    }

    protected fun initLayout() {
        loadDisplaySize()
        setupLayoutManager()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = SectionedRecyclerViewAdapter()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setupLayoutManager()
        // The message is obtained before any removal and is not yet queued, so removeMessages
        // drops only earlier pending refreshes. Quick repeated changes then lead to a single
        // notifyDataSetChanged.
        val msg = refreshHandler.obtainMessage()
        refreshHandler.removeMessages(refreshMessageId)
        msg.what = refreshMessageId
        refreshHandler.sendMessageDelayed(msg, 50)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    private var viewCache: HashMap<*, *>? = null

}
