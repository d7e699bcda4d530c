/*
 * Shows a song's lyrics in a MaterialDialog with a single cancel button. newInstance copies only
 * the title and the lyrics text into the arguments as strings. Missing or empty text is replaced
 * with the failed_to_load_lyric message.
 */
package com.cyraren.lagusleep.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.lyrics.SongLyrics
import com.afollestad.materialdialogs.MaterialDialog

/**
 * Dialog that displays the lyrics of a song.
 *
 */
class LyricsDialog : DialogFragment() {

    companion object {

        fun newInstance(lyrics: SongLyrics): LyricsDialog {
            val fragment = LyricsDialog()
            val args = Bundle()
            // song!! requires the SongLyrics to carry a song; only its title is kept.
            args.putString("title", lyrics.song!!.title)
            args.putString("lyrics", lyrics.text)
            fragment.arguments = args
            return fragment
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var lyrics: CharSequence? = arguments!!.getString("lyrics")

        // Example: a stored text of "" shows failed_to_load_lyric instead of an empty body.
        if (lyrics == null || lyrics.isEmpty()) {
            lyrics = getString(R.string.failed_to_load_lyric)
        }

        val builder = MaterialDialog.Builder(activity!!)
        // The title key is always written by newInstance, so the !! relies on creation through
        // that factory.
        builder.title(arguments!!.getString("title")!!)
        builder.content(lyrics)
        builder.negativeText(getString(R.string.cancel_str))
        return builder.build()
    }

}
