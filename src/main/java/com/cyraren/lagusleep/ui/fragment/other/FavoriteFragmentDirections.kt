/*
 * Offers two navigation actions out of the favorites screen: one to album detail, carrying albumId
 * and artistId, and one to artist detail, carrying artistId alone. Each private data class holds
 * its ids and writes them into a fresh Bundle when the navigator asks, so callers only ever see
 * the NavDirections returned by the companion functions.
 */
package com.cyraren.lagusleep.ui.fragment.other

import android.os.Bundle
import androidx.navigation.NavDirections
import com.cyraren.lagusleep.R

class FavoriteFragmentDirections private constructor() {
    private data class ActionNavFavoriteToDetailAlbumFragment(
        val albumId: Int,
        val artistId: Int
    ) : NavDirections {
        override fun getActionId() = R.id.action_nav_favorite_to_detailAlbumFragment

        /**
         * The "albumId" and "artistId" keys must match what the album detail screen reads.
         */
        override fun getArguments() = Bundle().apply {
            putInt("albumId", this@ActionNavFavoriteToDetailAlbumFragment.albumId)
            putInt("artistId", this@ActionNavFavoriteToDetailAlbumFragment.artistId)
        }
    }

    private data class ActionNavFavoriteToDetailArtistFragment(
        val artistId: Int
    ) : NavDirections {
        override fun getActionId() = R.id.action_nav_favorite_to_detailArtistFragment

        override fun getArguments() = Bundle().apply {
            // The artist screen receives only artistId, under the same key name the album action
            // uses.
            putInt("artistId", this@ActionNavFavoriteToDetailArtistFragment.artistId)
        }
    }

    companion object {
        fun toDetailAlbumFragment(albumId: Int, artistId: Int): NavDirections =
            ActionNavFavoriteToDetailAlbumFragment(
                albumId,
                artistId
            )

        fun toDetailArtistFragment(artistId: Int): NavDirections =
            ActionNavFavoriteToDetailArtistFragment(
                artistId
            )
    }
}
