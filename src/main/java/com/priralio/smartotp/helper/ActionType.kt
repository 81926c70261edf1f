/*
 * Five action kinds, from registration and authentication to changing the main authenticator.
 */
package com.priralio.smartotp.helper

enum class ActionType {
  REGISTRATION,
  AUTHENTICATE,
  DEREGISTRATION,
  LOGIN,
  CHANGE_MAIN_AUTHENTICATOR
}
