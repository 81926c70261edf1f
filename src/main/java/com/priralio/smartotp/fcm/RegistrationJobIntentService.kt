/*
 * Runs the same token fetch and result broadcast as RegistrationIntentService, but schedules the
 * work through JobIntentService. enqueueWork submits the intent under a fixed job ID. onHandleWork
 * requests the token, sends the local broadcast with the success flag and token, and blocks on a
 * latch until that callback has run. The action and extra keys reuse the RegistrationIntentService
 * strings, so one receiver handles the results of both services.
 */
package com.priralio.smartotp.fcm

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

class RegistrationJobIntentService : JobIntentService(){

    companion object {
        private val TAG = RegistrationJobIntentService::class.java.simpleName
        /**
         * JobIntentService expects every enqueue for this class to use the same job ID, and the ID
         * must not collide with other job IDs in the app.
         */
        private const val JOB_ID = 19357

        fun enqueueWork(context: Context, work: Intent) {
            try{
                enqueueWork(context, RegistrationJobIntentService::class.java,
                    JOB_ID,
                    work
                )
            }catch (t : Throwable){
                Log.e(TAG, "enqueueWork failed", t)
                // The caller waits for this broadcast, so a failure is reported as a failed result.
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent("com.priralio.smartotp.fcm.RegistrationIntentService.ACTION_REG_PUSH_KEY")
                )
            }
        }
    }

    override fun onHandleWork(intent: Intent) {
        val done = CountDownLatch(1)
        // Runnable::run executes the listener on the thread that completes the token task.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(Executor(Runnable::run), OnCompleteListener { task ->
            var workResult = false
            var fcmToken : String = ""
            // A failed task or a null or empty token leaves workResult false and sends an empty
            // token string.
            if (task.isSuccessful) {
                fcmToken = task.result ?: ""
                if (fcmToken.isNotEmpty()) {
                    workResult = true
                }
            }

            Log.d(TAG, "workResult:$workResult")
            LocalBroadcastManager.getInstance(this@RegistrationJobIntentService).sendBroadcast(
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
        // Blocking here keeps onHandleWork from returning, and so keeps the job from finishing,
        // until the broadcast has been sent.
        done.await()
    }
}
