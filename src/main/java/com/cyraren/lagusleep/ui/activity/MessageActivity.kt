/*
 * Lists the messages stored as JSON in ConfigurationCenterPref, lets the user read them one at a
 * time or mark them all as read, and writes read flags back to the same preference. onCreate
 * builds the views and an empty SectionedRecyclerViewAdapter. Each onResume reloads the list, then
 * opens the message passed under "MessageData" in the intent, if there is one. Item clicks and
 * that intent message both go through showMessageDetail, which marks the entry read in the loaded
 * list, saves it and opens MessageDetailDialog. onItemClick, showMessageDetail and markAllAsRead
 * all use the messages list that loadMessages last parsed.
 */
package com.cyraren.lagusleep.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyraren.lagusleep.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import vellaro.bananaone.data.model.MessageBot
import vellaro.bananaone.ui.dialog.MessageDetailDialog
import vellaro.bananaone.ui.screen.Navigation
import core.common.ui.list.MessageSection
import core.common.ui.list.MessageSection.ItemClickListener
import sdk.config.center.ConfigurationCenterPref
import app.core.util.ToastHelper
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class MessageActivity : Navigation(), ItemClickListener {

    private var recyclerView: RecyclerView? = null
    /**
     * Stays null until loadMessages parses non-empty JSON. Its elements are what setRead changes
     * and what saveMessages serializes back.
     */
    private var messages: MutableList<MessageBot>? = null
    private var adapter: SectionedRecyclerViewAdapter? = null
    private lateinit var prefs: ConfigurationCenterPref

    private lateinit var noMessageLayout: LinearLayout

    /**
     * The subclass captures the generic type MutableList<MessageBot>, so Gson builds MessageBot
     * elements instead of generic maps.
     */
    private class MessageTypeToken : TypeToken<MutableList<MessageBot>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        prefs = ConfigurationCenterPref.getInstance(this)
        setupViews()
    }

    private fun setupViews() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)

        recyclerView = findViewById(R.id.recycleview)
        noMessageLayout = findViewById(R.id.myLayoutNoMessage)
        // Stays hidden until loadMessages decides whether there is anything to show.
        noMessageLayout.visibility = View.GONE
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager

        val itemDecoration = DividerItemDecoration(recyclerView?.context, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.divider)
        itemDecoration.setDrawable(drawable!!)
        recyclerView?.addItemDecoration(itemDecoration)

        adapter = SectionedRecyclerViewAdapter()
        recyclerView?.adapter = adapter
    }

    private fun loadMessages() {
        val gson = Gson()
        val json = prefs.getMessageData()

        // An empty stored string returns early and leaves messages and the adapter sections as
        // they were, so on a first load messages stays null.
        if (json.isEmpty()) {
            noMessageLayout.visibility = View.VISIBLE
            return
        }

        messages = gson.fromJson(json, MessageTypeToken().type)

        // loadMessages runs on every onResume, so the old section is dropped first; without this
        // the list would appear once more per resume.
        adapter!!.removeAllSections()
        if (messages!!.size > 0) {
            val section = MessageSection(context, true, messages, this)
            adapter!!.addSection(section)
            adapter!!.notifyDataSetChanged()
            noMessageLayout.visibility = View.GONE
        } else {
            noMessageLayout.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        openMainActivity(null)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_message, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            R.id.action_mark -> {
                markAllAsRead()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onItemClick(position: Int) {
        // The click position is used directly as an index into messages.
        showMessageDetail(messages!![position], position)
    }

    private fun showMessageDetail(data: MessageBot, position: Int) {
        // Already-read messages, and intent messages with no stored copy (position -1), skip
        // marking and saving, but the dialog still opens.
        if (!data.isRead() && position >= 0) {
            // Marks the list entry at position, not data itself; a message from the intent comes
            // with the position of its stored copy in the loaded list, or -1 when none is stored,
            // and is then only shown.
            messages!![position].setRead(true)
            adapter!!.notifyDataSetChanged()

            // The whole list is written back, so the read flag survives the reload in the next
            // onResume.
            saveMessages()
        }

        val dialog = MessageDetailDialog.newInstance(data)
        dialog.setOnActionListener(MessageDetailListener)
        dialog.show(supportFragmentManager, "Message_detail")
    }

    private fun markAllAsRead() {
        if (messages == null || messages!!.isEmpty()) {
            ToastHelper.getInstance(this).show(getString(R.string.no_message))
            return
        }

        // Refresh and save run only if at least one message changed. The confirmation toast shows
        // either way.
        var shouldReload = false
        for (i in messages!!.indices) {
            if (!messages!![i].isRead()) {
                messages!![i].setRead(true)
                shouldReload = true
            }
        }

        if (shouldReload) {
            adapter!!.notifyDataSetChanged()
            saveMessages()
        }

        ToastHelper.getInstance(this).show(getString(R.string.mark_all_message_as_read))
    }

    private fun saveMessages() {
        val prefs = ConfigurationCenterPref.getInstance(context)
        val messagesJson = Gson().toJson(messages)
        prefs.setMessageData(messagesJson)
    }

    override fun onResume() {
        super.onResume()
        loadMessages()

        // This runs after loadMessages, so the lookup below searches the freshly parsed list. The
        // first entry whose title and description both match gives the position. For example, a
        // match at index 2 passes 2; no match, or a null list, passes -1.
        val bundle = intent.extras
        if (bundle != null) {
            val bot = bundle.getParcelable<MessageBot>("MessageData")
            if (bot != null) {
                showMessageDetail(bot, messages?.indexOfFirst { it.title == bot.title && it.description == bot.description } ?: -1)
            }
            // Swapping in an empty Intent means later resumes find no extras and do not reopen the
            // same dialog.
            setIntent(Intent())
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    /**
     * finish always runs, but MainActivity starts only when a bundle is given. The back path
     * passes null, so it only closes this screen.
     */
    private fun openMainActivity(bundle: Bundle?) {
        val intent = Intent(this, MainActivity::class.java)
        if (bundle != null) {
            intent.putExtra("MessageData", bundle)
            startActivity(intent)
        }
        finish()
    }

    /**
     * One stateless listener is shared by every dialog. data must be non-null, since the !! throws
     * otherwise, and a bundle is built only when action_intent is non-null and non-empty.
     */
    private object MessageDetailListener : MessageDetailDialog.OnActionListener {
        override fun onAction(data: MessageBot?) {
            if (data!!.action_intent != null && data.action_intent!!.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putParcelable("MessageData", data)
            }
        }
    }
}
