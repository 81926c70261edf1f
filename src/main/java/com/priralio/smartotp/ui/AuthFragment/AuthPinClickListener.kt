/*
 * Opens QRCheckInActivity, flagged as entered from login, then finishes the PIN fragment with no
 * transition animation; authentication is cancelled only if the launch succeeded, and that cancel
 * is posted to the view.
 */
package com.priralio.smartotp.ui.AuthFragment

import android.content.Intent
import android.view.View
import com.priralio.smartotp.ui.qrcheckin.QRCheckInActivity

internal class AuthPinClickListener(
    private val fragment: AuthPinFragment,
    private val view: View?
) : View.OnClickListener {
    override fun onClick(clickedView: View?) {
        val qrCheckInActivityIntent = Intent(fragment.context, QRCheckInActivity::class.java).apply {
            putExtra("KEY_ENTER_TYPE", QRCheckInActivity.EnterType.FROM_LOGIN)
        }
        // A failed launch is swallowed here, and the fragment still finishes.
        runCatching {
            fragment.startActivity(qrCheckInActivityIntent)
        }.onSuccess {
            view?.post {
                fragment.callback?.cancelAuthenticate()
            }
        }
        fragment.finishThisFragment()
        fragment.baseActivity?.overridePendingTransition(0, 0)
    }
}
