/*
 * A single shared callback taking one string that does nothing with it.
 */
package com.priralio.smartotp.ui.common.view

internal object VasProcessAction : (String) -> Unit {
    override fun invoke(vasCd: String) {}
}
