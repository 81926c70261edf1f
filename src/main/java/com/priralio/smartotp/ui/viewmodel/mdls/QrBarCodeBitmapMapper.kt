/*
 * Supplies the QR/barcode bitmap from a creation result as LiveData. If the result, its response
 * or its bitmap is missing, it loads the bundled default image through Glide instead.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import android.app.Application
import android.graphics.Bitmap

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.bumptech.glide.Glide
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.mdls.ApiCreateMdlsQRnBarCode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QrBarCodeBitmapMapper constructor(private val application: Application) : Function<Result<ApiCreateMdlsQRnBarCode.Response>?, LiveData<Bitmap?>> {

    override fun apply(qrCode: Result<ApiCreateMdlsQRnBarCode.Response>?): LiveData<Bitmap?> = liveData {
        // Glide's submit().get() blocks until the image loads, so the lookup and the fallback both
        // run on the IO dispatcher. If the load fails, the error is thrown out of this block and
        // nothing is emitted.
        val bitmap = withContext(Dispatchers.IO) {
            // Fall back to the default QR image when no bitmap is available
            return@withContext qrCode?.apiResponse?.qrBitmap?.get()
                ?: Glide.with(application).asBitmap().load(R.drawable.ico_idcard_qr_default).submit().get()
        }

        emit(bitmap)
    }
}
