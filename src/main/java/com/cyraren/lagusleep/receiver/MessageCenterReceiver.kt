/*
 * Receives broadcasts carrying a MessageBot, shows it as a notification and prepends it to a JSON
 * list kept in ConfigurationCenterPref. onReceive uses openType to choose the activity the
 * notification opens, then saveMessage reads, trims, extends and writes back the stored list.
 * BroadcastHelper.complete runs on every call, even when no message could be read from the intent.
 */
package com.cyraren.lagusleep.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cyraren.lagusleep.ui.activity.MainActivity
import com.cyraren.lagusleep.ui.activity.MessageActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import vellaro.bananaone.data.model.MessageBot
import app.core.util.BroadcastHelper
import sdk.config.center.ConfigurationCenterPref
import app.notification.BotNotifier

class MessageCenterReceiver : BroadcastReceiver() {
    private val maxMessages = 30

    /**
     * 存储消息
     */
    private fun saveMessage(context: Context, bot: MessageBot) {
        val gson = Gson()
        val type = object : TypeToken<List<MessageBot>>() {}.type
        val messages = mutableListOf<MessageBot>()

        val prefs = ConfigurationCenterPref.getInstance(context)
        val messagesJson = prefs.messageData
        // An empty stored string is not parsed, and a parsed null or empty list also leaves
        // messages empty.
        if (!messagesJson.isEmpty()) {
            val oldMessages: List<MessageBot>? = gson.fromJson(messagesJson, type)
            if (oldMessages != null && !oldMessages.isEmpty())
                messages.addAll(oldMessages)
        }
        // Entries past index 29 are dropped before the new one is added, so 35 stored messages
        // become 30, and then 31 are saved.
        if (messages.size > maxMessages) {
            for (i in messages.size - 1 downTo maxMessages)
                messages.removeAt(i)
        }
        // Either branch puts the new message first, so the stored list stays newest first.
        if (!messages.isEmpty()) {
            messages.add(0, bot)
        } else {
            messages.add(bot)
        }
        val newData = gson.toJson(messages)
        ConfigurationCenterPref.getInstance(context).messageData = newData
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.extras != null) {
            val bundle = intent.getBundleExtra("MessageData")
            val bot: MessageBot? = bundle?.getParcelable<MessageBot>("MessageData")
            if (bot != null) {
                // openType 1 opens MessageActivity from the notification; any other value opens
                // MainActivity.
                if (bot.openType == 1) {
                    BotNotifier.show(context, bot, MessageActivity::class.java)
                } else {
                    BotNotifier.show(context, bot, MainActivity::class.java)
                }
                saveMessage(context, bot)
            }
        }
        BroadcastHelper.complete(context, MessageCenterReceiver::class.java)
    }
}
