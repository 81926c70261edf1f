/*
 * Handles the optional-update button in the same way as the forced one, but logs its own analytics
 * event. It opens a non-empty market URL, finishes the host activity, then resumes the
 * continuation with false.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import android.content.Intent
import android.net.Uri
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassNoSaveStateDialogFragment
import kotlin.coroutines.Continuation

class OptionalUpdateCallback(
    private val dialog: PassNoSaveStateDialogFragment,
    private val continuation: Continuation<Boolean>,
    private val splashFragment: IntroSplashV2Fragment
) : () -> Unit {
    override fun invoke() {
        splashFragment.googleAnalytics(GA.GA.strCode, GA.OPTIONAL_UP_BTN.strCode)
        splashFragment.resCheckAppState?.marketUrl?.let {
            if (it.isNotEmpty()) {
                runCatching {
                    dialog.startActivity(Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(splashFragment.resCheckAppState?.marketUrl)
                    })
                }
            }
        }
        // Runs even when there is no market URL or the launch failed, so pressing update always
        // ends this screen.
        splashFragment.baseActivity?.finish()
        continuation.resumeWith(Result.success(false))
    }
}
