/*
 * Applies the same NORMAL-or-BARCODE rule as LoadSuccessNormalBarcodeObserver, but is driven by
 * point type changes and reads the load state from the view model.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.PointType

internal class PointTypeNormalBarcodeObserver(
    private val liveData: MediatorLiveData<Boolean>, private val model: MdlsInfoViewModel
) : Observer<MdlsInfoViewModel.PointType?> {

    override fun onChanged(t: MdlsInfoViewModel.PointType?) {
        // Example: BARCODE with a null load state gives true; QR gives false whatever the load
        // state.
        liveData.value = when (t ?: PointType.PHOTO) {
            PointType.NORMAL, PointType.BARCODE -> true
            PointType.PHOTO, PointType.QR -> false
        } && (model.isLoadSuccessQrBarCode.value != false)
    }
}
