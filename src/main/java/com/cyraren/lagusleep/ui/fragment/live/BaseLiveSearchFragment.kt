/*
 * Runs a keyword search through SearchViewModel and lists the matching songs in a sectioned
 * recycler view, with pull-to-refresh, tap-to-retry and paging near the end of the list. The
 * keyword is read once in onCreate. initRecyclerView, called by the base class from onCreateView,
 * sets up the listeners, starts the first search and observes songStateAll. Each observed state
 * drives the loading, footer and refresh views. SUCCESS replaces songs while SUCCESS_MORE appends
 * to it, and both rebuild the single result section over that same list object.
 */
package com.cyraren.lagusleep.ui.fragment.live

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song
import app.common.listener.OnItemClickListener
import app.data.state.LoadState
import app.data.state.SongListState
import app.song.adapter.SearchResultAdapter

open class BaseLiveSearchFragment : BaseLiveSongFragment() {

    private val songs: MutableList<Song> = mutableListOf()
    private var keyword = ""

    protected fun getKeyword(): String {
        return keyword
    }

    protected fun getSongs():MutableList<Song>{
        return songs
    }

    /**
     * Callers fill songs and remove the old section first. This builds one SearchResultAdapter
     * that holds the shared songs list itself, so later clear and addAll calls on songs change
     * what the section shows.
     */
    protected fun onSetupSongAdapter() {
        val adapter = SearchResultAdapter(
            mainActivity!!,
            false,
            R.layout.item_song_header,
            songs,
            itemClickListener
        )
        // Passes the new result adapter to the section adapter made in onCreate, so the recycler view's
        // own adapter never changes.
        this.adapter!!.addSection(adapter)

        this.adapter!!.notifyDataSetChanged()
    }

