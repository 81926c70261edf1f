/*
 * Kinds of process step used within the ui package.
 */
package com.priralio.smartotp.ui

internal enum class ProcessType {
    MOVE,
    JOIN,
    MOVE_INFO,
    MOVE_ASSET,
    MOVE_FINANCE
}
