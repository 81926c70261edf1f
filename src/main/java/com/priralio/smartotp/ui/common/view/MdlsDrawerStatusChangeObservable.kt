package com.priralio.smartotp.ui.common.view

import java.util.Observable

/**
 * 현재 mdls drawer 가 열렸는지 여부를 살펴보고,
 * 변경되었으면 그에 따른 반응을 하는 ui element 에게 알리는 object
 */
object MdlsDrawerStatusChangeObservable : Observable() {
    fun onStatusChanged() {
        // Without setChanged first, notifyObservers sends nothing; observers receive a null
        // argument.
        setChanged()
        notifyObservers()
    }

    /**
     * 즉시 반응하도록 true 를 함께 전달
     */
    fun onStatusChangedNow() {
        setChanged()
        notifyObservers(true)
    }
}