    /**
     * Tells the two tappable views apart by id and uses position directly as an index into songs.
     * The option image opens the favourite menu for that song. The row plays the whole songs list
     * from that position, then redraws every row.
     */
    private val itemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(view: View?, position: Int) {
            when (view!!.id) {
                R.id.option_img -> mainActivity!!.showFavoriteSongMenu(
                    null,
                    view,
                    songs[position]
                )
                R.id.root -> {
                    mainActivity!!.playSongListAt(position, songs)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // super must run first because it sets mainActivity. This runs before onCreateView, so
        // keyword is ready when initRecyclerView starts the first search.
        super.onCreate(savedInstanceState)
        // The search screen's text when this screen opens; closing the search field clears that text.
        keyword = mainActivity!!.searchString
    }

    override fun initRecyclerView() {
        // super creates layoutManager and viewModel, which every listener below uses.
        super.initRecyclerView()
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                visibleItemCount = recyclerView.childCount
                totalItemCount = layoutManager!!.itemCount
                firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
                // Near-end test with visibleThreshold 1: for 20 items, 8 rows on screen and the
                // first visible row at 11, 20 - 8 = 12 <= 11 + 1 = 12, so a page is due. It is
                // requested only when results were reported, some songs are held, fewer than the
                // total are held, and nextHref is non-empty.
                if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                    if (viewModel!!.totalResults > 0) {
                        if (songs.size > 0) {
                            if (songs.size < viewModel!!.totalResults) {
                                if (viewModel!!.nextHref != "") viewModel!!.searchSongs(
                                    LoadState.LOADING_MORE,
                                    getKeyword()
                                )
                            }
                        }
                    }
                }

                // Scrolling down always hides the bottom bar. Scrolling up shows it again, except
                // within the threshold of the list's end, where it stays hidden.
                if (dy < 0) {
                    if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) mainActivity!!.hideBottomBar() else mainActivity!!.showBottomBar()
                } else if (dy > 0) {
                    mainActivity!!.hideBottomBar()
                }
            }


        })

        val dividerItemDecoration =
            DividerItemDecoration(binding!!.recyclerView.context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(
            ContextCompat.getDrawable(
                mainActivity!!,
                R.drawable.divider
            )!!
        )
        binding!!.recyclerView.addItemDecoration(dividerItemDecoration)
        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.layoutManager = layoutManager

        // Tapping the loading layout, for example after the empty view appears, retries the full
        // search with LOADING.
        binding!!.loadingLayout.setOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (getKeyword().isNotEmpty()) viewModel!!.searchSongs(
                    LoadState.LOADING,
                    getKeyword()
                )
            }
        })

        binding!!.swipeRefreshLayout.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                try {
                    // The spinner is turned off at once rather than kept up while the REFRESH
                    // search runs. Any exception thrown while starting that search shows the empty
                    // view.
                    hideLoading()
                    binding!!.swipeRefreshLayout.isRefreshing = false

                    if (getKeyword().isNotEmpty()) viewModel!!.searchSongs(
                        LoadState.REFRESH,
                        getKeyword()
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    showEmpty()
                }
            }
        })

        binding!!.swipeRefreshLayout.isEnabled = true
        binding!!.swipeRefreshLayout.isRefreshing = false
        // With an empty keyword no search is made here, and none is made by refresh or retry
        // either.
        if (getKeyword().isNotEmpty()) viewModel!!.searchSongs(LoadState.LOADING, getKeyword())

        // Searches publish to songStateAll; songState is private to the view model and never written.
        viewModel!!.songStateAll.observe(viewLifecycleOwner, object : Observer<SongListState?> {
            override fun onChanged(songState: SongListState?) {
                // songState is forced non-null, so a null posted to songStateAll throws. Only
                // LOADING shows the full loading view, and only LOADING_MORE shows the load-more
                // footer.
                if (songState!!.state == LoadState.LOADING) {
                    isLoading = true
                    binding!!.loadMoreLayout.visibility =
                        View.GONE
                    showLoading()
                    binding!!.swipeRefreshLayout.isRefreshing = false
                } else if (songState.state == LoadState.REFRESH) {
                    isLoading = true
                    binding!!.loadMoreLayout.visibility =
                        View.GONE
                    hideLoading()
                } else if (songState.state == LoadState.LOADING_MORE) {
                    isLoading = true
                    hideLoading()
                    binding!!.swipeRefreshLayout.isRefreshing = false
                    binding!!.loadMoreLayout.visibility = View.VISIBLE
                } else if (songState.state == LoadState.SUCCESS) {
                    binding!!.loadMoreLayout.visibility =
                        View.GONE
                    hideLoading()
                    binding!!.swipeRefreshLayout.isRefreshing = false
                    // songs is cleared before the result is checked. The section is removed and
                    // rebuilt only when the result holds at least one song; a null or empty result
                    // shows the empty view instead.
                    songs.clear()
                    if (songState.songs != null) {
                        if (songState.songs!!.size > 0) {
                            adapter!!.removeAllSections()
                            songs.addAll(songState.songs!!)
                            onSetupSongAdapter()
                        } else showEmpty()
                    } else showEmpty()
                    isLoading = false
                } else if (songState.state == LoadState.SUCCESS_MORE) {
                    binding!!.loadMoreLayout.visibility =
                        View.GONE
                    hideLoading()
                    // A later page is added after the songs already held and the section is
                    // rebuilt. A null or empty page leaves the list as it was.
                    if (songState.songs != null) {
                        if (songState.songs!!.size > 0) {
                            adapter!!.removeAllSections()
                            songs.addAll(songState.songs!!)
                            onSetupSongAdapter()
                        }
                    }
                    isLoading = false
                } else if (songState.state == LoadState.ERROR) {
                    binding!!.loadMoreLayout.visibility =
                        View.GONE
                    binding!!.swipeRefreshLayout.isRefreshing = false
                    // Songs already shown are kept; the empty view appears only if nothing has
                    // loaded yet.
                    if (songs.size == 0) showEmpty() else hideLoading()
                    isLoading = false
                }
            }

        })
    }

}
