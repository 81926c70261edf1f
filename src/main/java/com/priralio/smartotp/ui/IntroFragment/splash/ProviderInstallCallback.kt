/*
 * Turns ProviderInstaller's callbacks into one Boolean result on a CompletableDeferred supplied by
 * the caller. Success completes it with true. Failure first shows a dialog, either the Play
 * services fix-up dialog or a generic error dialog, and then completes it with false. The false
 * result is set right after the dialog is shown, not when the user closes it.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

import android.content.DialogInterface
import android.content.Intent
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import kotlinx.coroutines.CompletableDeferred

// ProviderInstaller 설치 결과를 deferred로 전달하는 리스너
class ProviderInstallCallback internal constructor(
    private val deferred: CompletableDeferred<Boolean>,
    private val fragment: IntroSplashV2Fragment
) : ProviderInstaller.ProviderInstallListener {
    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
        GoogleApiAvailability.getInstance().run {
            // Play services can resolve this error, so its own dialog is shown with request code
            // 2000, and cancelling that dialog finishes the hosting activity.
            if (isUserResolvableError(errorCode)) {
                // Recoverable error. Show a dialog prompting the user to
                // install/update/enable Google Play services.
                showErrorDialogFragment(
                    fragment.requireActivity(),
                    errorCode,
                    2000,
                    object : DialogInterface.OnCancelListener {
                        override fun onCancel(dialog: DialogInterface) {
                            fragment.baseActivity?.finish()
                        }
                    })
            } else {
                // Playservice가 사용할 수 없는 디바이스 일 경우
                val buildDialog = PassAlertDialogFragment.buildDialog(
                    true,
                    fragment.getString(R.string.dialog_common_error_non_terminate_app)
                )
                // For errors that cannot be resolved, a generic error dialog is shown with an
                // empty tag and the id R.id.dialog_base_app_terminated.
                fragment.showDialogFragment(
                    buildDialog,
                    "",
                    R.id.dialog_base_app_terminated
                )
            }
            // 설치 실패를 결과로 전달
            if (deferred.isActive) {
                deferred.complete(false)
            }
        }
    }

    override fun onProviderInstalled() {
        // Only the first callback sets the result, so a later call leaves the completed value
        // unchanged.
        if (deferred.isActive) {
            deferred.complete(true)
        }
    }
}
