/*
 * Shows a push notification's date and message as a dialog in a blank activity that opens and
 * closes without animation and can appear on the lock screen. onCreate reads the PushData from the
 * intent in a lifecycle coroutine and closes the task when it is absent. It then replaces any
 * dialog still shown under DIALOG_TAG_NOTIFICATION with a PassAlertDialogFragment tied to
 * R.id.dialog_notification_dialog_activity. For that request code, both button callbacks from
 * BaseActivity clear all of the app's notifications. The positive one also restarts IntroActivity
 * as a fresh task carrying the same PushData under "KEY_PUSH_DATA".
 */
package com.priralio.smartotp.ui

import com.priralio.smartotp.ui.common.context
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment

class NotificationDialogActivity : BaseActivity() {

    companion object {
        val TAG = NotificationDialogActivity::class.java.simpleName
        const val DIALOG_TAG_NOTIFICATION = "DIALOG_TAG_NOTIFICATION"
    }

    /**
     * Filled from the launching intent in onCreate and forwarded to IntroActivity by the positive
     * button.
     */
    private var pushData: PushData? = null

    override fun finish() {
        super.finish()
        // Passing 0, 0 drops the exit animation, matching the entry animation dropped in onCreate.
        overridePendingTransition(0, 0)
    }

    override fun onClickDialogNegative(requestCode: Int) {
        when {
            // Request codes from other dialogs keep BaseActivity's handling.
            requestCode != R.id.dialog_notification_dialog_activity -> super.onClickDialogNegative(
                requestCode
            )
            else -> {
                context?.let {
                    // runCatching swallows any failure, so if cancelling throws, finish is skipped
                    // and the activity stays open.
                    runCatching {
                        NotificationManagerCompat.from(it).cancelAll()
                        finish()
                    }
                }
            }
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when {
            requestCode != R.id.dialog_notification_dialog_activity -> super.onClickDialogPositive(
                requestCode
            )
            else -> {
                // Restart the intro screen with the push data attached
                context?.let {
                    runCatching {
                        NotificationManagerCompat.from(it).cancelAll()
                        // makeRestartActivityTask clears the current task and makes IntroActivity
                        // its new root.
                        val restartIntent = Intent.makeRestartActivityTask(
                            ComponentName(
                                it,
                                IntroActivity::class.java
                            )
                        ).apply { putExtras(bundleOf("KEY_PUSH_DATA" to pushData)) }
                        it.startActivity(restartIntent)
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate so the entry animation is suppressed, and
        // requestWindowFeature must come before setContentView.
        overridePendingTransition(0, 0)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        setFragmentID(R.id.fragment_container)
        // Show over the lock screen, wake the screen and keep it on
        window?.addFlags(
            0
                    or WindowManager.LayoutParams.FLAG_BLUR_BEHIND
                    or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
        lifecycleScope.launchWhenCreated {
            pushData = intent?.let { runCatching { it.getSerializableExtra("KEY_PUSH_DATA") as? PushData }.getOrNull() }
            // A missing extra, or one of another type, ends this activity and the ones below it in
            // the task.
            if (null == pushData) {
                finishAffinity()
                return@launchWhenCreated
            }
            val message: CharSequence? = runCatching { "${pushData!!.date}\n${pushData!!.adMessage}" }.getOrDefault("")
            if (message.isNullOrEmpty()) {
                return@launchWhenCreated
            }
            // A dialog left under the same tag, for example after recreation, is removed first so
            // only one is shown. commitNow applies the removal before the new dialog is added.
            supportFragmentManager.findFragmentByTag(DIALOG_TAG_NOTIFICATION)?.let {
                supportFragmentManager.beginTransaction()
                    .remove(it).commitNowAllowingStateLoss()
            }
            showDialogFragment(
                PassAlertDialogFragment.buildDialog(false, message!!),
                DIALOG_TAG_NOTIFICATION,
                R.id.dialog_notification_dialog_activity
            )
        }
    }
}
