/*
 * Response wrapper for a required, mutable list of service push alarm history entries.
 */
package com.priralio.smartotp.framework.api.response

import com.priralio.smartotp.framework.vo.setting.ServicePushAlarmInfo

import java.util.ArrayList

data class ResGetVasPushAlarmHistory (
    val servicePushHistoryList: ArrayList<ServicePushAlarmInfo>,
)
