/*
 * Shows a loading title with the dialog_loading layout. It takes no arguments and cannot be
 * cancelled by the user.
 */
package com.cyraren.lagusleep.ui.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.cyraren.lagusleep.R

/**
 * Dialog that displays a loading message.
 *
 */
class LoadingDialogDialog : DialogFragment() {

    companion object {

        fun newInstance(): LoadingDialogDialog {
            return LoadingDialogDialog()
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = com.afollestad.materialdialogs.MaterialDialog.Builder(activity!!)
        builder.title(getString(R.string.loading))
        builder.customView(R.layout.dialog_loading, false)
        // Back presses and outside touches do not close it, so the owner must dismiss it.
        builder.cancelable(false)
        return builder.build()
    }

}
