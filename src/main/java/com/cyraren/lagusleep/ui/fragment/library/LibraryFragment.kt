package com.cyraren.lagusleep.ui.fragment.library

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.helper.App
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.ui.activity.MainActivity
import com.cyraren.lagusleep.ui.fragment.baseoffline.BasePageFragment
import com.cyraren.lagusleep.ui.fragment.library.page.SongsFragment
import com.google.android.material.tabs.TabLayout
import android.widget.Toast
import app.databinding.AppBarTabsBinding
import app.audio.AppPreferences
import app.adapter.LibraryPagerAdapter
import app.music.SearchViewModel

/**
 * LibraryFragment class.
 *
 * This class represents the Library Fragment of the app's user interface,
 * containing a ViewPager with the library pages.
 */
class LibraryFragment : Fragment(), SharedPreferences.OnSharedPreferenceChangeListener,
    ViewPager.OnPageChangeListener,
    View.OnClickListener {
    private var binding: AppBarTabsBinding? = null // Enlace con el diseño del fragmento
    private var pagerAdapter: LibraryPagerAdapter? =
        null // Adaptador de paginación para las diferentes páginas
    private var viewModel: SearchViewModel? = null // ViewModel que provee la lista de canciones
    protected var activity: MainActivity? = null
        private set
    private lateinit var app: App // Instancia de la aplicación
    private var cache: HashMap<*, *>? = null // Caché de vistas

    /**
     * Setup click listeners for buttons.
     */
    private fun setupClickListeners() {
        binding!!.button.setOnClickListener(this)
        // Turns on the options menu for this fragment so the shuffle and search actions appear.
        setHasOptionsMenu(true)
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
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_library, container, false
        )
        setupClickListeners()
        return binding?.root
    }

    /**
     * Called when the view is destroyed. It releases binding resources and clears the cache.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.unbind()
        clearCache()
    }

    /**
     * Release the cache and clear it.
     */
    fun clearCache() {
        cache?.clear()
    }

    /**
     * Called when the user selects an option in the options menu.
     *
     * @param item The MenuItem representing the selected option.
     * @return True if the option was handled, false otherwise.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_shuffle -> {
                // Shuffle needs at least one song; an empty list shows a message bar instead of
                // starting playback.
                if (app.songs!!.size > 0) {
                    // Play random music
                    activity!!.playSongListRandom(app.songs!!)
                } else {
                    val toast = Toast.makeText(
                        activity!!,
                        getString(R.string.empty_list),
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
                return true
            }
            R.id.action_search -> {
                activity!!.navigateToSearch(this)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }

    }

    fun setContentVisible(content: Boolean) {
        // The request-permission buttons are shown exactly when content is hidden.
        binding!!.setShowButtons(!content)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = requireActivity() as MainActivity?
        app = activity!!.application as App
    }


    fun refreshSongs() {
        if (pagerAdapter != null) {
            if (pagerAdapter!!.getCount() > 0) {
                (pagerAdapter!!.getPage(0) as SongsFragment?)!!.refreshAdapter()
            }
        }
    }

    fun refreshAllPages() {
        // Requires setupViewPager to have run; without granted permissions the adapter is never
        // created and this throws.
        val count: Int = pagerAdapter!!.getCount()
        for (i in 0 until count) {
            (pagerAdapter!!.getPage(i) as BasePageFragment?)!!.refresh()
        }
    }

    fun setupViewPager() {
        pagerAdapter =
            LibraryPagerAdapter(requireActivity(), childFragmentManager)
        binding!!.viewPager.setAdapter(pagerAdapter)
        // Keeps every page but the current one alive off screen, so all pages stay created; with
        // one page the limit is zero.
        binding!!.viewPager.setOffscreenPageLimit(
            pagerAdapter!!.getCount() - 1
        )
        val mTabLayout: TabLayout = binding!!.tabLayout
        mTabLayout.setupWithViewPager(binding!!.viewPager)
        // Restores the last tab saved by the page-selected callback, so the library reopens on the
        // tab the user left.
        binding!!.viewPager.setCurrentItem(
            AppPreferences.getInstance(requireContext())!!.getLastPage()
        )
        binding!!.viewPager.addOnPageChangeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(
            SearchViewModel::class.java
        )
        // Each new song list from the view model is played in random order. The observer goes with
        // this view, so a view made again from the back stack does not add another.
        viewModel!!.songList.observe(viewLifecycleOwner, object : Observer<List<Song>> {
            override fun onChanged(songs: List<Song>) {
                activity!!.playSongListRandom(songs)
            }
        })

        // The pager is only built with permissions granted; otherwise the buttons show and
        // permissions are requested with code 10102, the same code the button uses.
        if (activity!!.hasPermissions()) {
            setContentVisible(true) // Atur visibilitas tombol
            setupViewPager()
        } else {
            setContentVisible(false)
            activity!!.requestPermissions(10102)
        }
    }

    /**
     * Separate onClick method for myButtonRequestPermission.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.myButtonRequestPermission) {
            activity!!.requestPermissions(10102)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * Called when the page is scrolled. Used for additional scrolling actions if needed.
     *
     * @param position       The page position that is currently at the top.
     * @param positionOffset The offset of the page being scrolled (ranging from 0 to 1).
     * @param positionOffsetPixels The offset of the page being scrolled (in pixels).
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // Saves the selected tab so setupViewPager can restore it next time.
        AppPreferences.getInstance(requireActivity())!!.setLastPage(position)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears items from other fragments first so only this fragment's menu appears.
        menu.clear()
        if (binding!!.viewPager == null) {
            return
        }
        inflater.inflate(R.menu.menu_list_song_detail, menu)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {

    }
}
