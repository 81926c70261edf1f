/*
 * Wraps a PIN value as PinData whose plain text comes from the keypad data: getPlainData uses the
 * cached string when it is non-empty, otherwise the keypad's plainData as text, and clear()
 * empties that cache too.
 */
package com.priralio.smartotp.ui.AuthFragment

import com.priralio.fido.authenticator.PinData
import com.priralio.smartotp.ui.AuthFragment.PinObject.TransKeyCtrlData

class DonePinData(
    private val transKeyCtrlData: TransKeyCtrlData,
    value: String
) : PinData(value) {
    private var cachedData: String = ""

    override fun clear() {
        super.clear()
        cachedData = ""
    }

    override fun getPlainData(): String {
        return if (cachedData.isEmpty()) {
            transKeyCtrlData.plainData.toString()
        } else {
            cachedData
        }
    }
}
