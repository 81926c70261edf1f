/*
 * Models service push alarm list rows as a sealed hierarchy of group titles, year/month markers
 * and VAS or event child entries, so an exhaustive `when` covers every row kind.
 */
package com.priralio.smartotp.framework.vo.setting

sealed class ServicePushAlarmInfo {
    data class ServicePushAlarmGroup(val title: String) : ServicePushAlarmInfo()

    /**
     * Unlike the other rows, year and month are var, so a marker can be changed in place.
     */
    data class ServicePushAlarmDate(var year: Int, var month: Int) : ServicePushAlarmInfo()

    /**
     * Open and bodiless, it gives both child data classes one shared supertype.
     */
    open class ServicePushAlarmChild : ServicePushAlarmInfo()

    data class ServicePushAlarmValidateVasChild(
        val title: String,
        val time: String,
        val vasCd: String,
        val imgUrl: String,
        val appLink: String,
        val vasLinkUrl: String? = null,
        val parameter: String? = null,
        val displayBadgeYn: Boolean = false
    ) : ServicePushAlarmChild()

    // 이벤트
    data class ServicePushAlarmValidateEventChild(
        val title: String,
        val time: String,
        val imgUrl: String,
        val eventSeq: String,
        val expirationTime: Long,
        val displayBadgeYn: Boolean = false
    ) : ServicePushAlarmChild()
}
