/*
 * Runnable that turns the client's fragment dim on when run.
 */
package com.priralio.smartotp.ui.common.view

internal class PageStartedDimOnTask(private val client: WebBridgeFragment.WebBridgeViewClient): Runnable {
    override fun run() {
        client.fragment.setDim(true)
    }
}
