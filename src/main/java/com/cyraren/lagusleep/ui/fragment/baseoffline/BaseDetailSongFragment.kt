/*
 * A base fragment for sectioned song lists that inflates fragment_detail into an EmptyStateView
 * binding. onCreate takes the host as a MainActivity and creates the adapter, and onCreateView
 * depends on both when it calls setupRecyclerView to attach the adapter, a vertical layout manager
 * and a divider. A scroll listener uses the list position to show or hide MainActivity's bottom
 * bar. Subclasses fill the adapter and call notifyAdapterChanged.
 */
package com.cyraren.lagusleep.ui.fragment.baseoffline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EmptyStateView
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.ui.activity.MainActivity
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import java.util.HashMap

open class BaseDetailSongFragment : Fragment() {

    protected var binding: EmptyStateView? = null
        private set
    protected var adapter: SectionedRecyclerViewAdapter? = null
        private set
    protected var layoutManager: LinearLayoutManager? = null
        private set

    /**
     * These three are written only during an upward scroll and hold the values from the latest
     * check.
     */
    var lastVisibleItem = 0
    var visibleCount = 0
    var itemCount = 0
    /**
     * The number of extra items allowed near the end so that the bar hides just before the last
     * item is reached.
     */
    val prefetchCount: Int = 1

    private var activity: MainActivity? = null

    private var viewCache: HashMap<*, *>? = null

    protected val mainActivity: MainActivity?
        get() = activity

    protected open fun setupRecyclerView() {
        layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.layoutManager = layoutManager!!
        val dividerItemDecoration = DividerItemDecoration(
                binding!!.recyclerview.context,
                DividerItemDecoration.VERTICAL)
        val dd = ContextCompat.getDrawable(activity!!, R.drawable.divider)

        dividerItemDecoration.setDrawable(dd!!)
        binding!!.recyclerview.addItemDecoration(dividerItemDecoration)

        binding!!.isEmpty = false

        // Scrolling down always hides the bar. Scrolling up shows it again, except near the end of
        // the list.
        binding!!.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy < 0) {
                    visibleCount = recyclerView.childCount
                    itemCount = layoutManager!!.itemCount
                    lastVisibleItem = layoutManager!!.findLastVisibleItemPosition()

                    // Example: with 20 items and 8 children, the bar hides once lastVisibleItem +
                    // 1 >= 12, meaning from position 11 onward, and it shows at position 10.
                    if (itemCount - visibleCount <= lastVisibleItem + prefetchCount) {
                        mainActivity!!.hideBottomBar()
                        // bottom of recyclerview

                    } else {
                        mainActivity!!.showBottomBar()
                    }
                } else if (dy > 0) {
                    mainActivity!!.hideBottomBar()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

    }

    protected open fun enableOptionsMenu() {
        setHasOptionsMenu(true)
    }

    fun notifyAdapterChanged() {
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Relies on onCreate having already set activity and adapter, because setupRecyclerView uses
     * both.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_detail, container, false)
        setupRecyclerView()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding after the view is gone; binding must still be set here or this
        // throws.
        binding!!.unbind()
        clearViewCache()
    }

    /**
     * Every item goes to the superclass, so subclasses that add menu entries override this method.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A host that is not a MainActivity makes this cast throw, so these fragments only work
        // inside MainActivity.
        activity = getActivity() as MainActivity?
        adapter = SectionedRecyclerViewAdapter()
    }

    /**
     * Needs an attached MainActivity that has a support action bar set; otherwise the null
     * assertions throw.
     */
    protected fun setActionBarTitle(title: String?) {
        val supportActionBar = activity!!.supportActionBar
        supportActionBar!!.setTitle(title)
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

}
