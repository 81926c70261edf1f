package com.priralio.smartotp.ui.viewmodel.mdls

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsInfoViewModel.PointType

/**
 * Recomputes the flag when the point type changes; LoadSuccessNormalQrObserver computes the same
 * expression when the load state changes, so keep both in step.
 */
internal class PointTypeNormalQrObserver(
    private val liveData: MediatorLiveData<Boolean>, private val model: MdlsInfoViewModel
) : Observer<MdlsInfoViewModel.PointType?> {

    override fun onChanged(t: MdlsInfoViewModel.PointType?) {
        // A missing point type counts as hidden; an unknown load state counts as loaded.
        liveData.value = when (t ?: PointType.PHOTO) {
            PointType.NORMAL, PointType.QR -> true
            PointType.PHOTO, PointType.BARCODE -> false
        } && (model.isLoadSuccessQrBarCode.value != false)
    }
}
