package app.media.download

import android.content.Context
import android.os.AsyncTask
import app.audio.AppConfig
import com.cyraren.lagusleep.data.model.DownloadModel
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Copies a song into AppConfig.storageDir as "<name with underscores>.mp3": from the URL the
 * player is using when sourcePath is set, else from the model's path; http(s) is downloaded,
 * anything else is read as a local file.
 */
class DownloadTask(
    context: Context,
    private val model: DownloadModel?,
    private val listener: Listener
) : AsyncTask<Void, Int, File?>() {

    interface Listener {
        fun start()
        fun onProgress(progress: Int)
        fun onFailed()
        fun onDownloaded(file: File?)
    }

    override fun onPreExecute() {
        listener.start()
    }

    override fun doInBackground(vararg params: Void?): File? {
        val item = model ?: return null
        val source = item.sourcePath ?: item.path
        val dir = File(AppConfig.storageDir)
        dir.mkdirs()
        val target = File(dir, item.name.replace(" ", "_") + ".mp3")
        val partial = File(dir, target.name + ".part")
        var connection: HttpURLConnection? = null
        try {
            val input: InputStream
            val total: Long
            if (source.startsWith("http://") || source.startsWith("https://")) {
                connection = URL(source).openConnection() as HttpURLConnection
                connection.connectTimeout = 15000
                connection.readTimeout = 15000
                if (connection.responseCode !in 200..299) return null
                input = connection.inputStream
                total = connection.contentLength.toLong()
            } else {
                val file = File(source.removePrefix("file://"))
                input = FileInputStream(file)
                total = file.length()
            }
            input.use { stream ->
                partial.outputStream().use { out ->
                    val buffer = ByteArray(16 * 1024)
                    var done = 0L
                    while (true) {
                        if (isCancelled) return null
                        val n = stream.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        done += n
                        if (total > 0) publishProgress((done * 100 / total).toInt())
                    }
                }
            }
            return if (partial.renameTo(target)) target else null
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            connection?.disconnect()
            if (partial.exists()) partial.delete()
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        values[0]?.let { listener.onProgress(it) }
    }

    override fun onPostExecute(result: File?) {
        if (result != null) listener.onDownloaded(result) else listener.onFailed()
    }

    override fun onCancelled(result: File?) {
        listener.onFailed()
    }
}
