/*
 * Stateless helpers for an audio player. They format byte sizes, counts and durations, pull a
 * case-insensitive match out of a string, build MD5 hex digests, read screen metrics, check
 * runtime permissions and write audio rows to MediaStore. On the MediaStore path, insertAudioMedia
 * and saveAsRingtone each delete any row with the same file path before inserting a new one.
 * saveAsRingtone can then call setDefaultRingtone, which finds that row again by path to get its
 * id. The object holds no state of its own.
 */
package app.audio

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.media.RingtoneManager
import android.media.audiofx.AudioEffect
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.cyraren.lagusleep.ui.activity.BasePlayerActivity
import com.cyraren.lagusleep.R
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Calendar
import java.util.Random
import kotlin.math.ln
import kotlin.math.pow


object AudioUtils {
    /**
     * Returns the part of input that matches toExtract case-insensitively, keeping input's
     * original casing, or null if either string is null or empty or there is no match. Example:
     * input "Hello World" and toExtract "WORLD" give position 6 and return "World".
     */
    @JvmStatic
    fun extractMatch(input: String?, toExtract: String?): String? {

        var position = -1
        if (toExtract != null && toExtract != "") {
            val extractLower = toExtract.toLowerCase()
            if (input != null && input != "") {
                val match = input.toLowerCase()
                position = if (match.contains(extractLower)) {
                    match.indexOf(extractLower)
                } else {
                    -1
                }
            }
        }
        if (position != -1) {
            // The length comes from toExtract, while the start index comes from the lowercased
            // input.
            return toExtract?.length?.let { input?.substring(position, position + it) }
        }

        return null
    }

    /**
     * Shortens a byte count to whole units of 1024, truncating any fraction. Example: 1536 gives
     * exp 1 and 1536/1024 = 1.5, which is truncated to "1Kb". Values under 1024 come back as the
     * bare number, such as "512".
     */
    @JvmStatic
    fun formatBytes(bytes: Long): String? {
        val unit = 1024
        if (bytes < unit) return "" + bytes.toString()
        val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()
        // exp 1, 2 and 3 select K, M and G.
        val pre = "" + "KMG"[exp - 1].toString()
        return java.lang.String.format("%d%sb", (bytes / unit.toDouble().pow(exp.toDouble())).toInt(), pre)
    }

