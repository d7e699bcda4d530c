/*
 * Shows a blocking dialog with the storage path, built from dialog_save_effect_progress with no
 * buttons and cancelable(false). It closes only when code calls dismiss(). The caller must put
 * STORAGE_PATH into arguments before it is shown.
 */
package com.cyraren.lagusleep.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cyraren.lagusleep.R
import com.afollestad.materialdialogs.MaterialDialog

class SavingEffectDialog : DialogFragment() {

    private var customView: View? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        customView = LayoutInflater.from(activity).inflate(R.layout.dialog_save_effect_progress, null)

        // Missing arguments throw here; a missing key only leaves the path text null.
        val args = arguments!!
        val path = args.getString(STORAGE_PATH)

        // update view
        val storagePathView = customView!!.findViewById<TextView>(R.id.myTextViewStoragePath)
        storagePathView.text = path

        val builder = MaterialDialog.Builder(activity!!)
        builder.customView(customView!!, false)
            .autoDismiss(false)
            .cancelable(false)

        return builder.build()
    }

    /**
     * Uses the same "PATH" key string as SaveEffectDialog.STORAGE_PATH, so one bundle fits both
     * dialogs.
     */
    companion object {
        const val STORAGE_PATH = "PATH"
    }
}
