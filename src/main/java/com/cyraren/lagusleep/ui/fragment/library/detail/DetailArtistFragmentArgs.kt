/*
 * Rebuilds the artist detail screen's one integer argument, artistId, from a navigation Bundle,
 * and throws when the key is absent instead of using a default.
 */
package com.cyraren.lagusleep.ui.fragment.library.detail

import android.os.Bundle
import androidx.navigation.NavArgs

public data class DetailArtistFragmentArgs(
    public val artistId: Int
) : NavArgs {
    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): DetailArtistFragmentArgs {
            bundle.classLoader = DetailArtistFragmentArgs::class.java.classLoader
            val __artistId : Int
            // Presence is checked first because getInt returns 0 for a missing key, and that would
            // look the same as a real id of 0.
            if (bundle.containsKey("artistId")) {
                __artistId = bundle.getInt("artistId")
            } else {
                throw IllegalArgumentException("Required argument \"artistId\" is missing and does not have an android:defaultValue")
            }
            return DetailArtistFragmentArgs(__artistId)
        }
    }
}
