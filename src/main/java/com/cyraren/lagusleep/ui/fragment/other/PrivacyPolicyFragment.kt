/*
 * Shows the privacy policy by loading an HTML page packaged in the app's assets into a WebView,
 * and its lifecycle overrides only call through to the base class.
 */
package com.cyraren.lagusleep.ui.fragment.other

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.cyraren.lagusleep.R

class PrivacyPolicyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_privacy_policy, container, false)


        // The WebView is looked up as R.id.webview, so the layout must use that id.
        val webView : WebView = rootView.findViewById(R.id.webview)
        webView.loadUrl("file:///android_asset/privacy_policy.html")

        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
