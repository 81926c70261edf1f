/*
 * Holds only the style for a bottom button.
 */
package com.priralio.smartotp.framework.api.response

import com.priralio.smartotp.framework.vo.ButtonStyle

data class ResGetPassTermsEnv (
    val bottomButton: ButtonStyle
)
