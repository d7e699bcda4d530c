/*
 * Offers follow-up actions for a saved song: set its file as the default ringtone, alarm or
 * notification sound, or cancel. onCreateDialog reads the Song from the arguments, sends all four
 * button clicks to onClick, builds the progress dialog and wraps the inflated layout in a
 * MaterialDialog. onClick turns the button id into a type code and calls startTask. startTask
 * first checks write-settings permission and only opens the system settings page if it is missing,
 * so the user must tap again after granting it. Otherwise it runs SetRingtoneTask on the AsyncTask
 * thread pool, and the task's listener drives progressDialog and closes the host activity on
 * success.
 */
package com.cyraren.lagusleep.ui.dialog

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.databinding.DialogAfterSaveActionBinding
import app.media.SetRingtoneTask
import com.cyraren.lagusleep.R
import com.cyraren.lagusleep.data.model.Song
import app.core.util.BroadcastHelper
import android.widget.Toast
import java.io.File

class AfterSavedDialog : DialogFragment(), View.OnClickListener {
    /**
     * Assigned in onCreateDialog and unbound in onDestroyView, so it is only valid between those
     * two calls.
     */
    private var binding : DialogAfterSaveActionBinding?= null
    private var song: Song? = null
    /**
     * Created in onCreateDialog; every task callback dereferences it with !!, which holds because
     * tasks start only from buttons that exist once the dialog is built.
     */
    protected var progressDialog : ProgressDialog? = null
        private set

    companion object {
        /**
         * The song is stored under "Data", the same key onCreateDialog reads. A null song is
         * accepted here, but each set action in onClick dereferences song!!.path.
         */
        fun newInstance(song: Song?): AfterSavedDialog {
            val fragment = AfterSavedDialog()
            val args = Bundle()
            args.putParcelable("Data", song)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * The type selects the sound: 0 for ringtone, 1 for alarm, 2 for notification, as passed
     * from onClick.
     */
    private fun startTask(song: Song?, file: File, type: Int) {
        // Without permission nothing is set; the task is not queued for later, so the action has
        // to be repeated after returning from settings.
        if(!BroadcastHelper.canWriteSettings(context)) {
            requestWriteSettingsPermission()
        } else {
            // context!! and song!! require the fragment to be attached and a song to be present
            // when a button is tapped.
            SetRingtoneTask(context!!, song!!, file, type,
                object : SetRingtoneTask.Listener{
                    override fun onFailure() {
                        Toast.makeText(context!!,R.string.failed,Toast.LENGTH_SHORT).show()
                        progressDialog!!.dismiss()
                    }

                    override fun onSuccess() {
                        // Success closes the whole host activity, not just this dialog, before
                        // dismissing the progress dialog.
                        activity!!.finish()
                        progressDialog!!.dismiss()
                    }

                    override fun start() {
                        // The isShowing check keeps a repeated start callback from showing the
                        // dialog twice; the message is set on every call.
                        if(!progressDialog!!.isShowing) progressDialog!!.show()
                        progressDialog!!.setMessage(getString(R.string.loading))
                    }

                }
            )
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    protected fun requestWriteSettingsPermission() {
        // Settings.System.canWrite exists only from API 23, so on older versions no request is
        // made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!(Settings.System.canWrite(context))) {
                // The action string is the value of Settings.ACTION_MANAGE_WRITE_SETTINGS, and the
                // package: URI opens that page for this app.
                startActivity(Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" +context!!.packageName)))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // binding!! assumes onCreateDialog ran and assigned the binding.
        binding!!.unbind()
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_after_save_action, null , false)

        song = arguments!!.getParcelable("Data")

        // Each button forwards to onClick, so all routing by view id lives in one when block.
        binding?.let {
            it.myButtonSetAsDefaultRingtone?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@AfterSavedDialog.onClick(v)
                }
            })
        }

        binding?.let {
            it.myButtonSetAsDefaultAlarm?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@AfterSavedDialog.onClick(v)
                }
            })
        }

        binding?.let {
            it.myButtonSetAsDefaultNotification?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@AfterSavedDialog.onClick(v)
                }
            })
        }

        binding?.let {
            it.myButtonCancel?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    this@AfterSavedDialog.onClick(v)
                }
            })
        }

        // Indeterminate and not cancelable, so the user cannot dismiss it while a task runs; it is
        // shown only from the task's start callback.
        progressDialog = ProgressDialog(context, 3)
        progressDialog!!.setCancelable(false)
        progressDialog!!.isIndeterminate = true

        val builder= com.afollestad.materialdialogs.MaterialDialog.Builder(activity!!)
        // false tells MaterialDialog not to wrap the custom view in a scroll view.
        builder.customView(binding!!.root, false)
        builder.backgroundColor(resources.getColor(R.color.transparent))
        return builder.build()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.myButtonCancel -> {
                dismiss()
                // Cancel closes the host activity as well as the dialog.
                activity!!.finish()
            }
            R.id.myButtonSetAsDefaultRingtone -> {
                // Codes follow startTask: ringtone 0, notification 2, alarm 1, so the order of the
                // branches differs from the numeric order.
                startTask(song, File(song!!.path), 0)
            }
            R.id.myButtonSetAsDefaultNotification ->{
                startTask(song, File(song!!.path), 2)
            }
            R.id.myButtonSetAsDefaultAlarm -> {
                startTask(song, File(song!!.path),1)
            }
            else -> {}
        }
    }


}
