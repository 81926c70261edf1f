/*
 * Fetches one month of a user's push alarm history from the network and turns it into a flat list
 * of day header entries, each followed by the alarms sent on that day. onProcess builds the
 * request from the stored user id, part index and the requested year and month. It sends the
 * request, waits for it to finish, then filters and converts the returned items. The calendar, the
 * two formats and the result list are fields of the instance, so each call reuses and changes the
 * same objects. createTestItems produces items whose send times are formatted the same way the
 * parser in onProcess expects.
 */
package com.priralio.smartotp.framework.api

import android.content.Context
import android.util.Log
import com.priralio.smartotp.framework.api.request.ReqGetVasPushAlarmHistory
import com.priralio.smartotp.framework.api.response.ResGetVasPushAlarmHistory
import com.priralio.smartotp.framework.network.protocol.vas.VasPushList
import com.priralio.smartotp.framework.vo.setting.ServicePushAlarmInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.random.Random

class ApiGetVasPushAlarmHistory(
    context: Context?
) : ApiAsyncTask<ReqGetVasPushAlarmHistory, ResGetVasPushAlarmHistory>(context) {
    companion object {
        val TAG: String = ApiGetVasPushAlarmHistory::class.java.simpleName
    }

    /**
     * The same mutable calendar is reset by createTestItems and overwritten for each parsed item
     * in onProcess. Neither it nor the formats is synchronized, so one instance should not run
     * both methods at the same time.
     */
    private val calendar = GregorianCalendar(Locale.KOREA)
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA)
    /**
     * This format has day-level granularity, so two items sent on the same day give the same
     * string, and that equality decides when a new header starts.
     */
    private val dateHeaderFormat = SimpleDateFormat("yyyy년 MM월 dd일 E요일", Locale.KOREA)
    /**
     * Each onProcess call appends to this list, and the list itself is what is returned inside the
     * response.
     */
    private val alarmList: ArrayList<ServicePushAlarmInfo> = ArrayList()

    // Builds dummy push items walking backwards from the first day of the given month
    private fun createTestItems(year: Int, month: Int): ArrayList<VasPushList.ResVasPushListItem> {
        calendar.set(year, month, 1, 0, 0, 0)

        val pushList: ArrayList<VasPushList.ResVasPushListItem> = arrayListOf()
        while (true) {
            // The check runs before the step back, so the item that first crosses into the earlier
            // month is still added. For example, month 5 walks back from day 1 of month 5 through
            // all of month 4. It stops after one item lands in month 3, and that last item is
            // removed below.
            if (calendar.get(Calendar.MONTH) < month - 1)
                break

            with(Random.Default) {
                // The upper bound is exclusive, so addDay is always 0. Each step moves back
                // between 0 and 23:59:59.
                val addDay = nextInt(0, 1)
                val addHour = nextInt(0, 24)
                val addMinute = nextInt(0, 60)
                val addSecond = nextInt(0, 60)

                calendar.add(Calendar.DAY_OF_MONTH, -addDay)
                calendar.add(Calendar.HOUR_OF_DAY, -addHour)
                calendar.add(Calendar.MINUTE, -addMinute)
                calendar.add(Calendar.SECOND, -addSecond)
            }

            val item = VasPushList.ResVasPushListItem(
                "00",
                "00",
                "00",
                "TEST",
                "",
                "",
                "",
                "",
                dateTimeFormat.format(Date(calendar.timeInMillis)),
                "",
                "Y"
            )
            pushList += item
        }
        if (pushList.isNotEmpty())
            pushList.removeAt(pushList.size - 1)
        return pushList
    }

    override val tag: String get() = TAG

    override suspend fun onProcess(): Result<ResGetVasPushAlarmHistory> {
        // A missing request returns ERROR_INVALID_API_PARAMS before any network call.
        if (request == null) {
            return Result(ResultCode.ERROR_INVALID_API_PARAMS, null, "requestObject is null")
        }
        val vasPushList: VasPushList
        try {
            vasPushList = VasPushList()
            val appUserId = dataManager.appUserId
            val appUserPartIdx = dataManager.appUserPartIdx
            // The month is zero-padded after a dot, so month 5 is sent as the year followed by
            // ".05".
            val ym = String.format("%d.%02d",
                                 request!!.year,
                                 request!!.month)

            vasPushList.request = VasPushList.ReqVasPushList(
                appUserId,
                appUserPartIdx,
                ym)
            // Awaiting here ensures the response is filled in before the second block reads it.
            // Any exception from building or sending the request ends the call with ERROR.
            requestNetworkByDeferred(vasPushList).apply { this.await() }
        } catch (exception: Exception) {
            Log.getStackTraceString(exception)
            return Result(ResultCode.ERROR)
        }

        try {
            val response = vasPushList.response

            // A null response or null contents gives an empty loop, so the call still succeeds.
            val pushList = response?.contents ?: emptyList()
            var dateString = ""
            for (item in pushList) {
                // An item missing its title, send time or vas code is skipped before it can create
                // a header.
                if (item.pushTitle.isNullOrEmpty())
                    continue
                if (item.pushSendTime.isNullOrEmpty())
                    continue
                if (item.vasCd.isNullOrEmpty())
                    continue
                StringBuilder().apply {
                    append("pushSendTime : ")
                    append(item.pushSendTime)
                }
                // Text that cannot be parsed throws to the outer catch. That ends the whole call
                // with ERROR, but any entries already added stay in alarmList.
                val pushSendTime = dateTimeFormat.parse(item.pushSendTime)
                if (pushSendTime != null) {
                    // The calendar is used only to pull out hour and minute for the "HH:mm" label,
                    // for example 9 and 5 become "09:05".
                    calendar.time = pushSendTime
                    val hour = calendar.get(Calendar.HOUR_OF_DAY)
                    val minute = calendar.get(Calendar.MINUTE)

                    val strFormattedDate = dateHeaderFormat.format(pushSendTime)
                    // A new date header is added only when the day differs from the previous kept
                    // item, so items must arrive grouped by day or the same header repeats. The
                    // header is added before the type checks and is dropped again if no child
                    // follows it.
                    if (dateString != strFormattedDate) {
                        if (alarmList.lastOrNull() is ServicePushAlarmInfo.ServicePushAlarmGroup)
                            alarmList.removeAt(alarmList.size - 1)
                        dateString = strFormattedDate

                        alarmList += ServicePushAlarmInfo.ServicePushAlarmGroup(dateString)
                    }

                    // Items with no push type, and codes other than "01" and "00", add nothing.
                    val pushTypeCd = item.pushType ?: continue
                    when (pushTypeCd) {
                        "01" -> {
                            val eventEndTime = item.eventEndTime
                            // A type "01" item with no end time is skipped, but the header already
                            // added for its day remains. It is removed later only if no child
                            // follows it.
                            if (eventEndTime.isNullOrEmpty())
                                continue
                            try {
                                val pushEndTime = dateTimeFormat.parse(eventEndTime)
                                if (pushEndTime != null) {
                                    // A null icon URL or event sequence throws inside this try, so
                                    // only that item is dropped. The end time is stored as epoch
                                    // milliseconds.
                                    alarmList += ServicePushAlarmInfo.ServicePushAlarmValidateEventChild(
                                        item.pushTitle,
                                        String.format("%02d:%02d",
                                                      hour,
                                                      minute),
                                        item.vasIconUrl!!,
                                        item.eventSeq!!,
                                        pushEndTime.time,
                                        item.displayBadgeYn == "Y")
                                }
                            } catch (exception: Exception) {
                                Log.getStackTraceString(exception)
                            }
                        }
                        "00" -> {
                            try {
                                // A null icon URL or app link throws here and drops only this
                                // item. The link URL and parameters are passed through even when
                                // they are null.
                                alarmList += ServicePushAlarmInfo.ServicePushAlarmValidateVasChild(
                                    item.pushTitle,
                                    String.format("%02d:%02d",
                                                  hour,
                                                  minute),
                                    item.vasCd,
                                    item.vasIconUrl!!,
                                    item.pushAppLink!!,
                                    item.pushVasLinkUrl,
                                    item.parameters,
                                    item.displayBadgeYn == "Y")
                            } catch (exception: Exception) {
                                Log.getStackTraceString(exception)
                            }
                        }
                    }
                }
            }
            // A header left at the end with no children is removed. Empty headers earlier in the
            // list were already removed when the next header was added.
            if (alarmList.lastOrNull() is ServicePushAlarmInfo.ServicePushAlarmGroup)
                alarmList.removeAt(alarmList.size - 1)
            return Result(ResultCode.SUCCESS, ResGetVasPushAlarmHistory(alarmList))
        } catch (exception: Exception) {
            Log.getStackTraceString(exception)
            return Result(ResultCode.ERROR)
        }
    }

    override val sendLogIdentity: String get() = "API_GET_VAS_PUSH_ALARM_HISTORY"
}
