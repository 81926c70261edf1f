/*
 * Runnable that loads a blank page into the WebView, then reveals the fragment's loading-error
 * view.
 */
package com.priralio.smartotp.ui.common.view

import android.view.View
import android.webkit.WebView

import com.priralio.smartotp.R

internal class ReceivedErrorBlankTask(private val client: WebBridgeFragment.WebBridgeViewClient, private val view: WebView) : Runnable {
    override fun run() {
        view.loadUrl("about:blank")
        // Skipped silently when the fragment has no view or lacks that id.
        client.fragment.view?.findViewById<View>(R.id.v_loading_error)?.visibility = View.VISIBLE
    }
}
