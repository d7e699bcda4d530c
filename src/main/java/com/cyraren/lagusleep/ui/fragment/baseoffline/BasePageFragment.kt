package com.cyraren.lagusleep.ui.fragment.baseoffline

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.App
import com.cyraren.lagusleep.ui.activity.MainActivity
import com.cyraren.lagusleep.ui.fragment.BaseAbsFragment
import com.cyraren.lagusleep.ui.fragment.library.LibraryFragment
import app.databinding.LoadingListBinding

/**
 * BasePageFragment class.
 *
 * This class serves as the base for fragments representing individual song list pages
 * in the app, such as SongsFragment.
 * It provides common functionality and structure for those fragments.
 */
abstract class BasePageFragment : BaseAbsFragment() {
    var firstVisibleItem = 0 // Índice del primer ítem visible en la lista
    var visibleCount = 0 // Número total de ítems visibles en la lista
    var totalItemCount = 0 // Número total de ítems en la lista
    protected var binding: LoadingListBinding? = null // Enlace con el diseño del fragmento
    /**
     * Reference to the main activity.
     */
    protected var activity: MainActivity? = null
    /**
     * Reference to the RecyclerView's layout manager.
     */
    protected var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Reference to the app instance.
     */
    protected var app: App? = null
        private set
    private var parentLibrary: LibraryFragment? = null // Referencia al fragmento padre de todas las páginas de la biblioteca
    /**
     * Get the parent library fragment.
     *
     * @return The parent LibraryFragment instance.
     */
    protected val libraryFragment: LibraryFragment?
        get() = parentLibrary
    private var cache: HashMap<*, *>? = null // Caché de vistas
    /**
     * Number of items from the end within which an upward scroll still keeps the bottom bar
     * hidden.
     */
    var loadThreshold = 1 // Umbral de carga
    /**
     * Show content. Toggles the loading layout to show content.
     */
    protected fun showContent() {
        binding!!.loadingLayout?.showContent()
    }
    /**
     * Set up the scroll listener for the RecyclerView.
     */
    protected open fun setupScrollListener() {
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A dy of zero, as in a layout pass with no movement, changes nothing about the
                // bottom bar.
                if (dy < 0) {
                    // Scrolling up
                    visibleCount = recyclerView.childCount
                    // layoutManager is only read here, so a subclass must assign it before the
                    // user can scroll up, or this throws.
                    totalItemCount = layoutManager!!.itemCount
                    // The cast assumes the page uses a LinearLayoutManager; any other manager
                    // throws here on the first upward scroll.
                    firstVisibleItem = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    // Hides the bar once the list is near its end: with 50 items, 10 on screen and
                    // a threshold of 1, scrolling up past first visible index 39 (50 - 10 <= 39 +
                    // 1) keeps the bar hidden, and above that it shows.
                    if ((totalItemCount - visibleCount) <= (firstVisibleItem + loadThreshold)) {
                        activity!!.hideBottomBar()
                    } else {
                        activity!!.showBottomBar()
                    }
                } else if (dy > 0) {
                    // Scrolling down
                    activity!!.hideBottomBar()
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

        })

        // Content is shown as soon as the listener is attached, so the loading layout starts
        // visible until a subclass calls showLoading or showEmpty.
        showContent()
    }
    /**
     * Show loading spinner. Toggles the loading layout to show a loading spinner.
     */
    protected fun showLoading() {
        binding!!.loadingLayout?.showLoading()
    }
    /**
     * Show empty content.
     */
    protected fun showEmpty() {
        binding!!.loadingLayout?.showEmpty(getString(R.string.empty_list))
    }

    /**
     * Called when the view is destroyed. It releases binding resources and clears the cache.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the super call and requires binding to be set; a view destroyed without
        // onCreateView having inflated it throws here.
        binding!!.unbind()
        clearViewCache()
    }

    fun refresh() {
        loadData()
    }

    /**
     * Stores the activity, the app instance and the parent library fragment.
     *
     * @param savedInstanceState The saved instance state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must be a MainActivity and its application an App, otherwise these
        // casts fail at attach time.
        activity = requireActivity() as MainActivity?
        app = activity!!.application as App
        // Every page must be a child of a LibraryFragment; the non-null cast throws for any other
        // parent.
        parentLibrary = parentFragment as LibraryFragment
    }

    override fun clearViewCache() {
        cache?.clear()
    }

    /**
     * Called to create the view hierarchy associated with the fragment.
     *
     * @param inflater           The LayoutInflater to inflate the view.
     * @param container          The parent view to which the fragment's UI should be attached.
     * @param savedInstanceState The saved instance state.
     * @return The View for the fragment's UI.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recycleview, container, false)
        // The listener is added on every view creation, so each recreated view gets exactly one
        // listener on its new RecyclerView.
        setupScrollListener()
        return binding?.root
    }

    /**
     * Loads the page's data; subclasses override it.
     */
    protected open fun loadData() {}
}
