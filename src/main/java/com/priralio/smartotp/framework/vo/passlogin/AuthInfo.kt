/*
 * Mutable data class pairing a name with a required flag; both properties can be reassigned after
 * construction.
 */
package com.priralio.smartotp.framework.vo.passlogin

data class AuthInfo(var authName: String, var isNecessary: Boolean)
