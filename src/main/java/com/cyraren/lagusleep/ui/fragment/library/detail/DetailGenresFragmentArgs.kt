/*
 * Rebuilds the genre detail screen's arguments, an integer id and a non-null name, from a
 * navigation Bundle. Keys are checked in order, id first. Any absent or null value throws
 * IllegalArgumentException instead of producing a partly filled object.
 */
package com.cyraren.lagusleep.ui.fragment.library.detail

import android.os.Bundle
import androidx.navigation.NavArgs

public data class DetailGenresFragmentArgs(
    public val genresId: Int,
    public val genresName: String
) : NavArgs {
    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): DetailGenresFragmentArgs {
            bundle.classLoader = DetailGenresFragmentArgs::class.java.classLoader
            val __genresId : Int
            // Presence is tested first because getInt gives 0 for an absent key, and 0 could be
            // mistaken for a real id.
            if (bundle.containsKey("genresId")) {
                __genresId = bundle.getInt("genresId")
            } else {
                throw IllegalArgumentException("Required argument \"genresId\" is missing and does not have an android:defaultValue")
            }
            val __genresName : String?
            if (bundle.containsKey("genresName")) {
                __genresName = bundle.getString("genresName")
                // getString can return null even when the key exists, for example after
                // putString("genresName", null), so that case is rejected separately. After this
                // check the smart cast lets the value pass as a non-null String.
                if (__genresName == null) {
                    throw IllegalArgumentException("Argument \"genresName\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"genresName\" is missing and does not have an android:defaultValue")
            }
            return DetailGenresFragmentArgs(__genresId, __genresName)
        }
    }
}
