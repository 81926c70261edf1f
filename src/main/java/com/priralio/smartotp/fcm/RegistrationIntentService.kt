/*
 * Fetches the current Firebase messaging token on the service's worker thread and reports the
 * outcome to listeners in this process as a local broadcast. The completion listener packs a
 * success flag and the token into a bundle stored under a single extra. It then releases a latch
 * that onHandleIntent is blocked on.
 */
package com.priralio.smartotp.fcm

import android.app.IntentService
import android.content.Intent
import android.util.Log
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

class RegistrationIntentService : IntentService(TAG) {

    companion object {
        private val TAG = RegistrationIntentService::class.java.simpleName
    }

    override fun onHandleIntent(intent: Intent?) {
        // The outcome reaches callers only through the local broadcast below. onHandleIntent waits
        // for it, so the service does not stop before the token result is sent.
        val done = CountDownLatch(1)
        // Executor(Runnable::run) runs the listener directly on the thread that completes the task
        // instead of posting it to the main thread.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(Executor(Runnable::run), OnCompleteListener { task ->
            var workResult = false
            var fcmToken : String = ""
            // A failed task and a null or empty token both give workResult false and an empty
            // token string, so receivers never get a null token.
            if (task.isSuccessful) {
                fcmToken = task.result ?: ""
                if (fcmToken.isNotEmpty()) {
                    workResult = true
                }
            }

            Log.d(TAG, "workResult:$workResult")
            LocalBroadcastManager.getInstance(this@RegistrationIntentService).sendBroadcast(
                Intent(
                    "com.priralio.smartotp.fcm.RegistrationIntentService.ACTION_REG_PUSH_KEY"
                ).putExtra(
                    "com.priralio.smartotp.fcm.RegistrationIntentService.KEY_DATA_RESULT_CODE",
                    bundleOf(
                        "com.priralio.smartotp.fcm.RegistrationIntentService.KEY_REG_RESULT" to workResult,
                        "com.priralio.smartotp.fcm.RegistrationIntentService.KEY_REG_PUSHKEY" to fcmToken
                    )
                )
            )
            done.countDown()
        })
        done.await()
    }
}
