/*
 * Wraps a PIN value as PinData but always reports empty plain data.
 */
package com.priralio.smartotp.ui.AuthFragment

import com.priralio.fido.authenticator.PinData

class AuthenticatorPinData(value: String) : PinData(value) {
    override fun getPlainData(): String {
        return ""
    }
}
