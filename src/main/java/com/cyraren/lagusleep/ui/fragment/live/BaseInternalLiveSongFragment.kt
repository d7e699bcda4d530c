/*
 * Shows one category's songs from the app-wide category list in a RecyclerView with a divider
 * between rows, and turns off swipe refresh and load-more. A scroll listener hides the main
 * activity's bottom bar while scrolling down. Scrolling up shows it again, except near the end of
 * the list. A tap on a row plays the category's songs from that position, and a tap on the option
 * icon opens a menu for that song. categoryIndex selects the category for both initAdapter and the
 * click handler.
 */
package com.cyraren.lagusleep.ui.fragment.live

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.listener.OnItemClickListener
import app.song.adapter.SearchResultAdapter
import com.cyraren.lagusleep.R

open class BaseInternalLiveSongFragment : BaseLiveSongFragment() {

    /**
     * -1 means no category has been chosen yet.
     */
    protected var categoryIndex = -1

    override fun initRecyclerView() {
        super.initRecyclerView()

        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                visibleItemCount = recyclerView.childCount
                totalItemCount = layoutManager!!.itemCount

                firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()

                if (dy < 0) {
                    // With 50 items and 10 visible, the bar stays hidden once the first visible
                    // position reaches 40 minus visibleThreshold, which is near the bottom.
                    if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                        mainActivity!!.hideBottomBar()
                    } else {
                        mainActivity!!.showBottomBar()
                    }
                } else if (dy > 0) {
                    // Any downward scroll hides the bar, wherever the list is.
                    mainActivity!!.hideBottomBar()
                }
            }
        })

        val dividerItemDecoration = DividerItemDecoration(binding!!.recyclerView.context, LinearLayoutManager.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activity!!, R.drawable.divider)!!)
        binding!!.recyclerView.addItemDecoration(dividerItemDecoration)

        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.layoutManager = layoutManager

        // Refresh stays off, so setRefreshing can do nothing.
        binding!!.swipeRefreshLayout.isEnabled = false
        binding!!.swipeRefreshLayout.isRefreshing = false
        binding!!.loadMoreLayout.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun setRefreshing(refreshing: Boolean) {
        // Swipe refresh is disabled for this list.
    }

    protected fun initAdapter() {
        // categoryIndex starts at -1, so it must be set to a valid categories index before this
        // runs, or the lookup throws.
        val adapter = SearchResultAdapter(mainActivity!!, false, R.layout.item_song_header, getApp()!!.categories!![categoryIndex].songs, onItemClickListener)

        // The local adapter shadows the field, so this.adapter is needed to reach the outer
        // sectioned adapter.
        this.adapter!!.addSection(adapter)
        this.adapter!!.notifyDataSetChanged()
    }

    private val onItemClickListener = object : OnItemClickListener {
        override fun onItemClick(v: View?, position: Int) {
            when {
                // position is used directly as an index into the category's song list.
                v!!.id == R.id.option_img -> mainActivity!!.showFavoriteSongMenu(null, v, getApp()!!.categories!![categoryIndex].songs[position])
                v.id == R.id.root -> {
                    mainActivity!!.playSongListAt(position, getApp()!!.categories!![categoryIndex].songs)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}
