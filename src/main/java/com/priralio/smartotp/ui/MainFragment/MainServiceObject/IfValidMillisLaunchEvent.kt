/*
 * Runs an action only if the bridge accepts the event for the named interface, and records the
 * event time first.
 */
package com.priralio.smartotp.ui.MainFragment.MainServiceObject

internal suspend fun ifValidMillisLaunchEvent(
    bridge: BaseVasContentFragment.VasWebScriptBridge,
    javaScriptInterfaceName: String,
    action: () -> Unit
) {
    if (bridge.isValidEvent(javaScriptInterfaceName)) {
        // The timestamp is stored before action() runs, so it stays updated even if the action
        // throws.
        bridge.updateLatestEventMillis(javaScriptInterfaceName)
        action()
    }
}
