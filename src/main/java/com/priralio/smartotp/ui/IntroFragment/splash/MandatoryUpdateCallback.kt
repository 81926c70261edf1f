/*
 * Handles the forced-update button: logs an analytics event, opens the splash fragment's market
 * URL when it is non-null and non-empty, finishes the host activity, then resumes the continuation
 * with false.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import android.content.Intent
import android.net.Uri
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import kotlin.coroutines.Continuation

class MandatoryUpdateCallback(
    private val dialog: PassNoSaveStateDialogFragment,
    private val continuation: Continuation<Boolean>,
    private val splashFragment: IntroSplashV2Fragment
) : () -> Unit {
    override fun invoke() {
        splashFragment.googleAnalytics(GA.GA.strCode, GA.FORCED_UP_BTN.strCode)
        splashFragment.resCheckAppState?.marketUrl?.let {
            if (it.isNotEmpty()) {
                // runCatching swallows any startActivity exception, such as no app being able to
                // view the URL, so finishing and resuming still happen.
                runCatching {
                    dialog.startActivity(Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(splashFragment.resCheckAppState?.marketUrl)
                    })
                }
            }
        }
        splashFragment.baseActivity?.finish()
        continuation.resumeWith(Result.success(false))
    }
}
