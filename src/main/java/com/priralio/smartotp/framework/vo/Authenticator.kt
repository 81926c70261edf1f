/*
 * Mutable holder of an authenticator's type with main, device-enrolled and registered flags.
 */
package com.priralio.smartotp.framework.vo

import com.priralio.fido.authenticator.AuthenticatorType

class Authenticator (val authenticatorType: AuthenticatorType, var isMainAuthenticator: Boolean, var isDeviceEnrolled: Boolean, var isRegistered: Boolean) {
}
