/*
 * Hosts the intro screen. It sets the layout, assigns SmartMedic's configuration constants and
 * records the launch referrer. A coroutine then enables Firebase Messaging auto-init, initialises
 * SmartMedic and replaces any BaseFragment instances with the splash fragment. The constants are
 * assigned before the coroutine starts, so SmartMedic.init sees them. Failures in the init and in
 * the fragment swap are caught separately, so one does not stop the other.
 */
package com.priralio.smartotp.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.google.firebase.messaging.FirebaseMessaging
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.IntroFragment.splash.IntroSplashV2Fragment
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.solrelia.smartmedic.SmartMedic
import com.solrelia.smartmedic.core.Constants

import kotlinx.coroutines.launch

class IntroActivity : BaseActivity() {

    companion object {
        private val TAG = IntroActivity::class.java.simpleName

        const val KEY_START_FROM_STR_GAPATH = "KEY_START_FROM_STR_GAPATH"
    }

    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_intro)

        setFragmentID(R.id.fm_main)

        Constants.site_id = "YOUR_SITE_ID";
        Constants.license_key = "YOUR_LICENSE_KEY";
        Constants.debug = false;

        // Activity.referrer can be null, and in that case toString stores the text "null".
        val referrer = this.referrer
        dataManager.setReferrer(referrer.toString())

        lifecycleScope.launch {
            val firebaseMessaging = FirebaseMessaging.getInstance()
            firebaseMessaging.isAutoInitEnabled = true

            try {
                SmartMedic.init(this@IntroActivity)
            } catch (ex: Exception) {
                TAG.length
                Log.getStackTraceString(ex)
            }

            try {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                if (supportFragmentManager.fragments.size != 0) {
                    // Removals are only queued until commit, so the fragments list does not shift
                    // during this loop.
                    for (index in supportFragmentManager.fragments.size - 1 downTo 0) {
                        val fragment = supportFragmentManager.fragments[index]
                        if (fragment is BaseFragment) {
                            fragmentTransaction.remove(fragment)
                        }
                    }
                }
                fragmentTransaction.add(R.id.fm_main_splash, IntroSplashV2Fragment())
                // Commits even after state has been saved, but the change is lost if that saved
                // state is later restored.
                fragmentTransaction.commitAllowingStateLoss()

            } catch (ex: Exception) {
                TAG.length
                Log.getStackTraceString(ex)

            } catch (er: Error) {
                TAG.length
                Log.getStackTraceString(er)
            }
        }
    }
}
