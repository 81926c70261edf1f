/*
 * Delegates detection to LogHelper.isDetected and returns its answer unchanged.
 */
package com.talsara.safer;

class SecurityCheck {
	static boolean isDetected() {
		return LogHelper.isDetected();
		}
}
