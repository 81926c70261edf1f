/*
 * Process-wide signal: onAuthComplete marks the object changed and then notifies every registered
 * observer.
 */
package com.priralio.smartotp.receiver

import java.util.Observable

object MdlsOfflineAuthCompleteObservable : Observable() {

    fun onAuthComplete() {
        setChanged()
        notifyObservers()
    }

}
