/*
 * Reads the QR image width and height in pixels from dimension resources. If either lookup throws,
 * it returns 0 to 0.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import android.app.Application

import com.priralio.smartotp.R

class QrSizeProvider constructor(private val application: Application) : Function0<Pair<Int, Int>> {

    override fun invoke(): Pair<Int, Int> = try {
        application.resources.getDimensionPixelSize(R.dimen.mdls_info_qr_width) to application.resources.getDimensionPixelSize(R.dimen.mdls_info_qr_height)
    } catch (ex: Throwable) {
        0 to 0
    }
}
