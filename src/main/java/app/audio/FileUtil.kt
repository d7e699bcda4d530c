package app.audio

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object FileUtil {

    @Throws(IOException::class)
    fun readStream(stream: InputStream?): String {
        // Decodes with the platform default charset.
        val reader = BufferedReader(InputStreamReader(stream))
        val builder = StringBuilder()
        var line = reader.readLine()
        // Lines are joined with "\n" and no trailing newline, so "\r\n" endings come back as "\n".
        while (line != null) {
            if (builder.isNotEmpty()) {
                builder.append("\n")
            }
            builder.append(line)
            line = reader.readLine()
        }
        // Closing the reader also closes the stream passed in.
        reader.close()
        return builder.toString()
    }

    @JvmStatic
    fun stripExtension(str: String?): String? {
        if (str == null) return null

        // Only the part after the last dot is removed: "a.tar.gz" gives "a.tar", ".nomedia" gives
        // "".
        var pos = str.lastIndexOf('.')
        if (pos != -1) {
            return str.substring(0, pos)
        }
        return str
    }

    @JvmStatic
    @Throws(IOException::class)
    fun readFile(file: File?): String {
        val stream = FileInputStream(file)
        val data = readStream(stream)
        stream.close()
        return data
    }
}
