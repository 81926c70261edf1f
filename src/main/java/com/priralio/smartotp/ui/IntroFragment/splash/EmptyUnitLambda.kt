/*
 * A shared no-op function: invoking it does nothing and returns Unit.
 */
package com.priralio.smartotp.ui.IntroFragment.splash

internal object EmptyUnitLambda : () -> Unit {
    override fun invoke() {}
}
