/*
 * Shows the privacy policy HTML bundled in the app's assets inside a WebView hosted by a
 * MaterialDialog. The dialog has only a cancel button.
 */
package com.cyraren.lagusleep.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import com.cyraren.lagusleep.R
import com.afollestad.materialdialogs.MaterialDialog

class PrivacyDialog : DialogFragment() {
    /**
     * Assigned only in onCreateDialog from the inflated layout.
     */
    private var webView : WebView? = null

    companion object {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null)

        webView = view.findViewById(R.id.webview)
        webView?.loadUrl("file:///android_asset/privacy_policy.html")

        val builder = MaterialDialog.Builder(activity!!)
        // true wraps the WebView layout in the dialog's scroll view.
        builder.customView(view, true)
        // List selections are ignored
        builder.itemsCallback(MaterialDialog.ListCallback { _, _, _, _ -> })
        builder.negativeText(android.R.string.cancel)
        return builder.build()
    }
}
