/*
 * Callback telling whether the positive or negative choice was made.
 */
package com.priralio.smartotp.ui.certification.signing

fun interface OnClickListener {
    fun onClick(isPositive: Boolean)
}
