/*
 * Sealed base; direct subclasses must share this package and module.
 */
package com.priralio.smartotp.framework.api.response

sealed class ResGetVasTermsEnv
