/*
 * Runnable that turns the client's fragment dim off when run.
 */
package com.priralio.smartotp.ui.common.view

internal class ReceivedHttpErrorDimOffTask(private val client: WebBridgeFragment.WebBridgeViewClient) : Runnable {
    override fun run() {
        client.fragment.setDim(false)
    }
}
