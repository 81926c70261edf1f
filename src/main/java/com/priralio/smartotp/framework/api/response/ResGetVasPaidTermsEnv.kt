/*
 * Response model carrying text styles for name, description, price and bottom section, plus one
 * layout style.
 */
package com.priralio.smartotp.framework.api.response

import com.priralio.smartotp.framework.vo.LayoutStyle
import com.priralio.smartotp.framework.vo.TextStyle

/**
 * Defaults let any field be omitted; each becomes a new default-constructed style.
 */
data class ResGetVasPaidTermsEnv(
    val name: TextStyle = TextStyle(),
    val description: TextStyle = TextStyle(),
    val price: TextStyle = TextStyle(),
    val bottomServiceInfo: TextStyle = TextStyle(),
    val bottomJoinText: TextStyle = TextStyle(),
    val bottomJoinInfo: TextStyle = TextStyle(),
    val bottomLayout: LayoutStyle = LayoutStyle(),
) : ResGetVasTermsEnv()
