package app.audio

import android.os.Environment
import java.util.HashMap

object AppConfig {

    @JvmField
    var timeKey: String
    fun setReserved(bool: String) {

    }
    @JvmField
    var packageKey: String

    var baseUrl: String

    var homeUrl: String

    @JvmField
    var limit: Int

    @JvmField
    var storageDir: String

    var extraParams: Map<String, String>

    var primaryKey = ""

    var secondaryKey = ""

    var tertiaryKey = ""

    /**
     * Runs once, on first access of the object.
     */
    init {
        timeKey = "PARAM_1"
        packageKey = "PARAM_2"
        // Both URLs can be overridden by system properties set before this object is first
        // touched.
        baseUrl = System.getProperty("app.base.url", "http://backend.example")
        homeUrl = System.getProperty("app.home.url", "http://portal.example/home/")
        limit = 14
        storageDir = Environment.getExternalStorageDirectory().toString() + "/Lagu2020"
        // Starts empty.
        extraParams = HashMap()
    }
}
