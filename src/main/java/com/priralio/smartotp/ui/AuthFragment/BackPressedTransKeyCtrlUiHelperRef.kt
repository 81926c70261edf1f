/*
 * Reads the fragment's current keypad UI helper on each get() call, holding no copy.
 */
package com.priralio.smartotp.ui.AuthFragment

private class BackPressedTransKeyCtrlUiHelperRef(private val fragment: AuthPinFragment) {
    fun get(): com.priralio.smartotp.ui.AuthFragment.PinObject.TransKeyCtrlUiHelper? = fragment.transKeyCtrlUiHelper
}
