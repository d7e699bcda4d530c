package app.audio

import android.content.Context
import android.util.Base64
import app.core.util.BroadcastHelper
import org.json.JSONObject
import java.util.Date

object PayloadBuilder {

    fun buildPushPayload(context: Context, type: String?, typePush: String?, itemId: String?): String {
        // Seconds since the epoch.
        val timeSeconds = Date().time / 1000
        var code = 0
        try {
            // Falls back to 0 when the version code lookup throws.
            code = BroadcastHelper.getVersionCode(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val prefs = AppPreferences.getInstance(context)
        val sessionToken = prefs!!.getSessionToken()
        // Base64.DEFAULT inserts line breaks, so the encoded token ends with "\n".
        val configB64 = Base64.encodeToString(sessionToken.toByteArray(), Base64.DEFAULT)

        val json = JSONObject()
        // Key names for time and package come from AppConfig rather than being fixed here.
        json.put(AppConfig.timeKey, timeSeconds)
        json.put(AppConfig.packageKey, context.packageName)
        json.put("info", configB64)
        // The same version code is sent under both "ver" and "code".
        json.put("ver", code)
        json.put("code", code)
        json.put("type_push", typePush)
        json.put("item_id", itemId)
        json.put("type", type)

        return json.toString()
    }

    /**
     * Same fields as buildPushPayload except "ver" and the push-specific type and item fields.
     */
    fun buildInfoPayload(context: Context): String {
        val timeSeconds = Date().time / 1000
        var code = 0
        try {
            code = BroadcastHelper.getVersionCode(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppPreferences.getInstance(context)

        val prefs = AppPreferences.getInstance(context)
        val sessionToken = prefs!!.getSessionToken()
        val configB64 = Base64.encodeToString(sessionToken.toByteArray(), Base64.DEFAULT)

        val json = JSONObject()
        json.put(AppConfig.timeKey, timeSeconds)
        json.put(AppConfig.packageKey, context.packageName)
        json.put("info", configB64)
        json.put("code", code)
        return json.toString()
    }
}
