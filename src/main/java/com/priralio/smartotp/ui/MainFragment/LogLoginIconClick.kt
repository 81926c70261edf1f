/*
 * Reports the LOGIN_ICON_CLICK analytics event through the given fragment whenever this callback
 * is invoked.
 */
package com.priralio.smartotp.ui.MainFragment

import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA

internal class LogLoginIconClick(private val fragment:
                                                      BaseFragment) : Function0<Unit> {
    override fun invoke() {
        // Sends the GA.GA code first and the event code second; each call logs once.
        fragment.googleAnalytics(
            GA.GA.getStrCode(),
            GA.LOGIN_ICON_CLICK.getStrCode()
        )
    }
}
