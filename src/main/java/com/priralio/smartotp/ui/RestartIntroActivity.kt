/*
 * Restarts the app from scratch. It copies the launching intent with its extras, points it at
 * IntroActivity with flags that start a new, cleared task, then finishes this task and ends the
 * process.
 */
package com.priralio.smartotp.ui

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.priralio.smartotp.R

class RestartIntroActivity : AppCompatActivity() {

    companion object {
        val TAG = RestartIntroActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        val newIntent = intent?.let { Intent(it) }
        if (null != newIntent) {
            newIntent.component = ComponentName(this, IntroActivity::class.java)
            newIntent.flags =
                0 or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(newIntent)
        }
        // finishAndRemoveTask needs API 21, so older versions fall back to finishAffinity.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask()
        } else {
            finishAffinity()
        }
        // Ending the process here means IntroActivity starts in a new process.
        Runtime.getRuntime().exit(0)
    }
}
