package app.adapter

import android.content.Context
import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.audio.AppPreferences
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.CategoryInfo
import com.cyraren.lagusleep.ui.fragment.library.page.AlbumsFragment
import com.cyraren.lagusleep.ui.fragment.library.page.ArtistFragment
import com.cyraren.lagusleep.ui.fragment.library.page.GenresFragment
import com.cyraren.lagusleep.ui.fragment.library.page.SongsFragment

/**
 * One page per enabled library category, in the stored order; getPage gives the live page.
 */
class LibraryPagerAdapter(private val context: Context, fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT) {

    /**
     * Categories are read once, when the adapter is built, so later changes to enabled categories
     * or their order need a new adapter. The !! throws if getInstance returns null.
     */
    private val categories = AppPreferences.getInstance(context)!!.getCategories().filter { it.enabled }
    /**
     * Keyed by position. It holds only pages that are currently instantiated.
     */
    private val pages = SparseArray<Fragment>()

    override fun getCount(): Int = categories.size

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for this
     * position. A restored fragment arrives through instantiateItem instead.
     */
    override fun getItem(position: Int): Fragment = when (categories[position].kind) {
        CategoryInfo.CategoryKind.SONGS -> SongsFragment()
        CategoryInfo.CategoryKind.ALBUMS -> AlbumsFragment()
        CategoryInfo.CategoryKind.ARTISTS -> ArtistFragment()
        CategoryInfo.CategoryKind.GENRES -> GenresFragment()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Storing the result of super, not of getItem, also records fragments restored after
        // recreation.
        val fragment = super.instantiateItem(container, position) as Fragment
        pages.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Removed first, so getPage returns null once a page is destroyed.
        pages.remove(position)
        super.destroyItem(container, position, item)
    }

    override fun getPageTitle(position: Int): CharSequence = context.getString(when (categories[position].kind) {
        CategoryInfo.CategoryKind.SONGS -> R.string.songs
        CategoryInfo.CategoryKind.ALBUMS -> R.string.albums
        CategoryInfo.CategoryKind.ARTISTS -> R.string.artists
        CategoryInfo.CategoryKind.GENRES -> R.string.genres
    })

    /**
     * Null for any position that is not currently instantiated.
     */
    fun getPage(position: Int): Fragment? = pages.get(position)
}