    /**
     * Returns false as soon as any permission needs a rationale shown. It returns true below API
     * 23, for a null context or for an empty list. The context must be an Activity instance
     * because of the cast.
     */
    @JvmStatic
    fun hasNoRationaleRequired(context: Context?, vararg permissions: String?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                val activity: Activity = context as Activity
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission!!)) return false
            }
        }
        return true
    }

    /**
     * Produces the lowercase hex MD5 of the string's bytes in the platform default charset. It
     * returns an empty string if the MD5 algorithm is unavailable.
     */
    fun md5(s: String): String? {
        try {
            // Create MD5 Hash
            val digest = MessageDigest
                .getInstance("MD5")
            digest.update(s.toByteArray())
            val messageDigest = digest.digest()

            // Create Hex String
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255. For example, byte -1
                // becomes "ff".
                var h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                // Pads single-digit values so each byte takes two characters, such as 10 becoming
                // "0a". This keeps the digest at 32 characters.
                while (h.length < 2) h = "0$h"
                hexString.append(h)
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Fills a new Point with the default display's width in x and height in y.
     */
    fun getScreenSize(context: Context): Point? {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)

        return size
    }

    /**
     * Converts pixels to dp by dividing by densityDpi/160. Example: 100 px at 320 dpi gives 100 /
     * 2 = 50 dp.
     */
    fun pxToDp(px: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return px / (metrics.densityDpi.toFloat() / 160f)
    }

    /**
     * Both arguments are in seconds. The hour field appears when either the total or the current
     * position reaches an hour. Example: tmax 4000 and tcurrent 3725 give "01:02:05", while tmax
     * 300 and tcurrent 125 give "02:05".
     */
    @JvmStatic
    fun formatDuration(tmax: Long, tcurrent: Long): String? {
        val cHours = tcurrent / 3600
        val maxHours = tmax / 3600
        val cMinutes = tcurrent % 3600 / 60
        val cSeconds = tcurrent % 60
        // A non-positive total always shows "00:00", whatever the current position.
        return if (tmax <= 0) java.lang.String.format("%02d:%02d", 0, 0) else if (maxHours <= 0 && cHours <= 0) java.lang.String.format("%02d:%02d", cMinutes, cSeconds) else java.lang.String.format("%02d:%02d:%02d", cHours, cMinutes, cSeconds)
    }

    /**
     * Like formatBytes but uses base 1000 and the suffixes K, M and B, truncating fractions.
     * Example: 2500 gives exp 1 and 2.5, which is truncated to "2K".
     */
    @JvmStatic
    fun formatCount(count: Long): String? {
        val unit = 1000
        if (count < unit) return "" + count.toString()
        val exp = (ln(count.toDouble()) / ln(unit.toDouble())).toInt()
        val pre = "" + "KMB"[exp - 1].toString()
        return java.lang.String.format("%d%s", (count / unit.toDouble().pow(exp.toDouble())).toInt(), pre)
    }

    /**
     * Hides the soft keyboard attached to the SearchView's window, with flags 0.
     */
    @JvmStatic
    fun hideKeyboard(context: Context, searchView: SearchView) {
        val imm = context.getSystemService(
                Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0)
    }

    /**
     * Returns a value in [min, max] with both ends inclusive. max must be at least min, because
     * nextInt needs a positive bound.
     */
    fun randomInRange(min: Int, max: Int): Int {
        return min + Random().nextInt(max - min + 1)
    }

    /**
     * Stops at the first permission that is not granted. It returns true below API 23, for a null
     * context or for an empty list.
     */
    @JvmStatic
    fun arePermissionsGranted(context: Context?, vararg permissions: String?): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission!!) !=
                        PackageManager.PERMISSION_GRANTED) return false
            }
        }
        return true
    }

    /**
     * Registers a saved recording in MediaStore and returns the new row's Uri, or null if the
     * insert fails. Artist and album are set to the app name, and year to the current year.
     */
    @JvmStatic
    fun insertAudioMedia(context: Context, outputFile: File, fileName: String?, duration: Long): Uri? {
        val now: Calendar = Calendar.getInstance()
        val values = ContentValues()

        values.put(MediaStore.Audio.Media.DATA, outputFile.getAbsolutePath())
        values.put(MediaStore.Audio.Media.TITLE, fileName)
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName)
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*")
        values.put(MediaStore.Audio.Media.SIZE, outputFile.length())
        values.put(MediaStore.Audio.Media.IS_MUSIC, true)
        values.put(MediaStore.Audio.Media.DURATION, duration)
        values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name))
        values.put(MediaStore.Audio.Media.ALBUM, context.getString(R.string.app_name))
        values.put(MediaStore.Audio.Media.YEAR, now.get(Calendar.YEAR))
        val uri = MediaStore.Audio.Media.getContentUriForPath(outputFile.absolutePath)
        // Removing any row with the same path first means saving the file again replaces its entry
        // instead of adding a second one.
        context.getContentResolver().delete(
                uri,
                MediaStore.MediaColumns.DATA + "=?", arrayOf(outputFile.absolutePath))
        return context.getContentResolver().insert(uri, values)
    }

    /**
     * Stores the file in MediaStore with the given metadata and can then make it the default for
     * the chosen sound type. The returned value reflects only whether the insert gave a Uri, not
     * the outcome of setDefaultRingtone.
     */
    @JvmStatic
    fun saveAsRingtone(title: String?, artist: String?, album: String?, context: Context, outputFile: File,
                       ringtoneSetType: Int, setRingtone: Boolean): Boolean {
        val now: Calendar = Calendar.getInstance()
        val values = ContentValues()

        values.put(MediaStore.Audio.Media.DATA, outputFile.absolutePath)
        values.put(MediaStore.Audio.Media.TITLE, title)
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, title)
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*")
        values.put(MediaStore.Audio.Media.IS_MUSIC, true)
        values.put(MediaStore.Audio.Media.SIZE, outputFile.length())
        values.put(MediaStore.Audio.Media.YEAR, now.get(Calendar.YEAR))
        // A null artist or album falls back to the app name.
        values.put(MediaStore.Audio.Media.ARTIST, artist?:context.getString(R.string.app_name))
        values.put(MediaStore.Audio.Media.ALBUM, album?:context.getString(R.string.app_name))

        val uri = MediaStore.Audio.Media.getContentUriForPath(outputFile.absolutePath)
        context.getContentResolver().delete(
                uri,
                MediaStore.MediaColumns.DATA + "=?", arrayOf(outputFile.absolutePath))
        val newUri = context.getContentResolver().insert(uri, values)
        // The insert may return null; the failure to notify is then swallowed and the method
        // reports false.
        try {
            context.getContentResolver().notifyChange(newUri,null);
        }catch(e: Exception){}

        // This runs even when the insert returned null. It relies on the earlier insert because it
        // looks the row up by path.
        if (setRingtone)  setDefaultRingtone(context,outputFile,ringtoneSetType)

        return newUri != null
    }

    /**
     * Always returns true.
     */
    @JvmStatic
    fun setDefaultRingtone(context: Context, outputFile: File, ringtoneSetType: Int):Boolean {
        // The default is set to the MediaStore row of the saved file, found by its path.
        val collection = MediaStore.Audio.Media.getContentUriForPath(outputFile.absolutePath)!!
        // If the cursor is null or has no row for the path, the bare collection Uri is used
        // instead of a row Uri.
        val uri = context.contentResolver.query(collection, arrayOf(MediaStore.MediaColumns._ID), MediaStore.MediaColumns.DATA + "=?", arrayOf(outputFile.absolutePath), null)
            ?.use { if (it.moveToFirst()) android.content.ContentUris.withAppendedId(collection, it.getLong(0)) else collection } ?: collection
        // 0 = RINGTONE 1 = ALARM otherwise NOTIFICATION
        if (ringtoneSetType == 0){
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri)
        } else if (ringtoneSetType == 1){
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri)
        } else{
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri)
        }
        return true
    }

    /**
     * Returns the current epoch milliseconds minus the value that TimeUtil's
     * getMillisSinceMonths(3) returns.
     */
    fun getTimeOffset(context: Context?): Long {
        val time= TimeUtil().getMillisSinceMonths(3)
        return System.currentTimeMillis()-time
    }

    /**
     * Opens the system audio effect panel for the given playback session as music content.
     */
    @JvmStatic
    fun openEqualizer(activity: BasePlayerActivity, audioSessionId: Int) {
        // The session id -4 short-circuits to a long toast with the no_audio_ID message, and no
        // intent is sent.
        if(audioSessionId==-4){
        Toast.makeText(activity,
        activity.getResources().getString(com.cyraren.lagusleep.R.string.no_audio_ID),
        Toast.LENGTH_LONG).show();
    }
    else {
        try {
            val effects = Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
            effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId);
            effects.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC)
            // Request code 0 is what the activity receives back in its result callback.
            activity.startActivityForResult(effects, 0);
        } catch (notFound: ActivityNotFoundException) {
            // Reached when no installed app handles the effect control panel action, and shows a
            // short toast instead.
            Toast.makeText(activity,
                    activity.getResources().getString(com.cyraren.lagusleep.R.string.no_equalizer),
                    Toast.LENGTH_SHORT).show();
        }
    }
    }

    /**
     * Only ORIENTATION_LANDSCAPE counts, so portrait and undefined orientations both return false.
     */
    fun isLandscape(resources: Resources): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
}
