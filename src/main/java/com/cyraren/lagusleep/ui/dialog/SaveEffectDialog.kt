/*
 * Shows a dialog where the user confirms a name for saving, with the storage path displayed and a
 * suggested name filled in, and passes the chosen name and an integer type back through
 * SaveListener. The caller must put the values under the companion keys into arguments and set
 * listener before the dialog is created and used. The save button checks the name and keeps the
 * dialog open until it is not empty.
 */
package com.cyraren.lagusleep.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.cyraren.lagusleep.R
import vellaro.bananaone.ui.widget.medium.NativeAdsLayout
import com.afollestad.materialdialogs.MaterialDialog
import es.dmoral.toasty.Toasty

class SaveEffectDialog : DialogFragment() {

    /**
     * Readable from outside but assigned only in onCreateDialog, so it is null until the dialog
     * has been created.
     */
    var customView: View? = null
        private set
    /**
     * Optional; when null, a valid save still dismisses the dialog but nobody is told about it.
     */
    var listener: SaveListener? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        customView = LayoutInflater.from(activity).inflate(R.layout.dialog_save_effect, null)

        customView!!.findViewById<NativeAdsLayout>(R.id.myNativeAdsLayout).setCornerRadius(R.drawable.bg_feature_banner_small)

        // Arguments must be set before the dialog is shown, or this throws; a missing key gives a
        // null path or name, and getInt gives 0 for type.
        val args = arguments!!
        val path = args.getString(STORAGE_PATH)
        val suggestName = args.getString(SUGGEST_NAME)
        val type = args.getInt(TYPE)

        // update view
        val storagePathView = customView!!.findViewById<TextView>(R.id.myTextViewStoragePath)
        storagePathView.text = path
        val nameEditText = customView!!.findViewById<EditText>(R.id.myEditTextName)
        nameEditText.setText(suggestName)

        val builder = MaterialDialog.Builder(activity!!)
        // autoDismiss(false) keeps the dialog open after a button press so an empty name can be
        // rejected; both callbacks therefore call dismiss() themselves.
        builder.customView(customView!!, false)
            .negativeText(R.string.cancel_str)
            .positiveText(R.string.save_button)
            .autoDismiss(false)
            .onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                val editText = customView!!.findViewById<EditText>(R.id.myEditTextName)

                // Read at press time so the user's edits count; it is not trimmed, so a name of "
                // " has length 1 and is accepted.
                val name = editText.text.toString()
                if (name.length != 0) {
                    listener?.onSave(name, type)
                    dismiss()
                } else {
                    // On an empty name only a toast is shown and the dialog stays open for another
                    // try.
                    Toasty.info(activity!!, getString(R.string.empty_name_msg), Toast.LENGTH_SHORT)
                        .show()
                }
            })
            .onNegative(MaterialDialog.SingleButtonCallback { dialog, which -> dismiss() })

        return builder.build()
    }

    /**
     * Receives the typed name and the TYPE argument, which is captured once in onCreateDialog.
     */
    interface SaveListener {
        fun onSave(name: String, type: Int)
    }

    companion object {
        const val STORAGE_PATH = "PATH"
        const val SUGGEST_NAME = "SUGGESTNAME"
        const val TYPE = "TYPE"
    }
}
