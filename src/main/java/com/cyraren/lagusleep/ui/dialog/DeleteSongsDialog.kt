/*
 * Asks the user to confirm deleting one or more songs. Both factories store a song list under
 * "songs". onCreateDialog picks a singular or plural title and message from the list size. The
 * positive button deletes through LyricsFetcher.deleteSongs and then notifies the optional
 * callback. The callback lives only in a field set by setCallback, not in the arguments.
 */
package com.cyraren.lagusleep.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import app.callback.ActionCallback
import app.audio.LyricsFetcher
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song
import java.util.ArrayList

/**
 * The dialog that allows a user to delete a song.
 *
 */
class DeleteSongsDialog : DialogFragment() {

    /**
     * Null means nobody is notified after deletion.
     */
    private var callback: ActionCallback? = null

    companion object {

        /**
         * Wraps the single song in a list so one code path handles both cases.
         */
        fun newInstance(song: Song): DeleteSongsDialog {
            val songs = ArrayList<Song>()
            songs.add(song)
            return newInstanceForSongs(songs)
        }

        fun newInstanceForSongs(songs: ArrayList<Song>?): DeleteSongsDialog {
            val fragment = DeleteSongsDialog()
            val args = Bundle()
            args.putParcelableArrayList("songs", songs)
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! requires arguments from a factory with a non-null list.
        val songs = arguments!!.getParcelableArrayList<Song>("songs")!!

        val title: Int
        var contentText: Spanned
        // Example: 3 songs gives delete_songs_title with 3 formatted into delete_x_songs; 1 song
        // puts that song's title into delete_song_x. An empty list takes the else branch, where
        // songs[0] throws.
        if (songs.size > 1) {
            title = R.string.delete_songs_title
            // Html.fromHtml renders any markup contained in the formatted string resource.
            contentText = Html.fromHtml(getString(R.string.delete_x_songs, songs.size))
        } else {
            title = R.string.delete_song_title
            contentText = Html.fromHtml(getString(R.string.delete_song_x, songs[0].title))
        }
        val builder = MaterialDialog.Builder(activity!!)
        builder.title(title)
        builder.content(contentText)
        builder.positiveText(R.string.delete_action)
        builder.negativeText(android.R.string.cancel)
        builder.onPositive(object : MaterialDialog.SingleButtonCallback {
            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                // If the fragment is detached when the click arrives, deletion is skipped and the
                // callback is not called.
                if (activity != null) {
                    LyricsFetcher.deleteSongs(activity!!, songs)
                    callback?.onComplete()
                }
            }

        })
        return builder.build()
    }

    fun setCallback(callback: ActionCallback?) {
        this.callback = callback
    }

}
