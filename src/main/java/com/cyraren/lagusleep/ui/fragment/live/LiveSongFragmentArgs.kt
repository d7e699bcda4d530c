/*
 * Holds the two arguments for the live song screen and rebuilds them from a navigation Bundle,
 * throwing IllegalArgumentException as soon as a required value is absent. Equality and hashing
 * use title and cateId together, so two instances with the same pair are interchangeable.
 */
package com.cyraren.lagusleep.ui.fragment.live

import android.os.Bundle
import androidx.navigation.NavArgs

class LiveSongFragmentArgs(
    public val title: String,
    public val cateId: Int
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes instead of using `is` keeps an instance of a subclass from
        // equalling this one.
        if (other?.javaClass != javaClass) return false

        other as LiveSongFragmentArgs

        if (title != other.title) return false
        if (cateId != other.cateId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // This uses the usual 31-multiplier mix: a title hashing to 2 with cateId 5 gives 31*2+5 =
        // 67.
        result = 31 * result + cateId
        return result
    }

    override fun toString(): String {
        return "LiveSongFragmentArgs(title=$title, cateId=$cateId)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LiveSongFragmentArgs {
            // The class loader is set before any read so the Bundle can unparcel with this class's
            // loader.
            bundle.classLoader = LiveSongFragmentArgs::class.java.classLoader
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
                // containsKey is not enough on its own, because a key stored with a null value
                // still passes it, so null is checked separately.
                if (__title == null) {
                    throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val __cateId : Int
            if (bundle.containsKey("cateId")) {
                // getInt is reached only when the key exists, so its default of 0 never takes the
                // place of a missing value.
                __cateId = bundle.getInt("cateId")
            } else {
                throw IllegalArgumentException("Required argument \"cateId\" is missing and does not have an android:defaultValue")
            }
            return LiveSongFragmentArgs(__title, __cateId)
        }
    }
}
