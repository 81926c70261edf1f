/*
 * Handles a tap on a push action. It shows an empty layout and asks the application object whether
 * the main activity has already been created. If it has, it opens the mobile driver license screen
 * and closes itself. In every other case it restarts the app from the intro screen in a fresh task
 * and closes its own task.
 */
package com.priralio.smartotp.ui.mdls

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.PassUICompat

class MdlsOfflineAuthCompPushActionActivity : BaseActivity() {

    companion object {
        val TAG = MdlsOfflineAuthCompPushActionActivity::class.java.simpleName
    }   // end companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_empty)

        // The as? cast and the ?. call make this a nullable Boolean, so null (when the application
        // is another class) takes the else branch, just as false does.
        val isCreatedMainActivity = (application as? com.priralio.smartotp.Application)?.isCreatedMainActivity

        // 메인 화면이 이미 떠 있으면 모바일 운전면허증 화면으로, 아니면 인트로부터 다시 시작
        when (isCreatedMainActivity) {
            true -> {
                PassUICompat.startMobileDriverLicense(this, dataManager.mdlsMaintenanceMessage)

                // Finishing keeps this empty screen from staying under the license screen.
                finish()
            }
            else -> {
                Intent().apply {
                    component = ComponentName(this@MdlsOfflineAuthCompPushActionActivity, IntroActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK clears the existing task before
                    // IntroActivity starts, so the intro becomes its only activity.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                    startActivity(this)
                }

                // finishAndRemoveTask exists only from API 21. Older versions use finishAffinity
                // to close this activity and those below it that share its affinity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAndRemoveTask()
                } else {
                    finishAffinity()
                }
            }
        }   // end when
    }   // end fun
}
