/*
 * Shows file details for a Song passed in through newInstance. onCreateDialog first sets every
 * label to "-". If the song's file exists, it fills in the name, path and size right away and
 * starts ReadHeaderTask on the thread pool to read the audio header. onPostExecute then writes the
 * format, length, bit rate and sampling rate, or only the song's stored duration if the header
 * could not be read. The TextView fields and activity are shared between onCreateDialog and the
 * task, which updates them after the dialog is already built.
 */
package com.cyraren.lagusleep.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.audio.AudioUtils
import app.audio.LyricsFetcher
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song
import com.afollestad.materialdialogs.MaterialDialog
import java.io.File
import java.io.IOException
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.audio.AudioHeader
import org.jaudiotagger.audio.exceptions.CannotReadException
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException
import org.jaudiotagger.tag.TagException

class SongDetailDialog : DialogFragment() {

    /**
     * Captured in onCreateDialog and used again by the task when it finishes, to load label
     * strings.
     */
    private var activity: Activity? = null
    /**
     * Null when newInstance got null; then every label stays "-".
     */
    private var song: Song? = null

    /**
     * These four views are kept as fields, unlike name, path and size, because the background task
     * writes to them later.
     */
    private var fileFormatView: TextView? = null
    private var trackLengthView: TextView? = null
    private var bitrateView: TextView? = null
    private var samplingRateView: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        activity = getActivity()
        song = arguments!!.getParcelable(EXTRA_SONG)

        // Initialize custom view and views
        val rootBuilder = MaterialDialog.Builder(activity!!)
        val rootDialog = rootBuilder
            .customView(R.layout.dialog_file_details, true)
            .positiveText(android.R.string.ok)
            .build()

        // customView exists because the builder was given a layout resource; true wraps it in a
        // scroll view.
        val root = rootDialog.customView!!
        val fileNameView = root.findViewById<TextView>(R.id.file_name)
        val filePathView = root.findViewById<TextView>(R.id.file_path)
        val fileSizeView = root.findViewById<TextView>(R.id.file_size)
        fileFormatView = root.findViewById<TextView>(R.id.file_format)
        trackLengthView = root.findViewById<TextView>(R.id.track_length)
        bitrateView = root.findViewById<TextView>(R.id.bitrate)
        samplingRateView = root.findViewById<TextView>(R.id.sampling_rate)

        // Placeholder "-" for each label until a real value is known; it stays wherever no value
        // is found.
        fileNameView.text = formatLabel(activity!!, R.string.label_file_name, "-")
        filePathView.text = formatLabel(activity!!, R.string.label_file_path, "-")
        fileSizeView.text = formatLabel(activity!!, R.string.label_file_size, "-")
        fileFormatView?.text = formatLabel(activity!!, R.string.label_file_format, "-")
        trackLengthView?.text = formatLabel(activity!!, R.string.label_track_length, "-")
        bitrateView?.text = formatLabel(activity!!, R.string.label_bit_rate, "-")
        samplingRateView?.text = formatLabel(activity!!, R.string.label_sampling_rate, "-")

        // Populate initial data
        if (song != null) {
            val songPath = song!!.path

            // Obtain actual file and information if available
            val file = File(songPath)
            // Chooses the data source: an existing file gives its name, absolute path, size and a
            // header read; a missing file gives only the song title and stored duration.
            if (file.exists()) {
                fileNameView.text = formatLabel(activity!!, R.string.label_file_name, file.name)
                filePathView.text = formatLabel(activity!!, R.string.label_file_path, file.absolutePath)
                fileSizeView.text = formatLabel(activity!!, R.string.label_file_size,
                        AudioUtils.formatBytes(file.length()))

                // Read media header
                ReadHeaderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file)

            } else {
                // Here path, size, format, bit rate and sampling rate remain "-".
                fileNameView.text = formatLabel(activity!!, R.string.label_file_name, song!!.title)

                // Track length
                trackLengthView?.text = formatLabel(activity!!, R.string.label_track_length,
                        LyricsFetcher.formatDuration(song!!.duration))
            }
        }

        return rootDialog
    }

    /**
     * Inner class so it can reach the dialog's view fields; doInBackground runs off the main
     * thread and onPostExecute runs back on it.
     */
    private inner class ReadHeaderTask : AsyncTask<File, Void, AudioHeader?>() {

        /**
         * Only the first file is used; a null file returns a null header.
         */
        override fun doInBackground(vararg files: File?): AudioHeader? {
            val file = files[0]

            var header: AudioHeader? = null
            if (file != null) {
                try {
                    // Any of the exceptions caught below leaves header null, which onPostExecute
                    // treats as unreadable; other exceptions are not caught.
                    val audioFile = AudioFileIO.read(file)

                    header = audioFile.audioHeader
                } catch (e: CannotReadException) {
                    // Ignore
                } catch (e: IOException) {
                    // Ignore
                } catch (e: TagException) {
                    // Ignore
                } catch (e: ReadOnlyFileException) {
                    // Ignore
                } catch (e: InvalidAudioFrameException) {
                    // Ignore
                }
            }

            return header
        }

        override fun onPostExecute(header: AudioHeader?) {
            super.onPostExecute(header)

            // trackLength is in seconds and is multiplied by 1000, so a 215-second track is passed
            // as 215000, the same unit formatDuration gets from song.duration. Bit rate and sample
            // rate get their units added by string concatenation. Without a header, only the
            // length is filled in, from the song.
            if (header != null) {
                // File format
                fileFormatView!!.text = formatLabel(activity!!, R.string.label_file_format,
                        header.format)

                // Track length
                trackLengthView!!.text = formatLabel(activity!!, R.string.label_track_length,
                        LyricsFetcher.formatDuration(header.trackLength * 1000.toLong()))

                // Bitrate
                bitrateView!!.text = formatLabel(activity!!, R.string.label_bit_rate,
                        header.bitRate + " kb/s")

                // Sampling rate
                samplingRateView!!.text = formatLabel(activity!!, R.string.label_sampling_rate,
                        header.sampleRate + " Hz")
            } else {
                // Track length
                trackLengthView!!.text = formatLabel(activity!!, R.string.label_track_length,
                        LyricsFetcher.formatDuration(song!!.duration))
            }
        }
    }

    companion object {

        private const val EXTRA_SONG = "song"

        /**
         * Stores song under EXTRA_SONG; onCreateDialog needs these arguments, so create the dialog
         * through this method.
         */
        fun newInstance(song: Song?): SongDetailDialog {
            val fragment = SongDetailDialog()

            val args = Bundle()
            args.putParcelable(EXTRA_SONG, song)
            fragment.arguments = args

            return fragment
        }

        /**
         * Builds "<b>Label: </b>value" and parses it as HTML, so "File name" with "a.mp3" shows a
         * bold "File name: " then a.mp3; a null value shows as the text "null".
         */
        private fun formatLabel(context: Context, labelRes: Int, value: String?): Spanned {
            return Html.fromHtml(
                    "<b>" + context.resources.getString(labelRes) + ": </b>" + value)
        }
    }
}
