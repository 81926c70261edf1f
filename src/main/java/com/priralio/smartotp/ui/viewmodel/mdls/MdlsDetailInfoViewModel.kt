/*
 * Turns one mobile driver license value and one Base64 photo string into display-ready LiveData
 * for the detail screen. Most fields switchMap off mobileDriverLicense, so setting it recomputes
 * the formatted number, birth date, gender, aptitude period, issue date and license kinds.
 * Computing the aptitude period also writes aptitudeRemainDate, which in turn drives the
 * remaining-days status message. Setting mdlsTrustCode re-sets aptitudeRemainDate so that message
 * is rebuilt against the new code.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import android.app.Application
import android.graphics.drawable.Drawable
import android.util.Base64
import android.util.Log
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.liveData
import com.bumptech.glide.Glide
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.mdls.CheckLicenseTruthCode
import com.priralio.smartotp.framework.vo.MobileDriverLicense
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 개요 : 모바일 운전면허증 상세정보 뷰 모델
 */

class MdlsDetailInfoViewModel(application: Application) :
    PassBaseViewModel(application) {

    companion object {
        val TAG: String = MdlsDetailInfoViewModel::class.java.simpleName
        /**
         * Upper bound in days for showing a "D-n" badge; 0 through 30 inclusive qualify.
         */
        const val SHOW_APTITUDE_REMAIN_DATE = 30
    }

    val mobileDriverLicense = MutableLiveData<MobileDriverLicense?>()
    val mobileDriverLicensePhoto = MutableLiveData<String?>()
    val aptitudeRemainDate = MutableLiveData<Int?>()
    /**
     * Each set re-sets aptitudeRemainDate twice (to 0, then back to its earlier value), so
     * aptitudeRemainStatusMessage recomputes with the new trust code. Like any setValue, it must
     * be called on the main thread.
     */
    val mdlsTrustCode = object : MutableLiveData<CheckLicenseTruthCode?>() {
        override fun setValue(value: CheckLicenseTruthCode?) {
            super.setValue(value)
            val currentValue = aptitudeRemainDate.value
            aptitudeRemainDate.value = 0
            aptitudeRemainDate.value = currentValue
        }
    }

    /**
     * With a region, a 10-digit number such as "1234567890" becomes "<region> 12-345678-90".
     * Without one, 12 digits "112233445566" become "11-22-334455-66". Text that does not match the
     * pattern passes through unchanged.
     */
    val licenseNumber = mobileDriverLicense.switchMap {
        liveData {
            emit(
                it?.let { license ->
                    if (license.correctedRegion.isNotEmpty()) "${license.correctedRegion} ${license.licenseNumber.replace(
                        "(\\d{2})(\\d{6})(\\d{2})".toRegex(),
                        "\$1-\$2-\$3"
                    )}"
                    else license.licenseNumber.replace(
                        "(\\d{2})(\\d{2})(\\d{6})(\\d{2})".toRegex(),
                        "\$1-\$2-\$3-\$4"
                    )
                } ?: ""
            )
        }
    }

    val birth = mobileDriverLicense.switchMap {
        liveData {
            // A yyyyMMdd birth date such as "19900102" becomes "1990.01.02"; a null license or
            // birth gives "".
            emit(it?.birth?.replace("(\\d{4})(\\d{2})(\\d{2})".toRegex(), "\$1.\$2.\$3") ?: "")
        }
    }

    val gender = mobileDriverLicense.switchMap {
        liveData {
            if (null == it) {
                emit("")
            } else {
                // An odd gender digit maps to man, an even digit to woman, and any other value to
                // an empty string.
                when (it.gender) {
                    "1", "3", "5", "7", "9" -> emit(application.getString(R.string.gender_man))
                    "0", "2", "4", "6", "8" -> emit(application.getString(R.string.gender_woman))
                    else -> emit("")
                }
            }
        }
    }

    val aptitudeDate = mobileDriverLicense.switchMap {
        liveData {
            if (null != it) {
                // dateEnd must be yyyyMMdd. If parsing fails, the remaining days become 0 and the
                // period is emitted as "".
                val remainDate = try {
                    LocalDate.parse(
                        it.dateEnd,
                        DateTimeFormatter.ofPattern("yyyyMMdd", Locale.KOREA)
                    )
                } catch (e: Throwable) {
                    Log.getStackTraceString(e)
                    aptitudeRemainDate.value = 0
                    emit("")

                    return@liveData
                }
                // Days from today to the end date. An end date tomorrow gives 1 ("D-1"), and
                // yesterday gives -1 (over-date).
                aptitudeRemainDate.value = ChronoUnit.DAYS.between(LocalDate.now(), remainDate).toInt()
                emit(
                    "${it.dateStart.replace("(\\d{4})(\\d{2})(\\d{2})".toRegex(), "\$1.\$2.\$3")} ~ " +
                            it.dateEnd.replace("(\\d{4})(\\d{2})(\\d{2})".toRegex(), "\$1.\$2.\$3")
                )
            } else {
                aptitudeRemainDate.value = 0
                emit("")
            }
        }
    }

    /**
     * Checks run in order: NORMAL_DELAY overrides everything; 0..30 gives "D-n"; a negative value
     * gives the over-date text; null or more than 30 gives "".
     */
    val aptitudeRemainStatusMessage = aptitudeRemainDate.switchMap {
        liveData {
            if (mdlsTrustCode.value == CheckLicenseTruthCode.NORMAL_DELAY) {
                emit(application.getString(R.string.delay_status))
            } else if (null != it && -1 < it && SHOW_APTITUDE_REMAIN_DATE >= it) {
                emit("D-$it")
            } else if (null != it && -1 >= it) {
                emit(application.getString(R.string.over_date_status))
            } else {
                emit("")
            }
        }
    }

    val issueDate = mobileDriverLicense.switchMap {
        liveData {
            if (null == it) {
                emit("")
            } else {
                // If formatting throws, the raw issueDate is emitted instead.
                kotlin.runCatching {
                    emit(it.issueDate.replace("(\\d{4})(\\d{2})(\\d{2})".toRegex(), "\$1.\$2.\$3"))
                }.getOrElse { _ -> emit(it.issueDate) }
            }
        }
    }

    val photo = mobileDriverLicensePhoto.switchMap {
        liveData {
            emit(
                withContext(Dispatchers.IO) {
                    kotlin.runCatching {
                        Glide.with(application).asDrawable().load(
                            Base64.decode(
                                it,
                                Base64.DEFAULT
                            )
                        ).submit().get()
                    }.getOrElse {
                        ResourcesCompat.getDrawable(
                            application.resources,
                            R.drawable.ico_idcard_man_default_police,
                            null
                        )
                    }
                }
            )
        }
    }

    val kindType = mobileDriverLicense.switchMap {
        liveData {
            // mdl_type_code and mdl_type_name are read as parallel arrays: a code's index in the
            // first picks its name in the second.
            val typeCode = kotlin.runCatching {
                application.resources.getStringArray(R.array.mdl_type_code)
            }.getOrDefault(arrayOf<String>())
            val typeName = kotlin.runCatching {
                application.resources.getStringArray(R.array.mdl_type_name)
            }.getOrDefault(arrayOf<String>())
            var kindType = ""
            it?.licenseType?.let { licenseType ->
                for (code in licenseType.split(",")) kotlin.runCatching {
                    kindType += "${typeName[typeCode.indexOf(code)]} "
                }
            }
            kotlin.runCatching {
                kindType = kindType.trim()
            }
            emit(kindType)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the held license when the ViewModel is cleared.
        mobileDriverLicense.value = null
    }
}
