/*
 * Builds navigation directions for the moves out of the library screen, each tied to a fixed
 * action id. The companion functions are the only way in: each returns a NavDirections whose
 * getArguments packs its constructor values into a new Bundle under fixed keys. The search move
 * has no arguments, so it uses the library's ActionOnlyNavDirections. The private classes compare
 * and hash by their argument values, so two directions with the same ids are equal.
 */
package com.cyraren.lagusleep.ui.fragment.library

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.cyraren.lagusleep.R

/**
 * The private constructor means no instance is ever made; the class only groups the companion
 * factories and the private direction types.
 */
class LibraryFragmentDirections private constructor() {
    companion object {
        fun actionToDetailAlbum(albumId: Int, artistId: Int): NavDirections {
            return LibraryFragmentDirections.ActionNavLibraryToDetailAlbumFragment(albumId, artistId)
        }

        fun actionToDetailArtist(artistId: Int): NavDirections {
            return LibraryFragmentDirections.ActionNavLibraryToDetailArtistFragment(artistId)
        }

        fun actionToDetailGenres(genresId: Int, genresName: String): NavDirections {
            return LibraryFragmentDirections.ActionNavLibraryToDetailGenresFragment(genresId, genresName)
        }

        /**
         * With no arguments to carry, only the action id is passed, and the Bundle it yields is
         * empty.
         */
        fun actionToSearch(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_nav_library_to_searchFragment)
        }
    }

    private class ActionNavLibraryToDetailAlbumFragment(private val albumId: Int, private val artistId: Int) : NavDirections {
        override fun getActionId(): Int {
            return R.id.action_nav_library_to_detailAlbumFragment
        }

        /**
         * Combines both ids in the usual 31-based way, e.g. albumId 2 and artistId 5 give 31 * 2 +
         * 5 = 67, matching the two fields equals compares.
         */
        override fun hashCode(): Int {
            var result = albumId
            result = 31 * result + artistId
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionNavLibraryToDetailAlbumFragment) return false

            if (albumId != other.albumId) return false
            if (artistId != other.artistId) return false

            return true
        }

        override fun toString(): String {
            return "ActionNavLibraryToDetailAlbumFragment(albumId=$albumId, artistId=$artistId)"
        }

        /**
         * Each call builds a fresh Bundle, so callers that change it do not touch the stored
         * values.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("albumId", this.albumId)
            result.putInt("artistId", this.artistId)
            return result
        }
    }

    private class ActionNavLibraryToDetailArtistFragment(private val artistId: Int) : NavDirections {
        override fun getActionId(): Int {
            return R.id.action_nav_library_to_detailArtistFragment
        }

        /**
         * The single field is the whole hash, in line with equals, which checks only artistId.
         */
        override fun hashCode(): Int {
            return artistId
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionNavLibraryToDetailArtistFragment) return false

            if (artistId != other.artistId) return false

            return true
        }

        override fun toString(): String {
            return "ActionNavLibraryToDetailArtistFragment(artistId=$artistId)"
        }

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("artistId", this.artistId)
            return result
        }
    }

    private class ActionNavLibraryToDetailGenresFragment(private val genresId: Int, private val genresName: String) : NavDirections {
        override fun getActionId(): Int {
            return R.id.action_nav_library_to_detailGenresFragment
        }

        /**
         * genresName is a non-null String here, so its hashCode needs no null guard; genresId 1
         * gives 31 + genresName.hashCode().
         */
        override fun hashCode(): Int {
            var result = genresId
            result = 31 * result + genresName.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActionNavLibraryToDetailGenresFragment) return false

            if (genresId != other.genresId) return false
            if (genresName != other.genresName) return false

            return true
        }

        override fun toString(): String {
            return "ActionNavLibraryToDetailGenresFragment(genresId=$genresId, genresName=$genresName)"
        }

        /**
         * The id goes in as an Int and the name as a String, each under its own key.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putInt("genresId", this.genresId)
            result.putString("genresName", this.genresName)
            return result
        }
    }
}
