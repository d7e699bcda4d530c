/*
 * Builds the navigation action from the album detail screen to the artist detail screen. The
 * action packs the artist id into a Bundle under the key artistId, which the destination reads.
 * The action type is private, so callers only get it as a NavDirections through the companion
 * factory.
 */
package com.cyraren.lagusleep.ui.fragment.library.detail

import android.os.Bundle
import androidx.navigation.NavDirections
import com.cyraren.lagusleep.R

class DetailAlbumFragmentDirections private constructor() {
    companion object {
        fun actionToDetailArtist(artistId: Int): NavDirections =
            ActionDetailAlbumFragmentToDetailArtistFragment(
                artistId
            )
    }

    private class ActionDetailAlbumFragmentToDetailArtistFragment(private val artistId: Int) : NavDirections {
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("artistId", this.artistId)
            return result
        }

        /**
         * This id links the argument bundle to the matching action declared in the navigation
         * graph resource.
         */
        override fun getActionId(): Int = R.id.action_detailAlbumFragment_to_detailArtistFragment

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as ActionDetailAlbumFragmentToDetailArtistFragment

            if (artistId != other.artistId) return false

            return true
        }

        override fun hashCode(): Int {
            // The hash is the id itself, which matches equals comparing only artistId.
            return artistId
        }

        override fun toString(): String {
            return "ActionDetailAlbumFragmentToDetailArtistFragment(artistId=$artistId)"
        }
    }
}
