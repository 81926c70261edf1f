/*
 * Recomputes a mediator flag when the load state changes, using the view model's current
 * transition point as the other input.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.PointType

internal class LoadSuccessNormalQrObserver(
    private val liveData: MediatorLiveData<Boolean>, private val model: MdlsInfoViewModel
) : Observer<Boolean?> {
    override fun onChanged(isLoadSuccess: Boolean?) {
        // A null point counts as PHOTO; true needs NORMAL or QR and a load state that isn't false,
        // so null counts as loaded.
        liveData.value = when (model.transitionPoint.value ?: PointType.PHOTO) {
            PointType.NORMAL, PointType.QR -> true
            PointType.PHOTO, PointType.BARCODE -> false
        } && (isLoadSuccess != false)
    }
}
