/*
 * Turns a QR/barcode creation result into a LiveData success flag. On success it also asks the
 * owning MdlsInfoViewModel to run its progress bar.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.mdls.ApiCreateMdlsQRnBarCode

class IsLoadSuccessQrBarCodeMapper(private val viewModel: MdlsInfoViewModel) : Function<Result<ApiCreateMdlsQRnBarCode.Response>?, LiveData<Boolean?>> {

    override fun apply(mdlsQrBarCodeResult: Result<ApiCreateMdlsQRnBarCode.Response>?): LiveData<Boolean?> = liveData {
        // A null result emits null, not false, and skips the progress bar.
        if(mdlsQrBarCodeResult == null) {
            emit(null)
            return@liveData
        }

        // Only a SUCCESS code with a non-null response counts. Any other code, or a missing
        // response, emits false.
        val isLoadSuccess = ResultCode.SUCCESS == mdlsQrBarCodeResult.resultCode && null != mdlsQrBarCodeResult.apiResponse

        emit(isLoadSuccess)

        if (isLoadSuccess) {
            viewModel.runProgressBar()
        }
    }
}
