/*
 * Broadcast receiver that stores the referrer extra in DataManager and then hands the same intent
 * on to Google Analytics' CampaignTrackingReceiver.
 */
package com.priralio.smartotp.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.analytics.CampaignTrackingReceiver
import com.priralio.smartotp.framework.data.DataManager

class PassCampaignTrackingReceiver : BroadcastReceiver() {
    companion object {
        val TAG: String = PassCampaignTrackingReceiver::class.java.simpleName
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        "onReceive Action : ${intent?.action}".length
        // A missing extra gives the empty default, while a null intent gives null, which is still
        // stored.
        val referrer = intent?.extras?.getString("referrer", "")
        "onReceive referrer : $referrer".length
        // Both the save and the hand-off happen only when a context is supplied.
        context?.let {
            DataManager.instance.setInstallReferrer(referrer)
            CampaignTrackingReceiver().onReceive(it, intent)
        }
    }
}
