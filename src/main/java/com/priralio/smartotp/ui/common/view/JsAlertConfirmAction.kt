/*
 * Invoking it calls confirm on the held JsResult, doing nothing if none.
 */
package com.priralio.smartotp.ui.common.view

import android.webkit.JsResult

internal class JsAlertConfirmAction(private val message: String, private val result: JsResult?) : () -> Unit {
    override fun invoke() {
        result?.confirm()
    }
}
