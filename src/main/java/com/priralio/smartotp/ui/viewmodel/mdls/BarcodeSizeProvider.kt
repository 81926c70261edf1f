/*
 * Supplies the barcode's width and height in pixels from dimension resources.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import android.app.Application

import com.priralio.smartotp.R

internal class BarcodeSizeProvider(private val application: Application) : () -> Pair<Int, Int> {

    override fun invoke(): Pair<Int, Int> = try {
        application.resources.getDimensionPixelSize(R.dimen.mdls_info_barcode_width) to
                application.resources.getDimensionPixelSize(R.dimen.mdls_info_barcode_height)
    } catch (t: Throwable) {
        0 to 0
    }
}
