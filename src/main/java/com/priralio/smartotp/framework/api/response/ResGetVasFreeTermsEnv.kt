/*
 * Subtype of ResGetVasTermsEnv with name, description and bottom-button styles; each defaults to a
 * newly built style, so callers can omit any of them.
 */
package com.priralio.smartotp.framework.api.response

import com.priralio.smartotp.framework.vo.ButtonStyle
import com.priralio.smartotp.framework.vo.TextStyle

data class ResGetVasFreeTermsEnv(
    val name: TextStyle = TextStyle(),
    val description: TextStyle = TextStyle(),
    val bottomButton: ButtonStyle = ButtonStyle()
): ResGetVasTermsEnv()
