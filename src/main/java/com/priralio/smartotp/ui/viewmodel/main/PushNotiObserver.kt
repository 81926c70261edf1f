/*
 * Broadcasts each push arrival to every registered Observer.
 */
package com.priralio.smartotp.ui.viewmodel.main

import java.util.Observable

object PushNotiObserver : Observable() {
    fun onPushReceived() {
        // Without this, notifyObservers does nothing.
        setChanged()
        notifyObservers()
    }
}
