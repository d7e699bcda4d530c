package com.cyraren.lagusleep.ui.activity

import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.ui.widget.soundfile.SoundFile
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

    class SaveRingtoneThread(
        private val activity: EditRingtoneActivity,
        private val titleEdit: CharSequence,
        private val mStartPos: Int, private val mEndPos: Int, private val mNewFileKind: Int
    ) :
        Thread() {
        /**
         * Runs off the UI thread; every UI change is posted to the handler or run via
         * runOnUiThread.
         */
        override fun run() {
            // Try AAC first.
            var outPath: String? = activity.createOutputPath(titleEdit, ".m4a")
            // No free file name for the .m4a output ends the save with an error, without trying
            // WAV.
            if (outPath == null) {
                val runnable: ReportNoUniqueFilename = ReportNoUniqueFilename()
                activity.handler!!.post(runnable)
                return
            }
            var outFile: File = File(outPath)
            var fallbackToWAV = false
            // writeFile takes a start position and a length, so the length is end minus start,
            // e.g. 100 to 250 gives 150.
            try {
                // Write the new file
                activity.mSoundFile!!.writeFile(outFile, mStartPos, mEndPos - mStartPos)
            } catch (e: Exception) {
                // remember that we might have to fall back
                // on the following alternative format.
                if (outFile.exists()) {
                    // A partly written file is removed before the WAV retry so no broken .m4a is
                    // left.
                    outFile.delete()
                }
                val writer = StringWriter()
                e.printStackTrace(PrintWriter(writer))
                fallbackToWAV = true
            }
            // Only reached when the AAC write failed; the WAV path gets its own unique name check.
            if (fallbackToWAV) {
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
                    // Only this exact exception message selects the out-of-space text; any other
                    // gives the generic write error.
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
            // Re-reading the written file checks it can be parsed before reporting success.
            try {
                // The listener always returns true, so loading is never cancelled.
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
            // The dialog is dismissed on every exit except the two no-unique-filename returns.
            activity.progressDialog!!.dismiss()
            val runnable: FinishSaveSuccess = FinishSaveSuccess(outPath)
            activity.handler!!.post(runnable)
        }

        private inner class ReportNoUniqueFilenameRetry : Runnable {
            override fun run() {
                activity.showError(Exception(), R.string.no_unique_filename)
            }
        }

        private inner class ShowInfoAfterFailure : Runnable {
            override fun run() {
                activity.binding!!.info.setText(activity.infoMessage)
            }
        }

        private inner class ShowInfoAfterSave : Runnable {
            override fun run() {
                activity.binding!!.info.setText(activity.infoMessage)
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
         * Progress listener that never cancels; one shared instance is enough since it holds no
         * state.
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
