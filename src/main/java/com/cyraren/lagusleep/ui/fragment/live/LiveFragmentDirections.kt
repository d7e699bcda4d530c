/*
 * Builds the navigation action from the home screen to the live song screen by packing a title and
 * category id into a Bundle.
 */
package com.cyraren.lagusleep.ui.fragment.live

import android.os.Bundle
import androidx.navigation.NavDirections
import com.cyraren.lagusleep.R

class LiveFragmentDirections private constructor() {
    private data class ActionNavHomeToLiveSongFragment(
        val title: String,
        val cateId: Int
    ) : NavDirections {
        override fun getActionId() = R.id.action_nav_home_to_liveSongFragment

        /**
         * The "title" and "cateId" keys must match the keys LiveSongFragmentArgs.fromBundle reads;
         * if either side is renamed, fromBundle throws.
         */
        override fun getArguments() = Bundle().apply {
            putString("title", this@ActionNavHomeToLiveSongFragment.title)
            putInt("cateId", this@ActionNavHomeToLiveSongFragment.cateId)
        }
    }

    companion object {
        fun actionToLiveSongFragment(title: String, cateId: Int): NavDirections =
            ActionNavHomeToLiveSongFragment(title, cateId)
    }
}
