package com.cyraren.lagusleep.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cyraren.lagusleep.R
import vellaro.bananaone.ui.widget.medium.NativeAdsLayout
import d.a.a.f_2
import f.a.a.e_2

/**
 * Asks for a name to save under. Arguments must hold STORAGE_PATH, SUGGEST_NAME and TYPE before
 * the dialog is shown, because onCreateDialog reads them with arguments!!.
 */
class SaveEffectDialog : DialogFragment() {

    var customView: View? = null
        private set
    var listener: SaveListener? = null
        private set

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        customView = LayoutInflater.from(activity).inflate(R.layout.dialog_save_effect, null)

        customView!!.findViewById<NativeAdsLayout>(R.id.myNativeAdsLayout).setCornerRadius(R.drawable.bg_feature_banner_small)

        val args = arguments!!
        val path = args.getString(STORAGE_PATH)
        val suggestName = args.getString(SUGGEST_NAME)
        // getInt gives 0 when TYPE is absent, and that 0 is what onSave then receives.
        val type = args.getInt(TYPE)

        // update view
        val textView_storagePath = customView!!.findViewById<TextView>(R.id.myTextViewStoragePath)
        textView_storagePath.text = path
        val editText_name = customView!!.findViewById<EditText>(R.id.myEditTextName)
        editText_name.setText(suggestName)

        val builder = f_2.d_2(activity!!)
        builder.a(customView!!, false)
            .c(R.string.cancel_str)
            .e(R.string.save_button)
            .a(false)
            .d(f_2.m { dialog, which ->
                val ed = customView!!.findViewById<EditText>(R.id.myEditTextName)

                val name = ed.text.toString()
                // An empty name keeps the dialog open and shows a message instead of reporting
                // back. A name of only spaces is not empty, so it is accepted.
                if (name.length != 0) {
                    // The dialog is dismissed even when no listener is set.
                    listener?.onSave(name, type)
                    dismiss()
                } else {
                    e_2.b(activity!!, getString(R.string.empty_name_msg), 0)
                        .show()
                }
            })
            .b(f_2.m { dialog, which -> dismiss() })

        return builder.b()
    }

    /**
     * Receives the entered name and the TYPE argument exactly as it was passed in.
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
