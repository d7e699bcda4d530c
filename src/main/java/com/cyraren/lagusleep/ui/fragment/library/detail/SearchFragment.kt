/*
 * Searches the local library from a toolbar SearchView. Each edited query is stored on the main
 * activity and passed to the view model. The observed results are drawn as up to three adapter
 * sections: songs, albums and artists. Submitting a query opens the live search destination, and
 * collapsing the search item goes back. Album or artist taps navigate through the main activity,
 * with this fragment passed along.
 */
package com.cyraren.lagusleep.ui.fragment.library.detail

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import app.common.listener.OnItemClickListener
import app.data.state.SearchResult
import app.ui.media.adapter.AlbumAdapter
import app.ui.media.adapter.ArtistAdapter
import app.song.adapter.SearchResultAdapter
import app.audio.AudioUtils
import com.cyraren.lagusleep.R

class SearchFragment: BaseDetailLibraryFragment(), SearchView.OnQueryTextListener {
    /**
     * Lets the anonymous click listeners pass this fragment, since inside them `this` is the
     * listener. It is assigned in setupRecyclerView.
     */
    private lateinit var searchFragment: SearchFragment
    private var searchView: SearchView?= null

    @Suppress("DEPRECATION")
    override fun setupRecyclerView() {
        super.setupRecyclerView()
        searchFragment = this
        // enableOptionsMenu turns the search menu on.
        enableOptionsMenu()

        // The observer only renders results; the search itself is started by loadData or
        // onQueryTextChange.
        viewModel!!.searchResults.observe(viewLifecycleOwner, Observer {
            renderResults(it)
        })
    }

    override fun loadData() {
        viewModel!!.search(mainActivity!!.searchString)
    }

    @Suppress("DEPRECATION")
    fun clearSearchFocus(){
        // Does nothing until the menu has been created, because searchView stays null until then.
        searchView?.let {
            AudioUtils.hideKeyboard(mainActivity!!, it)
            it.clearFocus()
        }
    }

    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home->{
                mainActivity!!.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun renderResults(result: SearchResult?){
        // Each render starts with no sections, so sections from an earlier query never linger.
        adapter!!.removeAllSections()

        // Null songs count as none, so albums or artists still show.
        if (result == null || (result.songs.isNullOrEmpty() && result.albums.isEmpty() && result.artists.isEmpty())){
            binding!!.setEmpty(true)
        }else{
            if (!result.songs.isNullOrEmpty()){
                val adapterSong = SearchResultAdapter(mainActivity!!, robotMode = false,
                    layoutId = R.layout.item_search_header, result.songs, object : OnItemClickListener{
                        override fun onItemClick(view: View?, position: Int) {
                            when(view!!.id){
                                R.id.option_img->{
                                    mainActivity!!.showSongMenu(null, view, result.songs[position])
                                }
                                R.id.root->{
                                    mainActivity!!.playSongListAt(position, result.songs)
                                    adapter!!.notifyDataSetChanged()
                                }
                            }
                        }
                    })
                adapter!!.addSection(adapterSong)
            }

            if (!result.albums.isNullOrEmpty()) {
                val adapterAlbum = AlbumAdapter(mainActivity!!, layoutColumnRes = R.layout.item_category_lanscapse_layout,
                    R.layout.item_search_header, result.albums, object: OnItemClickListener{
                        override fun onItemClick(view: View?, position: Int) {
                            // Albums navigate with their id, passing -1 as the second argument.
                            mainActivity!!.navigateSearchAt(searchFragment, result.albums[position].id, -1)
                        }
                    })
                adapter!!.addSection(adapterAlbum)
            }
            
            if (!result.artists.isNullOrEmpty()){
                val adapterArtist = ArtistAdapter(mainActivity!!,
                    layoutColumnRes = R.layout.item_category_lanscapse_layout,
                    R.layout.item_search_header,
                    artists = result.artists,
                    itemClickListener = object : OnItemClickListener{
                        override fun onItemClick(view: View?, position: Int) {
                            mainActivity!!.navigateSearch(searchFragment,  result.artists[position].id)
                        }
                    })

                adapter!!.addSection(adapterArtist)
            }
            // Reached only when at least one of the three sections was added.
            binding!!.setEmpty(false)
        }
        adapter!!.notifyDataSetChanged()
    }

    companion object {}

    override fun onQueryTextSubmit(query: String): Boolean {
        clearSearchFocus()
        // Submitting opens the online search (BaseLiveSearchFragment) for the same text.
        androidx.navigation.fragment.NavHostFragment.findNavController(this).navigate(R.id.action_searchFragment_to_liveSearchFragment)
        // Returning false leaves the SearchView's default submit handling in place.
        return false
    }

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.menu_searchview, menu)

        val searchItem = menu.findItem(R.id.search)
        searchView = searchItem.actionView as SearchView
        searchView!!.queryHint = getString(R.string.search_hint)
        // Integer.MAX_VALUE removes the width cap, so the field can fill the toolbar.
        searchView!!.maxWidth = Integer.MAX_VALUE
        // Expanded at once, so the search field is open when the screen appears.
        searchItem.expandActionView()
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            // Collapsing the field counts as leaving the screen: the keyboard is hidden, back is
            // pressed, and returning true lets the collapse happen.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                clearSearchFocus()
                mainActivity!!.onBackPressed()
                return true
            }
        })
        // The query listener is attached in a posted runnable, which defers it until after the
        // menu setup above has finished.
        searchView!!.post {
            searchView!!.setOnQueryTextListener(this)
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Trims characters at or below space from both ends, so "  rock " becomes "rock". The
        // trimmed text is stored on the activity so loadData can run the same search again.
        mainActivity!!.searchString = newText.trim { it <= ' ' }
        viewModel!!.search(mainActivity!!.searchString)
        // Returning false leaves the SearchView's own text-change handling in place.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
