/*
 * Shared base for tasks that exchange driver-license data with a WBC-based backend. It provides
 * helpers that subclasses call from their own processing: region name to region code lookup,
 * reading the result code and message from a response Bundle, age checks from two date strings,
 * and conversion between the plain and WBC license value objects. It keeps no state of its own
 * beyond the inherited context.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiAsyncTask
import com.priralio.smartotp.framework.constants.mdls.CheckLicenseTruthCode
import com.priralio.smartotp.framework.constants.mdls.TelecomCode
import com.priralio.smartotp.framework.vo.MobileDriverLicense
import com.priralio.smartotp.framework.vo.WBCMobileDriverLicense

import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter

import java.util.Locale

abstract class ApiMdlsTask<REQUEST, RESPONSE>(context: Context?) : ApiAsyncTask<REQUEST, RESPONSE>(context) {

    /**
     * Finds the name's position in mdl_region_name and reads the same position in mdl_region_code,
     * so the two arrays must stay aligned entry by entry. An unknown name gives index -1, and the
     * array access throws; runCatching turns that into "", which is also what empty input returns.
     */
    protected fun getRegionCode(correctedRegion: String) = if (correctedRegion.isEmpty()) ""
    else {
        runCatching {
            context.resources.getStringArray(R.array.mdl_region_name).indexOf(correctedRegion)
                .let { context.resources.getStringArray(R.array.mdl_region_code)[it] }
        }.getOrElse { "" }
    }

    protected fun Bundle.getWBCResultCode(): String? = getString("resultCode")

    protected fun Bundle.getWBCResultMsg(): String? = getString("resultMsg")

    /**
     * birth must match yyyyMMdd and createDate yyyyMMddHHmmss, or parse throws here uncaught. The
     * first two flags use whole completed years, and the third only subtracts calendar years. For
     * example, birth 20050601 and createDate 20240301000000 give 18 years 9 months, so the result
     * is (true, false, true).
     */
    protected fun isAdult(
        birth: String,
        createDate: String
    ): Triple<Boolean, Boolean, Boolean> {
        val birthLocalDate = LocalDate.parse(birth, DateTimeFormatter.ofPattern("yyyyMMdd", Locale.KOREA))

        val createDateLocalDate = LocalDate.parse(createDate, DateTimeFormatter.ofPattern("yyyyMMddHHmmss", Locale.KOREA))

        val diffPeriod = Period.between(birthLocalDate, createDateLocalDate)
        Log.d(TAG, "$birthLocalDate diff $createDateLocalDate = $diffPeriod")

        val adultPassed1 = diffPeriod.years >= 18
        val adultPassed2 = diffPeriod.years >= 19
        val adultPassed3 = (createDateLocalDate.year - birthLocalDate.year) >= 19

        Log.d(TAG, "$adultPassed1, $adultPassed2, $adultPassed3")
        return Triple(adultPassed1, adultPassed2, adultPassed3)
    }

    /**
     * Missing resultCode yields null, which compares unequal, so only an exact "0000" counts as
     * success.
     */
    protected fun Bundle.isWBCSuccess() = "0000" == getWBCResultCode()

    /**
     * Arguments are positional, so their order must follow the MobileDriverLicense constructor's
     * parameter order.
     */
    protected fun WBCMobileDriverLicense.toMobileDriverLicense() = MobileDriverLicense(
        correctedRegion, licenseNumber, licenseType,
        name, birth, gender, dateStart, dateEnd,
        issueDate, issueOffice, essentialNumber
    )

    /**
     * The four extra values come first, followed by the license fields in the same order used by
     * toMobileDriverLicense.
     */
    protected fun MobileDriverLicense.toWBCMobileDriverLicense(
        telecomCode: TelecomCode,
        timeStamp: String,
        status: CheckLicenseTruthCode,
        licenseHash: String
    ) = WBCMobileDriverLicense(
        telecomCode, timeStamp, status, licenseHash,
        correctedRegion, licenseNumber, licenseType,
        name, birth, gender, dateStart, dateEnd,
        issueDate, issueOffice, essentialNumber
    )
}
