/*
 * A single shared callback taking no arguments that does nothing when invoked.
 */
package com.priralio.smartotp.ui.common.view

internal object OnErrorNoOpAction : () -> Unit {
    override fun invoke() {}
}
