/*
 * A dialog that sets or clears a sleep timer: the seek bar value in minutes becomes an RTC_WAKEUP
 * alarm that broadcasts PlayCountReporter.pauseAction. AppPreferences holds the start time in
 * epoch seconds, the chosen minutes and an active flag, so refreshState can rebuild the remaining
 * time whenever the dialog is bound. Setting goes scheduleTimer, which also stores the start time
 * and moves calendar to the fire time, then the minutes and scheduleAlarm. Cancelling writes -1
 * minutes, resets the bar and removes the alarm.
 */
package com.cyraren.lagusleep.ui.dialog

import android.app.AlarmManager
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import app.audio.AppPreferences
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.services.PlayCountReporter
import es.dmoral.toasty.Toasty
import java.util.Calendar

class SleepTimerDialog(mContext: Context) : Dialog(mContext, R.style.MyCustomDlg), View.OnClickListener {

    // View objects
    private var timeText: TextView? = null
    private var cancelText: TextView? = null
    private var setTimerText: TextView? = null
    private var seekBar: SeekBar? = null

    /**
     * Mirrors the seek bar: refreshState loads it with the remaining time and onSetTimer reads it
     * back from the bar.
     */
    private var minutes: Int = 0
    /**
     * refreshState sets it to now and scheduleTimer moves it forward to the fire time, which
     * scheduleAlarm reads.
     */
    private var calendar: Calendar? = null

    /**
     * scheduleAlarm and cancelAlarm both use this code with the same action, so they refer to the
     * same PendingIntent and cancel can find the alarm.
     */
    private val requestCode = 1002
    private val timerPrefs: AppPreferences?

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_timer)
        setCancelable(false)

        timerPrefs = AppPreferences.getInstance(context)

        bindViews()
    }

    private fun bindViews() {
        timeText = findViewById(R.id.myTextViewTime)
        cancelText = findViewById(R.id.myTextViewCancel)
        setTimerText = findViewById(R.id.myTextViewSetTimer)

        cancelText?.setOnClickListener(this)
        setTimerText?.setOnClickListener(this)
        seekBar = findViewById(R.id.mSeekbar)
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                updateLabel(seekBar.progress)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        // Runs on each bind so that a reopened dialog shows the time still left on an earlier
        // timer rather than zero.
        refreshState()
    }

    private fun onSetTimer() {
        minutes = seekBar!!.progress
        // A zero-minute timer is refused with a warning; the stored state and any existing alarm
        // stay as they were.
        if (minutes == 0) {
            Toasty.warning(context, R.string.msg_check_time, Toast.LENGTH_SHORT).show()
            return
        }

        // Must come before scheduleAlarm, because it is what moves calendar from now to the fire
        // time.
        scheduleTimer(minutes)
        timerPrefs!!.setMinutes(minutes)

        // Clears any earlier alarm for the same broadcast before the new one is armed, so only one
        // timer can be pending.
        cancelAlarm(context)
        scheduleAlarm(context, calendar)

        timerPrefs.setActive(true)

        dismiss()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.myTextViewCancel -> {
                // Writing -1 before refreshState makes its minutes check fail, so the bar and
                // label drop to zero.
                timerPrefs!!.setMinutes(-1)
                refreshState()
                cancelAlarm(context)
                timerPrefs.setActive(false)
                dismiss()
            }
            R.id.myTextViewSetTimer -> onSetTimer()
        }
    }

    fun refreshState() {
        calendar = Calendar.getInstance()

        var remainingMinute = 0

        if (timerPrefs!!.getStartTime() > 0 && timerPrefs.getMinutes() > 0) {
            // Gives the seconds since the stored start. Example: start 1000, now 1125, minutes 30
            // gives 125 seconds, which is under 1800, so 30 - 125/60 = 28 minutes remain.
            val seconds = (calendar?.timeInMillis!! / 1000 - timerPrefs.getStartTime()).toInt()

            // When the timer has run out or the clock reads earlier than the start time,
            // remainingMinute stays 0, and that disables the set button.
            if (seconds > 0 && seconds < timerPrefs.getMinutes() * 60) {
                remainingMinute = timerPrefs.getMinutes() - seconds / 60
            }
        }

        minutes = remainingMinute
        seekBar!!.progress = minutes
        updateLabel(minutes)
    }

    private fun updateLabel(minutes: Int) {
        // A zero reading disables the set button, so the user must move the bar before a timer can
        // be set.
        if (minutes == 0) {
            setTimerText!!.isEnabled = false
        } else {
            setTimerText!!.isEnabled = true
        }

        if (minutes <= 1) {
            timeText!!.text = minutes.toString() + " " + context.getString(R.string.minute)
        } else {
            timeText!!.text = minutes.toString() + " " + context.getString(R.string.minute)
        }
    }

    private fun scheduleTimer(minutes: Int) {
        calendar = Calendar.getInstance()

        // Stores the start as whole epoch seconds, which is the unit refreshState subtracts from.
        timerPrefs!!.setStartTime((calendar!!.timeInMillis / 1000).toInt())

        calendar!!.add(Calendar.MINUTE, minutes)
    }

    fun scheduleAlarm(context: Context, calendar: Calendar?) {
        val intent = Intent(PlayCountReporter.pauseAction)
        Bundle().putBoolean("ALARM", true)

        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar!!.timeInMillis, pendingIntent)
    }

    fun cancelAlarm(context: Context) {
        val intent = Intent(PlayCountReporter.pauseAction)
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
    }
}
