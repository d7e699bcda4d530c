/*
 * Reports a played item to the server. It builds a push_count payload for the item, URL-safe
 * encodes it and posts it asynchronously; the response and any failure are ignored.
 */
package com.cyraren.lagusleep.services

import android.content.Context
import app.audio.AppConfig
import app.audio.AudioUtils
import app.audio.PayloadBuilder
import app.audio.UrlCoder
import app.network.live.LiveCategoryApiClient
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object PlayCountReporter {
    @JvmField
    var pauseAction = "com.cyraren.lagusleep.services.pause"

    /**
     * 生成播放次数上报数据
     */
    private fun buildPlayCountPayload(context: Context, itemId: String): String? {
        // Any exception while building or encoding is printed and becomes a null payload, which
        // reportPlay still sends.
        try {
            val payload = PayloadBuilder.buildPushPayload(context, "push_count", "play_count", itemId)
            return UrlCoder.encodeUrlSafe(payload)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 上报播放记录
     */
    @JvmStatic
    fun reportPlay(context: Context, itemId: String) {
        val payload = buildPlayCountPayload(context, itemId)
        // The third argument is the MD5 of the current Unix time in seconds, written as a decimal
        // string.
        val call = LiveCategoryApiClient.getInstance()!!.getApi()!!.postData(AppConfig.baseUrl, payload, AudioUtils.md5((Date().time / 1000).toString() + "")!!)!!
        call.enqueue(object : Callback<Any?>{
            override fun onFailure(call: Call<Any?>, t: Throwable) {
            }

            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
            }
        })
    }
}
