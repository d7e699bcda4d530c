/*
 * Lets the user trim an audio file and save the selection as a new file. EditRingtoneActivity
 * decodes the file on a background thread and keeps the selection as startFrame and endFrame.
 * updateDisplay keeps the markers, waveform and seconds fields in step, and a worker thread feeds
 * the selection to an AudioTrack for playback. Saving walks through FileSaveDialog,
 * SaveEffectDialog and SavingEffectDialog; then SaveRingtoneThread writes the file off the main
 * thread and posts each outcome back through the activity's main-thread handler. The thread
 * dereferences handler, mSoundFile and progressDialog with !!, so all three must be set before it
 * starts.
 */
package com.cyraren.lagusleep.ui.activity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.audio.AppConfig
import app.audio.AudioUtils
import app.audio.LyricsFetcher
import app.databinding.AbstractCutterBinding
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song
import com.cyraren.lagusleep.ui.dialog.AfterSavedDialog
import com.cyraren.lagusleep.ui.dialog.FileSaveDialog
import com.cyraren.lagusleep.ui.dialog.SaveEffectDialog
import com.cyraren.lagusleep.ui.dialog.SavingEffectDialog
import com.cyraren.lagusleep.ui.widget.mp3cutter.MarkerView
import com.cyraren.lagusleep.ui.widget.playpause.PlayPauseDrawable
import com.cyraren.lagusleep.ui.widget.soundfile.SoundFile
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

    /**
     * Worker that writes frames mStartPos up to mEndPos of the loaded sound as .m4a, falls back to
     * .wav when that write throws, then decodes the result again to check it. Each final outcome
     * is posted as one of the runnables below, so the error and success dialogs appear on the main
     * thread.
     */
    class SaveRingtoneThread(
        private val activity: EditRingtoneActivity,
        private val titleEdit: CharSequence,
        private val mStartPos: Int, private val mEndPos: Int, private val mNewFileKind: Int
    ) :
        Thread() {
        override fun run() {
            // Try AAC first.
            var outPath: String? = activity.createOutputPath(titleEdit, ".m4a")
            // A null path means every name up to "title 99" is taken; the user sees
            // no_unique_filename and nothing is written.
            if (outPath == null) {
                val runnable: ReportNoUniqueFilename = ReportNoUniqueFilename()
                activity.handler!!.post(runnable)
                return
            }
            var outFile: File = File(outPath)
            var fallbackToWAV = false
            // writeFile takes a start frame and a frame count, so a selection from frame 100 to
            // frame 400 writes 300 frames.
            try {
                // Write the new file
                activity.mSoundFile!!.writeFile(outFile, mStartPos, mEndPos - mStartPos)
            } catch (e: Exception) {
                // remember that we might have to fall back
                // on the following alternative format.
                if (outFile.exists()) {
                    // A partial .m4a is removed so no broken file stays in the storage folder.
                    outFile.delete()
                }
                val writer = StringWriter()
                e.printStackTrace(PrintWriter(writer))
                fallbackToWAV = true
            }
            if (fallbackToWAV) {
                // A fresh name is looked up for .wav, because createOutputPath checks free names
                // per extension.
                outPath = activity.createOutputPath(titleEdit, ".wav")
                if (outPath == null) {
                    val runnable: ReportNoUniqueFilenameRetry =
                        ReportNoUniqueFilenameRetry()
                    activity.handler!!.post(runnable)
                    return
                }
                outFile = File(outPath)
                try {
                    // create the .wav file
                    activity.mSoundFile!!.writeWav(outFile, mStartPos, mEndPos - mStartPos)
                } catch (e: Exception) {
                    // log the error and report it
                    val message: CharSequence
                    activity.progressDialog!!.dismiss()
                    if (outFile.exists()) {
                        outFile.delete()
                    }
                    activity.logError(e.toString())
                    activity.runOnUiThread (ShowInfoAfterSave())
                    // Only this exact message text selects the out-of-space string; any other
                    // failure uses write_error.
                    message = if ((e.message != null)
                        && (e.message == "No space left on device")
                    ) {
                        activity.resources.getText(R.string.no_space_error)
                    } else {
                        activity.resources.getText(R.string.write_error)
                    }
                    val runnable: ReportWriteFailure =
                        ReportWriteFailure(e, message)
                    activity.handler!!.post(runnable)
                    return
                }
            }
            try {
                // Decoding the written file again confirms that it can be read; ACCEPT_ALL answers
                // true to every progress report.
                SoundFile.create(outPath, AcceptAllProgress.ACCEPT_ALL)
            } catch (e: Exception) {
                activity.progressDialog!!.dismiss()
                e.printStackTrace()
                activity.logError(e.toString())
                activity.runOnUiThread (ShowInfoAfterFailure())
                val runnable: ReportSaveError = ReportSaveError(e)
                activity.handler!!.post(runnable)
                return
            }
            // outPath is non-null here, coming from either the .m4a branch or the .wav branch.
            activity.progressDialog!!.dismiss()
            val runnable: FinishSaveSuccess = FinishSaveSuccess(outPath)
            activity.handler!!.post(runnable)
        }

        private inner class ReportNoUniqueFilenameRetry : Runnable {
            override fun run() {
                activity.showError(Exception(), R.string.no_unique_filename)
            }
        }

        /**
         * This runnable and ShowInfoAfterSave both put the activity's info line back on the main
         * thread.
         */
        private inner class ShowInfoAfterFailure : Runnable {
            override fun run() {
                activity.binding!!.infoText.setText(activity.infoMessage)
            }
        }

        private inner class ShowInfoAfterSave : Runnable {
            override fun run() {
                activity.binding!!.infoText.setText(activity.infoMessage)
            }
        }

        // Displays an error message when the output file could not be written,
        // e.g. because the storage ran out of space.
        private inner class ReportWriteFailure : Runnable {
            private var error: Exception
            private var text: CharSequence

            constructor(error: Exception, text: CharSequence) {
                this.error = error
                this.text = text
            }

            override fun run() {
                activity.showError(error, text)
            }
        }

        /**
         * Hands the final path to showSaved together with the thread's titleEdit and mNewFileKind.
         */
        private inner class FinishSaveSuccess: Runnable {
            private var outPath: String

            constructor(outPath: String) {
                this.outPath = outPath
            }

            override fun run() {
                activity.showSaved(titleEdit, outPath, mNewFileKind)
            }
        }

        private inner class ReportNoUniqueFilename : Runnable {
            override fun run() {
                activity.showError(Exception(), R.string.no_unique_filename)
            }
        }

        /**
         * Used when the written file fails to decode; its message is always write_error.
         */
        private inner class ReportSaveError : Runnable {
            private var error: Exception

            constructor(error: Exception) {
                this.error = error
            }

            override fun run() {
                activity.showError(error, activity.resources.getText(R.string.write_error))
            }
        }

        /**
         * Progress listener that answers true to every report; the verification decode uses it.
         */
        internal class AcceptAllProgress : SoundFile.ProgressListener {
            override fun reportProgress(fractionComplete: Double): Boolean {
                return true
            }

            companion object {
                val ACCEPT_ALL: AcceptAllProgress = AcceptAllProgress()
            }
        }
    }

