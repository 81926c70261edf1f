/*
 * Plain enum of VAS process kinds, with no serialized names.
 */
package com.priralio.smartotp.framework.constants

enum class VasProcessType {
    FREE, PAID, ONE_MONTH_TRIAL
}
