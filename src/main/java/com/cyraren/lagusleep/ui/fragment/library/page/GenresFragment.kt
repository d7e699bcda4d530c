/*
 * Shows a list of genres in a sectioned grid. setupScrollListener wires a GenreAdapter over a
 * local list into the inherited adapter and observes MusicViewModel.genres. onResume, loadData and
 * the retry click each show the loading state and call loadGenres. The observer refills the list
 * and re-adds the section, or shows the empty state. setupScrollListener must run before any call
 * that uses viewModel.
 */
package com.cyraren.lagusleep.ui.fragment.library.page

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Genre
import com.cyraren.lagusleep.ui.fragment.baseoffline.BaseGridFragment
import app.common.listener.OnItemClickListener
import app.ui.media.adapter.GenreAdapter
import app.music.MusicViewModel

class GenresFragment : BaseGridFragment() {

    private lateinit var genreAdapter: GenreAdapter
    /**
     * This is the same list instance handed to genreAdapter, so clearing and refilling it in the
     * observer changes what the adapter shows without building a new adapter.
     */
    private lateinit var genres: MutableList<Genre>
    private lateinit var viewModel: MusicViewModel

    override fun onResume() {
        super.onResume()
        showLoading()
        viewModel.loadGenres()
    }

    override fun loadData() {
        super.loadData()
        showLoading()
        viewModel.loadGenres()
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
    }

    override fun setupScrollListener() {
        super.setupScrollListener()
        initLayout()
        genres = ArrayList()
        genreAdapter = GenreAdapter(activity, R.layout.item_category_header_empty_layout, genres, object: OnItemClickListener{
            override fun onItemClick(view: View?, position: Int) {
                activity!!.navigateToGenre(libraryFragment!!, genres[position].id, genres[position].name.orEmpty())
            }
        })
        adapter!!.addSection(genreAdapter)
        binding!!.recyclerView.setAdapter(adapter)
        binding!!.recyclerView.setLayoutManager(layoutManager!!)
        viewModel = ViewModelProviders.of(this).get(MusicViewModel::class.java)
        viewModel.genres.observe(viewLifecycleOwner, object : Observer<List<Genre>> {
            override fun onChanged(genreList: List<Genre>?) {
                // Sections are removed first so a null or empty result leaves no stale genre
                // section. genreAdapter is re-added only when the new list has at least one genre.
                adapter!!.removeAllSections()
                genres.clear()
                showContent()
                if (genreList != null && genreList.size > 0) {
                    genres.addAll(genreList)
                    adapter!!.addSection(genreAdapter)
                } else {
                    showEmpty()
                }
                adapter!!.notifyDataSetChanged()
            }

        })
        binding!!.loadingLayout.setOnclick(object: View.OnClickListener {
            override fun onClick(v: View?) {
                showLoading()
                viewModel.loadGenres()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
