package app.media

import android.content.Context
import java.io.File

class DataFolder {

    private val folderName = "Data"
    private val dir: File

    private constructor(context: Context) {
        val dir: File
        val path = context.filesDir.absolutePath
        // Avoids a doubled slash when filesDir already ends with one.
        if (path.endsWith("/")) {
            dir = File(path + folderName)
        } else {
            dir = File(path + "/" + folderName)
        }
        this.dir = dir

        // mkdirs also creates any missing parent directories.
        if (!(this.dir.exists())) {
            dir.mkdirs()
        }
    }

    companion object {

        private var instance: DataFolder? = null

        /**
         * Built on the first call only; contexts passed later are ignored.
         */
        fun get(context: Context): DataFolder {
            if (instance == null) {
                instance = DataFolder(context)
            }
            return instance!!
        }
    }
}