/**
 * Ringtone editor: shows the waveform of the file in the "data" extra, lets the start and end
 * markers (or the two time fields, in seconds) pick a selection, plays it, and saves it through
 * SaveRingtoneThread. Positions are kept in SoundFile frames.
 */
class EditRingtoneActivity : AppCompatActivity(), MarkerView.MarkerListener {
    /**
     * These five are public because SaveRingtoneThread and its runnables read them. progressDialog
     * first holds the loading dialog, and holds the saving dialog once saveRingtone runs.
     */
    var binding: AbstractCutterBinding? = null
    var handler: Handler? = null
    var mSoundFile: SoundFile? = null
    var progressDialog: Dialog? = null
    var infoMessage: CharSequence? = null

    private var filename = ""
    private var title = ""
    /**
     * True when the activity was launched with was_get_content_intent; showSaved then returns the
     * file as a result instead of showing AfterSavedDialog.
     */
    private var wasGetContentIntent = false
    /**
     * Returned from each decode progress report; cancelling the loading dialog or onDestroy sets
     * it to false.
     */
    private var loadingKeepGoing = true
    /**
     * Selection bounds in SoundFile frames. Every setter in this class keeps 0 ≤ startFrame ≤
     * endFrame ≤ numFrames.
     */
    private var startFrame = 0
    private var endFrame = 0
    /**
     * Pointer x and marker frame captured when a marker drag begins; each move is measured from
     * these two values.
     */
    private var touchStartX = 0f
    private var touchStartFrame = 0
    private var savingDialog: SavingEffectDialog? = null
    /**
     * True while updateDisplay writes the time fields, so TimeWatcher ignores those programmatic
     * edits.
     */
    private var updatingTexts = false
    /**
     * Volatile because the playback writer thread polls it to know when to stop.
     */
    @Volatile
    private var playing = false
    /**
     * Frame where the current playback began; playbackCursor adds the track's progress to it.
     */
    private var playStartFrame = 0
    private var audioTrack: AudioTrack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Main-thread handler. A MSG_FILE_NAME message opens the save-location dialog with the
        // message's obj as the name, and only that message is reported as handled.
        handler = Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == MSG_FILE_NAME) askSaveLocation(msg.obj.toString())
            msg.what == MSG_FILE_NAME
        }
        wasGetContentIntent = intent.getBooleanExtra("was_get_content_intent", false)
        filename = intent.getStringExtra("data") ?: ""
        title = File(filename).nameWithoutExtension
        val b: AbstractCutterBinding = DataBindingUtil.setContentView(this, R.layout.activity_editor)
        binding = b
        setSupportActionBar(b.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = title
        b.startMarker.listener = this
        b.endMarker.listener = this
        b.playPauseButton.setOnClickListener { if (playing) stopPlayback() else startPlayback() }
        b.prevButton.setOnClickListener { moveSelection(-1.0) }
        b.nextButton.setOnClickListener { moveSelection(1.0) }
        b.refreshButton.setOnClickListener { resetSelection() }
        b.saveButton.setOnClickListener { onSave() }
        b.startText.addTextChangedListener(TimeWatcher(b.startText, true))
        b.endText.addTextChangedListener(TimeWatcher(b.endText, false))
        // Each layout change of the waveform re-runs updateDisplay, which recomputes the marker
        // pixels from the current frames.
        b.waveform.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateDisplay() }
        loadFromFile()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        stopPlayback()
        // A decode that is still running receives false at its next progress report.
        loadingKeepGoing = false
        progressDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Decodes filename on a new thread while a cancellable progress dialog shows the fraction
     * done; the result reaches the main thread through handler.
     */
    private fun loadFromFile() {
        loadingKeepGoing = true
        val dialog = ProgressDialog(this)
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        dialog.setMessage(getString(R.string.loading))
        dialog.setOnCancelListener { loadingKeepGoing = false }
        dialog.show()
        progressDialog = dialog
        val listener = object : SoundFile.ProgressListener {
            override fun reportProgress(fractionComplete: Double): Boolean {
                // The dialog's max is left at its default of 100, so a fraction of 0.37 shows as
                // 37.
                handler?.post { dialog.progress = (dialog.max * fractionComplete).toInt() }
                return loadingKeepGoing
            }
        }
        Thread {
            try {
                val soundFile = SoundFile.create(filename, listener)
                handler?.post {
                    dialog.dismiss()
                    // A null result while loadingKeepGoing is still true is reported as a file
                    // error; after a cancel or onDestroy the activity just finishes.
                    when {
                        soundFile != null -> {
                            mSoundFile = soundFile
                            finishOpeningSoundFile()
                        }
                        loadingKeepGoing -> showError(Exception(filename), R.string.file_error)
                        else -> finish()
                    }
                }
            } catch (e: Exception) {
                logError(e.toString())
                handler?.post {
                    dialog.dismiss()
                    showError(e, R.string.file_error)
                }
            }
        }.start()
    }

    private fun finishOpeningSoundFile() {
        val soundFile = mSoundFile ?: return
        binding?.waveform?.setSoundFile(soundFile)
        // Gives an info line such as "44100 Hz, 2 ch, " followed by the total duration, which is
        // passed to LyricsFetcher.formatDuration in milliseconds.
        infoMessage = "${soundFile.sampleRate} Hz, ${soundFile.channels} ch, " +
            LyricsFetcher.formatDuration((soundFile.framesToSeconds(soundFile.numFrames) * 1000).toLong())
        binding?.infoText?.text = infoMessage
        resetSelection()
    }

    private fun resetSelection() {
        val soundFile = mSoundFile ?: return
        stopPlayback()
        startFrame = 0
        // The default selection is the first 15 seconds, or the whole file when it is shorter: a
        // 10-second file is selected in full.
        endFrame = minOf(soundFile.numFrames, soundFile.secondsToFrames(DEFAULT_LENGTH_SECONDS))
        updateDisplay(true)
    }

    private fun moveSelection(seconds: Double) {
        val soundFile = mSoundFile ?: return
        val length = endFrame - startFrame
        // Shifts the selection by whole seconds without changing its length; abs and signum mean
        // secondsToFrames only ever sees a positive amount. The clamp keeps the end inside the
        // file: with numFrames 1000 and length 200, a start of 900 is pulled back to 800, so
        // endFrame is 1000.
        startFrame = (startFrame + soundFile.secondsToFrames(Math.abs(seconds)) * Math.signum(seconds).toInt())
            .coerceIn(0, soundFile.numFrames - length)
        endFrame = startFrame + length
        updateDisplay(true)
    }

    private fun updateDisplay(texts: Boolean = false) {
        val b = binding ?: return
        val soundFile = mSoundFile ?: return
        val startPx = b.waveform.frameToPixels(startFrame)
        val endPx = b.waveform.frameToPixels(endFrame)
        b.waveform.setParameters(startPx, endPx)
        b.startMarker.translationX = startPx - b.startMarker.width / 2f
        b.endMarker.translationX = endPx - b.endMarker.width / 2f
        updatingTexts = true
        // With texts set to true both fields are rewritten; otherwise a focused field is left
        // alone so the user's typing is not replaced.
        if (texts || !b.startText.hasFocus()) b.startText.setText(formatSeconds(soundFile.framesToSeconds(startFrame)))
        if (texts || !b.endText.hasFocus()) b.endText.setText(formatSeconds(soundFile.framesToSeconds(endFrame)))
        updatingTexts = false
    }

    private fun formatSeconds(seconds: Double): String = String.format(Locale.US, "%.2f", seconds)

    /**
     * Applies typed seconds to one bound only while its field has focus; start selects which
     * bound.
     */
    private inner class TimeWatcher(private val field: EditText, private val start: Boolean) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val soundFile = mSoundFile ?: return
            if (updatingTexts || !field.hasFocus()) return
            // Text that is not a number, such as an empty field, is ignored until it parses.
            val seconds = s.toString().toDoubleOrNull() ?: return
            val frame = soundFile.secondsToFrames(seconds)
            // Start is clamped to [0, endFrame] and end to [startFrame, numFrames]; with endFrame
            // 500, a typed start of 800 becomes 500.
            if (start) startFrame = frame.coerceIn(0, endFrame) else endFrame = frame.coerceIn(startFrame, soundFile.numFrames)
            // Without texts set, the focused field keeps the user's text while the other field is
            // refreshed.
            updateDisplay()
        }
    }

    override fun markerTouchStart(marker: MarkerView, x: Float) {
        touchStartX = x
        // The identity check picks the bound this marker controls.
        touchStartFrame = if (marker === binding?.startMarker) startFrame else endFrame
    }

    override fun markerTouchMove(marker: MarkerView, x: Float) {
        val b = binding ?: return
        val soundFile = mSoundFile ?: return
        // The target pixel is the marker's starting pixel plus the drag distance: a 30 px drag to
        // the right from pixel 100 targets pixel 130, which is then converted back to a frame.
        val frame = b.waveform.pixelsToFrame((b.waveform.frameToPixels(touchStartFrame) + x - touchStartX).toInt())
        if (marker === b.startMarker) startFrame = frame.coerceIn(0, endFrame)
        else endFrame = frame.coerceIn(startFrame, soundFile.numFrames)
        updateDisplay(true)
    }

    override fun markerTouchEnd(marker: MarkerView) {
        updateDisplay(true)
    }

    /**
     * Plays only the selection. Its samples are fetched up front and streamed to a new AudioTrack
     * by a worker thread in chunks of at most 4096.
     */
    private fun startPlayback() {
        val soundFile = mSoundFile ?: return
        val samples = soundFile.getSamples(startFrame, endFrame - startFrame)
        // An empty selection returns before any track or thread is created.
        if (samples.isEmpty()) return
        val channelMask = if (soundFile.channels == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO
        val minBuffer = AudioTrack.getMinBufferSize(soundFile.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT)
        // Mono files use the mono mask and any other channel count uses stereo; the buffer is at
        // least 8192 bytes even when the reported minimum is smaller.
        val track = AudioTrack(AudioManager.STREAM_MUSIC, soundFile.sampleRate, channelMask,
            AudioFormat.ENCODING_PCM_16BIT, maxOf(minBuffer, 8192), AudioTrack.MODE_STREAM)
        audioTrack = track
        playStartFrame = startFrame
        playing = true
        binding?.playPauseButton?.state = PlayPauseDrawable.State.PAUSE
        track.play()
        Thread {
            var offset = 0
            while (playing && offset < samples.size) {
                val written = track.write(samples, offset, minOf(4096, samples.size - offset))
                // A zero or negative result from write ends the loop.
                if (written <= 0) break
                offset += written
            }
            // Stops only if no newer playback has replaced this track, so an old worker cannot
            // stop a later play.
            handler?.post { if (audioTrack === track) stopPlayback() }
        }.start()
        handler?.post(playbackCursor)
    }

    private val playbackCursor: Runnable = object : Runnable {
        override fun run() {
            val track = audioTrack ?: return
            val b = binding ?: return
            // playbackHeadPosition counts audio frames played since play(); dividing it by
            // SoundFile.SAMPLES_PER_FRAME gives the offset added to playStartFrame.
            val frame = playStartFrame + track.playbackHeadPosition / SoundFile.SAMPLES_PER_FRAME
            b.waveform.setPlayback(b.waveform.frameToPixels(frame))
            // Repeats every 50 ms until stopPlayback removes it or audioTrack becomes null.
            handler?.postDelayed(this, 50)
        }
    }

    private fun stopPlayback() {
        // Cleared first so the writer thread leaves its loop. audioTrack is set to null before
        // release, so the worker's posted check and the cursor both find no track.
        playing = false
        handler?.removeCallbacks(playbackCursor)
        audioTrack?.let {
            audioTrack = null
            it.pause()
            it.flush()
            it.release()
        }
        binding?.waveform?.setPlayback(-1)
        binding?.playPauseButton?.state = PlayPauseDrawable.State.PLAY
    }

    private fun onSave() {
        // Saving needs a loaded file and a non-empty selection.
        if (mSoundFile == null || endFrame <= startFrame) return
        stopPlayback()
        val dialog = FileSaveDialog.newInstance(title)
        // The dialog gets a Message targeted at handler with what set to MSG_FILE_NAME; handler
        // routes that message to askSaveLocation.
        dialog.setMessage(Message.obtain(handler, MSG_FILE_NAME))
        dialog.show(supportFragmentManager, "file_save")
    }

    private fun askSaveLocation(name: String) {
        val dialog = SaveEffectDialog()
        dialog.arguments = Bundle().apply {
            putString(SaveEffectDialog.STORAGE_PATH, AppConfig.storageDir)
            putString(SaveEffectDialog.SUGGEST_NAME, name)
            putInt(SaveEffectDialog.TYPE, FILE_KIND_RINGTONE)
        }
        dialog.listener = object : SaveEffectDialog.SaveListener {
            override fun onSave(name: String, type: Int) {
                saveRingtone(name, type)
            }
        }
        dialog.show(supportFragmentManager, "save_effect")
    }

    private fun saveRingtone(name: String, kind: Int) {
        val dialog = SavingEffectDialog()
        dialog.arguments = Bundle().apply { putString(SavingEffectDialog.STORAGE_PATH, AppConfig.storageDir) }
        dialog.show(supportFragmentManager, "saving_effect")
        // Runs the pending show at once so dialog.dialog exists; if it is still null, the previous
        // progressDialog is kept.
        supportFragmentManager.executePendingTransactions()
        savingDialog = dialog
        progressDialog = dialog.dialog ?: progressDialog
        // The thread receives the frames as they are now, so later marker moves do not change what
        // gets written.
        SaveRingtoneThread(this, name, startFrame, endFrame, kind).start()
    }

    private fun dismissSaving() {
        savingDialog?.dismissAllowingStateLoss()
        savingDialog = null
    }

    /** A free path in the storage folder for the title and extension, or null after 100 tries. */
    fun createOutputPath(title: CharSequence, extension: String): String? {
        val dir = File(AppConfig.storageDir)
        dir.mkdirs()
        // Keeps letters, digits, spaces, "_" and "-", so "My:Song!" becomes "MySong", and a title
        // with none of these becomes "ringtone". The candidates run "MySong.m4a", "MySong 1.m4a"
        // and so on up to "MySong 99.m4a".
        val base = title.filter { it.isLetterOrDigit() || it == ' ' || it == '_' || it == '-' }.toString().trim()
            .ifEmpty { "ringtone" }
        for (i in 0 until 100) {
            val file = File(dir, (if (i == 0) base else "$base $i") + extension)
            if (!file.exists()) return file.absolutePath
        }
        return null
    }

    fun logError(message: String) {
        Log.e(TAG, message)
    }

    fun showError(e: Exception, messageResourceId: Int) {
        showError(e, resources.getText(messageResourceId))
    }

    fun showError(e: Exception, message: CharSequence) {
        // Closes any saving dialog first. Pressing OK closes the activity only when no sound was
        // loaded, which is the case after a failed open.
        dismissSaving()
        logError(e.toString())
        AlertDialog.Builder(this)
            .setTitle(R.string.failed)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> if (mSoundFile == null) finish() }
            .setCancelable(false)
            .show()
    }

    fun showSaved(title: CharSequence, outPath: String, kind: Int) {
        dismissSaving()
        val file = File(outPath)
        // The duration comes from the current selection, converted from frames to milliseconds.
        val durationMs = (mSoundFile!!.framesToSeconds(endFrame - startFrame) * 1000).toLong()
        val uri = AudioUtils.insertAudioMedia(this, file, title.toString(), durationMs)
        sendBroadcast(Intent("com.cyraren.lagusleep.ui.activity.activity.ACTION_RECORD_DONE"))
        // When another app asked for content, the result is the URI from insertAudioMedia, or a
        // file URI when that call gives null.
        if (wasGetContentIntent) {
            setResult(RESULT_OK, Intent().setData(uri ?: Uri.fromFile(file)))
            finish()
            return
        }
        AfterSavedDialog.newInstance(savedSong(title.toString(), file, durationMs)).show(supportFragmentManager, "after_saved")
    }

    /**
     * Builds a local Song for AfterSavedDialog, using the absolute path as both path and mediaId.
     */
    private fun savedSong(name: String, file: File, durationMs: Long): Song {
        val song = Song.CREATOR.createEmpty()
        song.title = name
        song.path = file.absolutePath
        song.duration = durationMs
        song.mediaId = file.absolutePath
        song.isLocal = true
        return song
    }

    companion object {
        private const val TAG = "EditRingtoneActivity"
        private const val MSG_FILE_NAME = 1
        private const val DEFAULT_LENGTH_SECONDS = 15.0
        /**
         * Passed as the TYPE argument of SaveEffectDialog.
         */
        const val FILE_KIND_RINGTONE = 0
    }
}
