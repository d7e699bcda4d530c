/*
 * Holds the two required integer navigation arguments for the album detail screen and rebuilds
 * them from a Bundle. Reading fails fast when either key is absent. Equality and hashing cover
 * both ids, so two instances with the same album and artist ids compare equal.
 */
package com.cyraren.lagusleep.ui.fragment.library.detail

import android.os.Bundle
import androidx.navigation.NavArgs

class DetailAlbumFragmentArgs(val albumId: Int, val artistId: Int) : NavArgs {


    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DetailAlbumFragmentArgs {
            bundle.setClassLoader(DetailAlbumFragmentArgs::class.java.classLoader)
            val __albumId : Int
            if (bundle.containsKey("albumId")) {
                __albumId = bundle.getInt("albumId")
            } else {
                // No default is declared, so a missing key throws here instead of quietly reading
                // 0 from getInt.
                throw IllegalArgumentException("Required argument \"albumId\" is missing and does not have an android:defaultValue")
            }
            val __artistId : Int
            if (bundle.containsKey("artistId")) {
                __artistId = bundle.getInt("artistId")
            } else {
                throw IllegalArgumentException("Required argument \"artistId\" is missing and does not have an android:defaultValue")
            }
            return DetailAlbumFragmentArgs(__albumId, __artistId)
        }
    }
    

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as DetailAlbumFragmentArgs

        if (albumId != other.albumId) return false
        if (artistId != other.artistId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = albumId
        // Standard 31-multiplier mix of both ids; for example albumId 2 and artistId 5 gives
        // 31*2+5 = 67.
        result = 31 * result + artistId
        return result
    }

    override fun toString(): String {
        return "DetailAlbumFragmentArgs(albumId=$albumId, artistId=$artistId)"
    }
}
