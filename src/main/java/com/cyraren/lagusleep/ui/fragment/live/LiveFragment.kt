/*
 * Shows the song categories cached on the App object as a sectioned grid and keeps that cache in
 * step with the MusicViewModel load state. onCreate captures the hosting MainActivity and App,
 * then onCreateView inflates the binding and calls setupViews, which wires the layout manager,
 * adapter, scroll, retry and refresh listeners and the state observer before showing cached data
 * or starting a load. A SUCCESS state refills app.categories and populateAdapter rebuilds the
 * single section from it. Orientation changes rebuild the grid and post a short delayed adapter
 * refresh through refreshHandler.
 */
package com.cyraren.lagusleep.ui.fragment.live

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.HomeCategoryAdapter
import app.audio.AudioUtils
import app.data.state.ListState
import app.data.state.LoadState
import app.databinding.LiveBinding
import app.music.MusicViewModel
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.App
import com.cyraren.lagusleep.data.model.MediaItem
import com.cyraren.lagusleep.ui.activity.MainActivity
import com.cyraren.lagusleep.ui.fragment.BaseAbsFragment
import app.core.util.MediaConnectionManager
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class LiveFragment : BaseAbsFragment() {

    private lateinit var viewModel: MusicViewModel
    private lateinit var stateObserver: Observer<ListState>
    private lateinit var binding: LiveBinding
    private lateinit var gridManager: GridLayoutManager
    private lateinit var adapter: SectionedRecyclerViewAdapter
    private lateinit var app: App
    private lateinit var mainActivity: MainActivity
    private var spanCount = 2

    /**
     * Each tap registers a new connection listener on App and navigates only when that listener
     * fires, 100 ms after a connection change, passing the category title and its position in
     * app.categories.
     */
    private val categoryClickListener = object : HomeCategoryAdapter.OnItemClickListener {
        override fun onItemClick(position: Int, item: MediaItem) {
            app.addConnectionListener(object : MediaConnectionManager.ConnectionListener {
                override fun onConnectionChanged(connected: Boolean) {
                    Handler().postDelayed({
                        val direction = LiveFragmentDirections.actionToLiveSongFragment(item!!.title, position)
                        findNavController().navigate(direction)
                    }, 100)
                }
            })
        }
    }

    /**
     * Rebuilds the adapter from scratch: every section is removed, and only when app.categories is
     * non-empty is one HomeCategoryAdapter section wrapping that same list added back.
     * app.categories must be non-null here or the !! throws.
     */
    private fun populateAdapter() {
        AudioUtils.isLandscape(resources)
        adapter.removeAllSections()

        val list = app.categories!!
        if (list.size > 0) {
            // Add song categories
            adapter.addSection(HomeCategoryAdapter(mainActivity, R.layout.item_song_header, app.categories!!, categoryClickListener))
            adapter.notifyDataSetChanged()
        }
    }

    private fun setupViews() {
        enableOptionsMenu()
        loadDisplaySize()
        setupLayoutManager()

        adapter = SectionedRecyclerViewAdapter()
        adapter.removeAllSections()

        // Scrolling down always hides the bottom bar. Scrolling up shows it unless the list is
        // within loadThreshold items of its end, e.g. 20 items, 6 children, first visible 14: 20 -
        // 6 = 14 <= 14 + 1, so the bar stays hidden.
        binding.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy < 0) {
                    visibleCount = recyclerView.childCount
                    totalItemCount = gridManager.itemCount
                    firstVisibleItem = gridManager.findFirstVisibleItemPosition()
                    if (totalItemCount - visibleCount <= firstVisibleItem + loadThreshold) {
                        mainActivity.hideBottomBar()
                    } else {
                        mainActivity.showBottomBar()
                    }
                } else if (dy > 0) {
                    mainActivity.hideBottomBar()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        binding.recyclerview.setHasFixedSize(true)
        binding.recyclerview.itemAnimator = DefaultItemAnimator()
        binding.recyclerview.isVerticalScrollBarEnabled = false
        binding.recyclerview.adapter = adapter
        // viewModel is assigned further down this method, but a tap can only arrive after
        // setupViews returns, so the lambda sees it set.
        binding.loadingWidget.setOnclick(object : View.OnClickListener {
            override fun onClick(v: View) {
                viewModel.loadPage(LoadState.LOADING)
            }
        })

        // The widget is hidden and the spinner stopped at once; the observer's REFRESH branch then
        // turns the spinner back on. Any exception here shows the connection error instead.
        binding.swipeContainer.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                try {
                    hideLoading()
                    binding.swipeContainer.isRefreshing = false
                    viewModel.loadPage(LoadState.REFRESH)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showError()
                }
            }
        })

        binding.swipeContainer.isEnabled = true
        binding.swipeContainer.isRefreshing = false
        viewModel = ViewModelProviders.of(this).get(MusicViewModel::class.java)
        // Maps each LoadState onto the loading widget and the swipe spinner; the !! assumes
        // LiveData never delivers null.
        stateObserver = object : Observer<ListState> {
            override fun onChanged(listState: ListState?) {
                when {
                    listState!!.state == LoadState.LOADING -> {
                        showLoading()
                        binding.swipeContainer.isRefreshing = false
                    }
                    listState.state == LoadState.REFRESH -> {
                        binding.swipeContainer.isRefreshing = true
                        hideLoading()
                    }
                    listState.state == LoadState.SUCCESS -> {
                        hideLoading()
                        binding.swipeContainer.isRefreshing = false
                        // The shared list is cleared before refilling, so it always mirrors the
                        // latest result; an empty or null result leaves it empty, shows the error,
                        // and populateAdapter then empties the grid.
                        app.categories!!.clear()
                        val music = listState.items
                        if (music != null && music.size > 0) {
                            app.categories!!.addAll(listState.items)
                        } else {
                            showError()
                        }
                        populateAdapter()
                    }
                    listState.state == LoadState.ERROR -> {
                        hideLoading()
                        binding.swipeContainer.isRefreshing = false
                        // On error, cached categories stay on screen; the error view appears only
                        // when nothing is cached.
                        if (app.categories!! != null && app.categories!!.size > 0) {
                            adapter.notifyDataSetChanged()
                        } else {
                            showError()
                        }
                    }
                }
            }
        }

        // setupViews runs on every onCreateView, so the observer is bound to the view lifecycle and
        // goes with the view it was made for.
        viewModel.loadState.observe(viewLifecycleOwner, stateObserver)

        // A recreated view reuses categories already cached on App without a network request; only
        // an empty cache triggers the first LOADING page.
        if (app.categories!!.size > 0) {
            hideLoading()
            populateAdapter()
        } else {
            showLoading()
            viewModel.loadPage(LoadState.LOADING)
        }
    }

    private fun enableOptionsMenu() {
        setHasOptionsMenu(true)
    }

    /**
     * Landscape gives 2 columns, portrait 1. Headers take the whole row (span 2 in landscape) and
     * items take 1. The lookup reads adapter only when layout runs, so adapter just needs to exist
     * by the first layout pass.
     */
    private fun setupLayoutManager() {
        spanCount = if (AudioUtils.isLandscape(resources)) 2 else 1
        gridManager = GridLayoutManager(mainActivity, spanCount)
        gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.getSectionItemViewType(position) == SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER) spanCount else 1
            }
        }
        binding.recyclerview.layoutManager = gridManager
    }

    fun showLoading() {
        if (binding.loadingWidget != null) {
            binding.loadingWidget.showLoading()
        }
    }

    fun showError() {
        if (binding.loadingWidget != null) {
            binding.loadingWidget.showConnectionError()
        }
    }

    /**
     * Written by the scroll listener on each upward scroll; loadThreshold is the item margin from
     * the end within which the bottom bar stays hidden.
     */
    @JvmField
    var firstVisibleItem: Int = 0
    @JvmField
    var visibleCount: Int = 0
    @JvmField
    var totalItemCount: Int = 0
    @JvmField
    var loadThreshold: Int = 1

    override fun onStart() {
        super.onStart()
        binding.executePendingBindings()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Called only if the activity handles configuration changes itself; the view is kept, so only
     * the grid is rebuilt for the new span count.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mainActivity.resetExitDialog()

        // Recompute the span count for the new orientation
        setupLayoutManager()

        // Refresh the adapter shortly after the layout change
        val message = refreshHandler.obtainMessage()
        // Dropping any pending refresh first means several changes within 50 ms collapse into one
        // notifyDataSetChanged.
        refreshHandler.removeMessages(refreshMessageId)
        message.what = refreshMessageId
        refreshHandler.sendMessageDelayed(message, 50)
    }

    fun hideLoading() {
        if (binding.loadingWidget != null) {
            binding.loadingWidget.hide()
        }
    }

    private val refreshMessageId = 1102

    /**
     * Created with no explicit looper, so it posts to the thread that constructs the fragment;
     * messages with any other what are ignored.
     */
    private var refreshHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == refreshMessageId) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * binding must be assigned before setupViews, which reads binding.recyclerview, swipeContainer
     * and loadingWidget throughout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false)
        setupViews()
        return binding.root
    }

    /**
     * mainActivity and app are set here, before onCreateView uses them; the casts throw unless the
     * host is a MainActivity in an App application.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivity = (activity as MainActivity?)!!
        app = activity!!.application as App

        // Registered with this fragment as lifecycle owner, so while it is started every back
        // press opens the exit dialog instead of popping the back stack.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                getMainActivity()!!.showExitDialog()
            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    protected fun getMainActivity(): MainActivity? {
        return mainActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
