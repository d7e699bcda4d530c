/*
 * Builds the navigation request from the artist detail screen to the album detail screen. The
 * companion factory wraps both ids in a private NavDirections, and the navigation controller reads
 * its argument bundle and action id.
 */
package com.cyraren.lagusleep.ui.fragment.library.detail

import android.os.Bundle
import androidx.navigation.NavDirections
import com.cyraren.lagusleep.R

public class DetailArtistFragmentDirections private constructor() {
    private data class ActionDetailArtistFragmentToDetailAlbumFragment(
        public val albumId: Int,
        public val artistId: Int
    ) : NavDirections {
        public override fun getArguments(): Bundle {
            val result = Bundle()
            // Keys are plain strings, and the receiving screen reads them back by exactly these
            // names, so a renamed key there would no longer find its value.
            result.putInt("albumId", this.albumId)
            result.putInt("artistId", this.artistId)
            return result
        }

        public override fun getActionId(): Int = R.id.action_detailArtistFragment_to_detailAlbumFragment
    }

    public companion object {
        @JvmStatic
        public fun actionDetailArtistFragmentToDetailAlbumFragment(albumId: Int, artistId: Int):
                NavDirections = ActionDetailArtistFragmentToDetailAlbumFragment(albumId, artistId)
    }
}
