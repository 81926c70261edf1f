/*
 * Recomputes a mediator flag when the QR/barcode load state changes, combining it with the view
 * model's current transition point.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.PointType

internal class LoadSuccessNormalBarcodeObserver(
    private val liveData: MediatorLiveData<Boolean>, private val model: MdlsInfoViewModel
) : Observer<Boolean?> {
    override fun onChanged(isLoadSuccess: Boolean?) {
        // True only for NORMAL or BARCODE with no explicit failure; e.g. a null point with a true
        // load state gives false.
        liveData.value = when (model.transitionPoint.value ?: PointType.PHOTO) {
            PointType.NORMAL, PointType.BARCODE -> true
            PointType.PHOTO, PointType.QR -> false
        } && (isLoadSuccess != false)
    }
}
