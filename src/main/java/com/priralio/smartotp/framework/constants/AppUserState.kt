/*
 * Plain enum of user states, with no serialized names.
 */
package com.priralio.smartotp.framework.constants

enum class AppUserState{
    NORMAL,
    JOIN_REQUIRED,
    RESET_REQUIRED,
    USIM_TO_MEMORY
}
