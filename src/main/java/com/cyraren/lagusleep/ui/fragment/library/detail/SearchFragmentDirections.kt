/*
 * Offers two navigation routes out of the search screen. One goes to artist detail and carries an
 * artist id; the other goes to album detail and carries album and artist ids. Callers reach each
 * route only through the companion factories, and the private data classes turn their fields into
 * the argument Bundle and report the matching action id.
 */
package com.cyraren.lagusleep.ui.fragment.library.detail

import android.os.Bundle
import androidx.navigation.NavDirections
import com.cyraren.lagusleep.R

public class SearchFragmentDirections private constructor() {
    private data class ActionSearchFragmentToDetailArtistFragment(
        public val artistId: Int
    ) : NavDirections {
        public override fun getArguments(): Bundle {
            val result = Bundle()
            // Only the artist id travels on this route, so the destination receives a bundle with
            // one key.
            result.putInt("artistId", this.artistId)
            return result
        }

        public override fun getActionId(): Int = R.id.action_searchFragment_to_detailArtistFragment
    }

    private data class ActionSearchFragmentToDetailAlbumFragment(
        public val albumId: Int,
        public val artistId: Int
    ) : NavDirections {
        public override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("albumId", this.albumId)
            result.putInt("artistId", this.artistId)
            return result
        }

        /**
         * The action id, not the bundle contents, decides which destination opens; both routes use
         * the same artistId key name.
         */
        public override fun getActionId(): Int = R.id.action_searchFragment_to_detailAlbumFragment
    }

    public companion object {
        @JvmStatic
        public fun actionSearchFragmentToDetailArtistFragment(artistId: Int): NavDirections =
                ActionSearchFragmentToDetailArtistFragment(artistId)

        @JvmStatic
        public fun actionSearchFragmentToDetailAlbumFragment(albumId: Int, artistId: Int):
                NavDirections = ActionSearchFragmentToDetailAlbumFragment(albumId, artistId)
    }
}
