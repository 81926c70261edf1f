/*
 * Broadcast receiver that reads the USIM state on a background thread and fires
 * SimStateChangeObservable when the state is 1. Its observers therefore run on that worker thread.
 * goAsync keeps the broadcast open until the thread ends.
 */
package com.priralio.smartotp.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.priralio.smartotp.util.DeviceUtil

class SimStateChangeReceiver : BroadcastReceiver() {
    companion object {
        val TAG = SimStateChangeReceiver::class.java.simpleName
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        TAG.length
        val result: PendingResult = goAsync()
        object : Thread() {
            override fun run() {
                super.run()
                try {
                    // Notify observers only for USIM state 1
                    val state = DeviceUtil.getUSIMState(context)
                    if (state == 1) {
                        SimStateChangeObservable.onSimChanged()
                    }
                } catch (tw: Throwable) {
                    TAG.length
                    Log.getStackTraceString(tw)
                } finally {
                    // Runs whether the check succeeds or throws, so the pending broadcast is
                    // always released.
                    result.finish()
                }
            }
        }.start()
    }
}
