package app.media

import android.content.Context
import android.widget.Toast
import app.audio.AudioUtils
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song
import es.dmoral.toasty.Toasty
import java.io.File

class SetRingtoneTask : android.os.AsyncTask<Void, Void, Boolean> {

    interface Listener {
        fun start()
        fun onSuccess()
        fun onFailure()
    }

    private val type: Int
    private val context: Context
    private val listener: Listener?
    private val song: Song
    private val file: File

    constructor(context: Context, song: Song, file: File, type: Int, listener: Listener?) {
        this.context = context
        this.song = song
        this.file = file
        this.type = type
        this.listener = listener
    }

    override fun onPreExecute() {
        super.onPreExecute()

        // Runs on the main thread before the background save starts.
        listener?.start()
    }

    override fun doInBackground(vararg params: Void): Boolean {
        // Runs off the main thread; the returned flag becomes the result passed to onPostExecute.
        return AudioUtils.saveAsRingtone(song.title, song.artist, song.albumName, context,
                file, type, true)
    }

    override fun onPostExecute(result: Boolean) {
        showResult(result)
    }

    protected fun showResult(result: Boolean) {
        super.onPostExecute(result)

        // The listener is told before any toast is shown.
        listener?.let {
            if (result) it.onSuccess() else it.onFailure()
        }

        // type: 0 = ringtone, 1 = alarm, 2 = notification
        when (type) {
            0 -> if (result)
                Toasty.success(context, R.string.success_set_ringtone, Toast.LENGTH_SHORT)
                        .show()
            else
                Toasty.error(context, R.string.fail_set_ringtone, Toast.LENGTH_SHORT).show()

            1 -> if (result)
                Toasty.success(context, R.string.success_set_alarm, Toast.LENGTH_SHORT).show()
            else
                Toasty.error(context, R.string.fail_set_alarm, Toast.LENGTH_SHORT).show()

            2 -> if (result)
                Toasty.success(context, R.string.success_set_notification,
                        Toast.LENGTH_SHORT).show()
            else
                Toasty.error(context, R.string.fail_set_notification, Toast.LENGTH_SHORT)
                        .show()
        }
    }

}
