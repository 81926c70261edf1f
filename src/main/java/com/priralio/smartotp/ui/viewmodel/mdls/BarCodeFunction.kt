/*
 * Maps a barcode-creation result to LiveData that emits one bitmap: the barcode from the response,
 * or a bundled default image when no barcode is available. The work runs inside a liveData
 * builder, so it starts when the returned LiveData becomes active.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import android.app.Application
import android.graphics.Bitmap
import android.util.Log
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.bumptech.glide.Glide
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.mdls.ApiCreateMdlsQRnBarCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BarCodeFunction(private val application: Application) :
    Function<Result<ApiCreateMdlsQRnBarCode.Response>, LiveData<Bitmap>> {

    override fun apply(responseResult: Result<ApiCreateMdlsQRnBarCode.Response>?): LiveData<Bitmap> =
        liveData {
            // Both loads may block, so they run on the IO dispatcher; Glide's submit().get() waits
            // until the decoded bitmap is ready.
            val barcodeBitmap = withContext(Dispatchers.IO) {
                Log.d(MdlsInfoViewModel.TAG, "barCode: $responseResult")
                // Fall back to the default barcode image when none was created.
                responseResult?.apiResponse?.barCodeBitmap?.get()
                    ?: run {
                        Glide.with(application).asBitmap()
                            .load(R.drawable.ico_idcard_barcord_default).submit().get()
                    }
            }
            emit(barcodeBitmap)
        }
}
