/*
 * Keeps three mutable Boolean flags for one screen, the drawer-launch marker and two consent
 * answers, all starting false.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import android.app.Application

import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel

class MdlsOcrActivityViewModel(
    application: Application
): PassBaseViewModel(application) {

    var isStartFromDrawer = false

    var indvdlinfoColctUseAgreAt:Boolean = false //개인정보 수집 이용 동의
    var agreJobCnsgnAgreAt:Boolean = false      // 업무 위탁 동의

    /**
     * Resets all three flags after the base cleanup, so a stale reference to this instance reads
     * false for each.
     */
    override fun onCleared() {
        super.onCleared()
        agreJobCnsgnAgreAt = false
        indvdlinfoColctUseAgreAt = false
        isStartFromDrawer = false
    }



}
