/*
 * Collects a driver-license registration form through data-binding fields, checks it, and sends it
 * to the server in two steps. The fields are filled either by the user or by setOCRResultData,
 * which reads a JSON result and loads the card image on a background dispatcher. doRegistration
 * validates the input in a fixed order and stores a MobileDriverLicense in the private license
 * field. It then queries the registration status and calls internalIssueLicense, while
 * issueLicense repeats the status query and issue step with whatever license is already stored.
 * Every outcome reaches the UI as an event on sendToEvent, and the issue date moves between
 * setValueIssueDate and getValueIssueDate as yyyy/MM/dd text.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import android.app.Application
import android.graphics.Bitmap
import android.util.Log
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.checkMdlsStatus
import com.priralio.smartotp.framework.api.mdls.ApiCheckMdlsStatus
import com.priralio.smartotp.framework.api.mdls.ApiRegistMdls
import com.priralio.smartotp.framework.api.registMdls
import com.priralio.smartotp.framework.constants.mdls.CheckLicenseTruthCode
import com.priralio.smartotp.framework.constants.mdls.LicenseRegistStatusCode
import com.priralio.smartotp.framework.network.protocol.mdls.MdlsStatusCode
import com.priralio.smartotp.framework.vo.MobileDriverLicense
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import com.elbezo.lib.OCR
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class MdlsRegInputFormViewModel(application: Application) : PassBaseViewModel(application) {
    companion object {
        val TAG:String = MdlsRegInputFormViewModel::class.java.simpleName
    }
    /**
     * Maps each number format to a radio-button id, so licenseNumberType holds a view id rather
     * than an ordinal, and doRegistration compares against resId; an id matching neither entry is
     * handled like NEW.
     */
    private enum class LicenseNumberType(val resId: Int){
        NEW(R.id.rb_license_number_new_type),
        OLD(R.id.rb_license_number_old_type)
    }

    val userName = ObservableField("")                                  // 이름
    val birthDate = ObservableField("")                                 // 생년월일
    val gender = ObservableField("")                                    // 성별
    /**
     * Defaults to the NEW radio button; setOCRResultData switches it to OLD whenever the scanned
     * result carries a region.
     */
    val licenseNumberType = ObservableInt(LicenseNumberType.NEW.resId)          // 면허번호 종류
    val licenseNumber1 = ObservableField("")                            // 면허번호 1
    val licenseNumber2 = ObservableField("")                            // 면허번호 2
    /**
     * Position in the parallel arrays mdl_region_name and mdl_region_code; 0 means no region,
     * because getRegionCode and getRegionString return "" for it, and -1 can be stored when an OCR
     * region name is not found.
     */
    val region = ObservableField(0)                                    // 지역 위치
    val licenseImage = ObservableField<Bitmap>()                           // 면허증 사진
    /**
     * Written by setValueIssueDate and read back by getValueIssueDate; doRegistration strips the
     * slashes before parsing it as yyyyMMdd.
     */
    val issueDate = ObservableField("")                                 // 발급일자   - yyyy/MM/dd

    // 동의 관련
    val agreJobCnsgnAgreAt = MutableLiveData<Boolean>()
    val indvdlinfoColctUseAgreAt = MutableLiveData<Boolean>()

    /**
     * 면허번호 패턴: 숫자 12자리.
     *   이전 면허 번호의 경우 지역 코드를 앞에 붙인 값으로 검사한다.
     */
    private val licenseNumberPattern = Regex("[0-9]{12}")

    /**
     * 출생 세기 2자리 + 생년월일 6자리 + 성별 1자리, 숫자 9자리 패턴.
     * 성별 코드에 따른 출생 세기 접두어:
     * 0, 9: 18
     * 3, 4, 7, 8: 20
     * 그 외: 19
     * 성별 자리는 성별 코드가 0, 2, 4, 6, 8이면 2, 그 외에는 1이다.
     */
    private val ssnPattern = Regex("[0-9]{9}")

    /**
     * 해당 지역명에 대한 위치를 반환한다.
     *
     * @param regionName
     *      지역 명
     * @return
     *      찾는 지역에 대한 위치 값.
     *      리소스 셋팅에 문제가 있을 경우 첫 위치 값(0)을 반환한다.
     *      찾을 수 없으면 -1이 반환된다.
     */
    private fun getRegionPosition(regionName: String): Int {
        Log.d(TAG, "getRegionPosition: $regionName")

        // An empty name skips the lookup and falls through to the final return of 0, the same
        // position that means no region.
        with(regionName) {
            if(length > 0) {
                val regionNames = try {
                    application.resources.getStringArray(R.array.mdl_region_name)
                } catch(t: Throwable) {
                    // If the string array cannot be loaded, the first position is returned rather
                    // than -1.
                    return 0
                }

                // indexOf needs an exact, case-sensitive match, so an OCR name with extra spaces
                // yields -1, and setOCRResultData stores that -1 in region as-is.
                val index = regionNames.indexOf(this@with)

                Log.d(TAG, "getRegionPosition index: $index")
                return index
            }
        }

        return 0
    }

    /**
     * 위치에 해당하는 지역 번호를 반환한다.
     *
     * @param position
     *      위치 값
     * @return
     *      해당 위치의 지역 번호.
     *      리소스 셋팅에 문제가 있을 경우 공백 값("")을 반환한다.
     *      찾을 수 없으면 공백 값("")이 반환된다.
     */
    private fun getRegionCode(position: Int): String {
        Log.d(TAG, "getRegionCode: $position")

        var ret = ""
        with(position) {
            // Position 0 is the no-region entry, so no code is read for it.
            if(this == 0) {
                return ""
            }

            // An out-of-range position, including the -1 from getRegionPosition, throws inside
            // this try and is swallowed, leaving ret as "".
            try {
                // Uses the same position as mdl_region_name, so both arrays must keep their
                // entries in the same order and length.
                application.resources.getStringArray(R.array.mdl_region_code)[this].also {
                    Log.d(TAG, "getRegionCode : $it")
                    ret = it
                }
            } catch(t: Throwable) {}
        }

        return ret
    }

    /**
     * 위치에 해당하는 지역명을 반환한다. 찾을 수 없으면 공백 값("")이 반환된다.
     */
    private fun getRegionString(position: Int): String {
        Log.d(TAG, "getRegionString: $position")

        var ret = ""
        with(position) {
            // As in getRegionCode, position 0 and any out-of-range index both give "".
            if(this == 0) {
                return ""
            }

            try {
                application.resources.getStringArray(R.array.mdl_region_name)[this].also {
                    Log.d(TAG, "getRegionString : $it")
                    ret = it
                }
            } catch(t: Throwable) {}
        }

        return ret
    }

    /**
     * Checks name, then the birth/gender digits, license number and issue date; the first failure
     * shows a single-button alert and returns, so later fields are not checked. Only when all pass
     * is license replaced, followed by an asynchronous status check that either reports another
     * device or continues with internalIssueLicense.
     */
    fun doRegistration() {
        val userName = userName.get()?.trim() ?: ""
        // Trimming makes a name of only spaces count as missing.
        if(userName.isEmpty()) {
            sendToEvent.value = PassViewModelEvent.ShowAlertDialog(true,
                application.getString(R.string.dialog_mdls_reg_check_no_data_name),
                application.getString(R.string.common_ok)
            )

            return
        }

        // ssn 체크
        val birth = StringBuilder()
            .append(if(gender.get() == "0" ||
                gender.get() == "9") "18" else if(gender.get() == "3" ||
                gender.get() == "4" ||
                gender.get() == "7" ||
                gender.get() == "8") "20" else "19")
            .append(birthDate.get() ?: "")
            .toString()
        // The gender digit picks both the century and this code, for example gender "3" with
        // birthDate "010203" gives birth "20010203", genderCode "1" and ssn "200102031", and
        // gender "2" gives prefix "19" and code "2".
        val genderCode = if(gender.get() == "0" ||
                gender.get() == "2" ||
                gender.get() == "4" ||
                gender.get() == "6" ||
                gender.get() == "8") "2" else "1"
        val ssn = birth + genderCode
        if(ssn.isEmpty()) {
            sendToEvent.value = PassViewModelEvent.ShowAlertDialog(true,
                application.getString(R.string.dialog_mdls_reg_check_no_data_ssn),
                application.getString(R.string.common_ok)
            )

            return
        }

        // matches() needs the whole string to be nine digits, so birthDate must be exactly six
        // digits for the check to pass.
        if(!ssn.matches(ssnPattern)) {
            sendToEvent.value = PassViewModelEvent.ShowAlertDialog(true,
                application.getString(R.string.dialog_mdls_reg_check_invalid_ssn),
                application.getString(R.string.common_ok)
            )

            return
        }

        // 면허번호 형식
        val licenseNumber = StringBuilder()
            .append(licenseNumber1.get()?.replace("-", "")?.trim() ?: "")
            .append(licenseNumber2.get()?.trim() ?: "")
            .toString()

        // NEW uses the typed digits as they are; OLD prepends the code of the selected region, so
        // a two-character code plus ten typed digits makes the twelve digits that
        // licenseNumberPattern needs.
        val finalLicenseNumber = when(licenseNumberType.get()) {
            LicenseNumberType.NEW.resId -> licenseNumber
            LicenseNumberType.OLD.resId -> {

                val regionPosition = region.get() ?: 0
                val finalNumber = StringBuilder()
                    .append(getRegionCode(regionPosition))
                    .append(licenseNumber)
                    .toString()

                finalNumber
            }
            else -> licenseNumber
        }

        if(finalLicenseNumber.isEmpty()) {
            sendToEvent.value = PassViewModelEvent.ShowAlertDialog(true,
                application.getString(R.string.dialog_mdls_reg_check_no_data_license_number),
                application.getString(R.string.common_ok)
            )

            return
        }

        // Validation uses finalLicenseNumber, but the license built below keeps only the typed
        // digits, and the region travels separately by name.
        if(!finalLicenseNumber.matches(licenseNumberPattern)) {
            sendToEvent.value = PassViewModelEvent.ShowAlertDialog(true,
                application.getString(R.string.dialog_mdls_reg_check_invalid_license_number),
                application.getString(R.string.common_ok)
            )

            return
        }

        // 발급일자
        val issueDate = issueDate.get()?.trim()?.replace("/", "") ?: ""
        if(issueDate.isEmpty()) {
            sendToEvent.value = PassViewModelEvent.ShowAlertDialog(true,
                application.getString(R.string.dialog_mdls_reg_check_no_data_issue_date),
                application.getString(R.string.common_ok)
            )

            return
        }

        // Parsing is done only as a check, and the parsed value is discarded; input that is not
        // eight digits, such as "2023/5/7" after slash removal ("202357"), fails here.
        val issueDateResult = try {
            LocalDate.parse(issueDate, DateTimeFormatter.ofPattern("yyyyMMdd", Locale.KOREA))
            true
        } catch (t: Throwable) {
            Log.getStackTraceString(t)

            false
        }

        if(!issueDateResult) {
            sendToEvent.value = PassViewModelEvent.ShowAlertDialog(true,
                application.getString(R.string.dialog_mdls_reg_check_invalid_issue_date),
                application.getString(R.string.common_ok)
            )

            return
        }

        // For OLD numbers the region is sent by name, not by code; NEW numbers send an empty
        // region.
        val secondLics = if(licenseNumberType.get() == LicenseNumberType.OLD.resId) {
            val regionPosition = region.get() ?: 0
            getRegionString(regionPosition)
        } else {
            ""
        }

        // Stored in a field instead of passed along, so issueLicense can later retry the issue
        // step with the same data without another validation pass.
        license = MobileDriverLicense(
            correctedRegion = secondLics,
            licenseNumber = licenseNumber,
            licenseType = "",
            name = userName,
            birth = birth,
            gender = genderCode,
            dateStart = "",
            dateEnd = "",
            issueDate = issueDate,
            issueOffice = "",
            essentialNumber = ""
        )

        // viewModelScope runs on the main dispatcher by default, so the sendToEvent assignments
        // below happen on the main thread.
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()

            val checkStatusResult = ApiManager.checkMdlsStatus(application,
                ApiCheckMdlsStatus.Request(true))

            // A failed status query hides the progress indicator, reports the raw result and stops
            // before any issue request.
            if(ResultCode.SUCCESS != checkStatusResult.resultCode) {
                sendToEvent.value = PassViewModelEvent.DismissProgress
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0,
                    checkStatusResult)
                return@launch
            }

            sendToEvent.value = PassViewModelEvent.DismissProgress

            // 발급 여부 체크
            val response = checkStatusResult.apiResponse as ApiCheckMdlsStatus.Response?
            if(response?.isIssueOtherDevice == true) {
                // 다른 기기에 이미 발급되어 있음
                sendToEvent.value = PassViewModelEvent.Event(MdlsViewModelEvent.EVENT_ID_ALREADY_ISSUED_OTHER_DEVICE, Any())
            } else {
                // 등록 상태에 따라 재등록 여부 결정
                val isRereg = when(response?.mobileDrvLcnseRegistSttusCode) {
                    // Not issued or withdrawn counts as a first registration.
                    LicenseRegistStatusCode.NO_ISSUE,
                    LicenseRegistStatusCode.WITHDRAWAL -> false
                    // An existing, revoked or reissued record makes this a re-registration; this
                    // when has no else branch and must stay exhaustive, so a new status value
                    // needs a branch here and in issueLicense.
                    LicenseRegistStatusCode.ISSUE,
                    LicenseRegistStatusCode.REVOKE,
                    LicenseRegistStatusCode.REISSUANCE -> true
                    // A missing response body is treated as a first registration.
                    null -> false
                }

                // internalIssueLicense suspends within this same coroutine, so progress events
                // from both steps stay in order.
                internalIssueLicense(isRereg)
            }
        }
    }

    /**
     * Returns year, zero-based month and day, the same convention setValueIssueDate takes, for
     * example "2023/05/07" gives (2023, 4, 7); an empty or unparsable value gives (-1, -1, -1).
     */
    fun getValueIssueDate(): Triple<Int, Int, Int> {
        // 발급 일자 수집
        with(issueDate.get()) {
            return if(isNullOrEmpty()) {
                Triple(-1, -1, -1)
            } else {
                try {
                    // Fewer than three parts, or a non-numeric part, throws and falls to the
                    // catch, so "2023/05" also gives the -1 triple.
                    with(split("/")) {
                        val yearIssue = this[0].toInt()
                        val monthIssue = this[1].toInt() - 1
                        val dayIssue = this[2].toInt()
                        Triple(yearIssue, monthIssue, dayIssue)
                    }
                } catch (t: Throwable) {
                    Triple(-1, -1, -1)
                }
            }
        }
    }

    /**
     * Null until doRegistration passes validation, and reset to null in onCleared.
     */
    private var license: MobileDriverLicense? = null
    private suspend fun internalIssueLicense(isRereg: Boolean) {
        // Without a validated license, for example when issueLicense runs before any
        // doRegistration, nothing is sent and no event is raised.
        if(null == license) return

        sendToEvent.value = PassViewModelEvent.ShowProgress()

        // The trailing lambda receives progress messages during registration; its isApiKey
        // argument is ignored, and each message is posted from a new coroutine in viewModelScope.
        val issueResult = ApiManager.registMdls(application,
            ApiRegistMdls.Request(isRereg, license!!,
                agreJobCnsgnAgreAt.value ?: false,
                indvdlinfoColctUseAgreAt.value ?: false)) { isApiKey, msg ->
                    // 진행 상태 메시지 표시
                    viewModelScope.launch {
                        sendToEvent.value =
                            PassViewModelEvent.ShowProgress(msg)
                    } // end launch
            } // end registMdls

        sendToEvent.value = PassViewModelEvent.DismissProgress

        // Every branch produces one event, and it is assigned once after progress is dismissed.
        sendToEvent.value = when(issueResult.resultCode) {
            ResultCode.NETWORK_ERROR,
            ResultCode.NETWORK_TIMEOUT,
            ResultCode.NETWORK_INTERNET_PERMISSION_DENIED,
            ResultCode.NETWORK_DISCONNECT,
            ResultCode.NETWORK_AIRPLANE_MODE,
            ResultCode.NETWORK_API_ERROR,
            ResultCode.NETWORK_SERVER_MAINTENANCE,
            ResultCode.NETWORK_REQUEST_FAILED,
            ResultCode.NETWORK_ETC_ERROR,
            ResultCode.NETWORK_ETC_TIMEOUT -> {
                // Network-class failures are refined by the server status string; any code not
                // listed below gets the generic network message.
                when(MdlsStatusCode.fromString(issueResult.networkStatusCode)) {
                    // These dialogs offer an inquiry button and carry R.id.dialog_mdls_reg_inquiry
                    // so the UI can tell which dialog the user answered; the status code is passed
                    // into the message text.
                    MdlsStatusCode.ERROR_AWS_POLICE_DB_CONNECTION,
                    MdlsStatusCode.ERROR_AWS_POLICE_IF_OTHERS,
                    MdlsStatusCode.ERROR_AWS_ENC,
                    MdlsStatusCode.ERROR_AWS_DEC,
                    MdlsStatusCode.ERROR_AWS_ADMINISTRATIVE_PROCESSING_VALID_ERROR,
                    MdlsStatusCode.ERROR_AWS_OTHERS -> {
                        PassViewModelEvent.ShowAlertDialog(
                            false,
                            application.getString(R.string.dialog_mdls_reg_error,
                                issueResult.networkStatusCode),
                            application.getString(R.string.common_do_inquiry),
                            application.getString(R.string.common_cancel),
                            "",
                            R.id.dialog_mdls_reg_inquiry
                        )
                    }

                    MdlsStatusCode.ERROR_AWS_POLICE_SEARCH_MDL -> {
                        PassViewModelEvent.ShowAlertDialog(
                            false,
                            application.getString(R.string.dialog_mdls_reg_error_check_license_qualification),
                            application.getString(R.string.common_do_inquiry),
                            application.getString(R.string.common_cancel),
                            "",
                            R.id.dialog_mdls_reg_inquiry
                        )
                    }

                    // Maintenance states get a single close button and no inquiry option.
                    MdlsStatusCode.ERROR_AWS_DAILY_MAINTENANCE,
                    MdlsStatusCode.ERROR_AWS_SYSTEM_MAINTENANCE,
                    MdlsStatusCode.ERROR_AWS_SYSTEM_ERROR_MAINTENANCE -> {
                        PassViewModelEvent.ShowAlertDialog(
                            true,
                            application.getString(R.string.dialog_mdls_reg_error_service_maintenance),
                            application.getString(R.string.common_close)
                        )
                    }

                    // Identity-verification failures include the status code in the message and
                    // offer the inquiry button.
                    MdlsStatusCode.ERROR_AWS_CI_CHECK,
                    MdlsStatusCode.ERROR_AWS_CI_NODATA,
                    MdlsStatusCode.ERROR_AWS_INVALID_IDENTIFICATION -> {
                        PassViewModelEvent.ShowAlertDialog(
                            false,
                            application.getString(R.string.dialog_mdls_reg_error_verify_identity,
                                issueResult.networkStatusCode),
                            application.getString(R.string.common_do_inquiry),
                            application.getString(R.string.common_cancel),
                            "",
                            R.id.dialog_mdls_reg_inquiry
                        )
                    }

                    MdlsStatusCode.ERROR_AWS_NO_MATCHED_TELECOM_CODE -> {
                        PassViewModelEvent.ShowAlertDialog(
                            false,
                            application.getString(R.string.dialog_mdls_reg_error_already_join_info),
                            application.getString(R.string.common_do_inquiry),
                            application.getString(R.string.common_cancel),
                            "",
                            R.id.dialog_mdls_reg_inquiry
                        )
                    }

                    else -> {
                        PassViewModelEvent.ShowAlertDialog(true,
                            application.getString(R.string.dialog_mdls_reg_fail_network))
                    }
                } // end when(errorCode)
            } // end NETWORK_???

            // Success hands control to the UI through an event id instead of a dialog.
            ResultCode.SUCCESS -> PassViewModelEvent.Event(MdlsViewModelEvent.EVENT_ID_REGISTRATION_COMPLETE, Any())
            else -> {
                // Other failures use the license truth code from the response to pick a message
                // specific to the field or state that the server rejected.
                with(issueResult.apiResponse as ApiRegistMdls.Response?) {
                    if(null != this) {
                        // A truth code not listed here makes this branch null, and that null is
                        // what sendToEvent receives.
                        when(checkLicenseTruthCode) {
                            CheckLicenseTruthCode.INVALID_LICENSE_CANCEL -> {
                                PassViewModelEvent.ShowAlertDialog(true,
                                    application.getString(R.string.dialog_mdls_reg_fail_canceled))
                            }
                            CheckLicenseTruthCode.INVALID_LICENSE_SUSPEND -> {
                                PassViewModelEvent.ShowAlertDialog(true,
                                    application.getString(R.string.dialog_mdls_reg_fail_suspended))
                            }
                            CheckLicenseTruthCode.INVALID_LICENSE_USER_STATUS_CHANGED -> {
                                PassViewModelEvent.ShowAlertDialog(true,
                                    application.getString(R.string.dialog_mdls_reg_fail_invalid_user_state))
                            }
                            CheckLicenseTruthCode.NO_MATCHED_LICENSE_NUMBER -> {
                                PassViewModelEvent.ShowAlertDialog(true,
                                    application.getString(R.string.dialog_mdls_reg_fail_invalid_input_license_number))
                            }
                            CheckLicenseTruthCode.NO_MATCHED_LICENSE_ISSUE_DATE -> {
                                PassViewModelEvent.ShowAlertDialog(true,
                                    application.getString(R.string.dialog_mdls_reg_fail_invalid_input_issue_date))
                            }
                            CheckLicenseTruthCode.NO_MATCHED_LICENSE_ESSENTIAL_CODE -> {
                                PassViewModelEvent.ShowAlertDialog(true,
                                    application.getString(R.string.dialog_mdls_reg_fail_invalid_input_essential_code))
                            }
                            CheckLicenseTruthCode.COMPARE_FAILED_LICENSE_ESSENTIAL_CODE -> {
                                PassViewModelEvent.ShowAlertDialog(true,
                                    application.getString(R.string.dialog_mdls_reg_fail_invalid_input_essential_code_113))

                            }
                            CheckLicenseTruthCode.NO_MATCHED_LICENSE_USER_NAME -> {
                                PassViewModelEvent.ShowAlertDialog(true,
                                    application.getString(R.string.dialog_mdls_reg_fail_invalid_input_name))
                            }
                            CheckLicenseTruthCode.NO_MATCHED_LICENSE_BIRTHDATE -> {
                                PassViewModelEvent.ShowAlertDialog(true,
                                    application.getString(R.string.dialog_mdls_reg_fail_invalid_input_birth_date))
                            }
                            CheckLicenseTruthCode.LOST_LICENSE -> {
                                PassViewModelEvent.ShowAlertDialog(true,
                                    application.getString(R.string.dialog_mdls_reg_fail_lost))
                            }
                            CheckLicenseTruthCode.REISSUANCE_LICENSE -> {
                                PassViewModelEvent.ShowAlertDialog(true,
                                    application.getString(R.string.dialog_mdls_reg_fail_reissue))
                            }
                            CheckLicenseTruthCode.ERROR_OTHER -> {
                                PassViewModelEvent.ShowAlertDialog(true,
                                    application.getString(R.string.dialog_mdls_reg_fail_other))
                            }
                            else -> null
                        }
                    } else {
                        // With no response body there is no truth code to read, so the raw result
                        // is reported.
                        PassViewModelEvent.ErrorResultApi(0, issueResult)
                    }
                }
            }
        } // end when
    }

    /**
     * Repeats the status query and issue step with the license already stored. Unlike
     * doRegistration, it skips the other-device check and does not re-read the form, so edits made
     * since the last doRegistration are not sent.
     */
    fun issueLicense() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()

            val checkStatusResult = ApiManager.checkMdlsStatus(application,
                ApiCheckMdlsStatus.Request(true))

            if(ResultCode.SUCCESS != checkStatusResult.resultCode) {
                sendToEvent.value = PassViewModelEvent.ErrorResultApi(0,
                    checkStatusResult)
            }

            sendToEvent.value = PassViewModelEvent.DismissProgress

            // 발급 여부 체크
            val response = checkStatusResult.apiResponse as ApiCheckMdlsStatus.Response?
            val isRereg = when(response?.mobileDrvLcnseRegistSttusCode) {
                LicenseRegistStatusCode.NO_ISSUE,
                LicenseRegistStatusCode.WITHDRAWAL -> false
                LicenseRegistStatusCode.ISSUE,
                LicenseRegistStatusCode.REVOKE,
                LicenseRegistStatusCode.REISSUANCE -> true
                null -> false
            }

            internalIssueLicense(isRereg)
        }
    }

    /**
     * Clears the personal values and the stored license when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()

        userName.set("")
        birthDate.set("")
        licenseNumber1.set("")
        licenseNumber2.set("")
        licenseImage.set(null)
        license = null
        agreJobCnsgnAgreAt.value = null
        indvdlinfoColctUseAgreAt.value = null
    }

    /**
     * Each missing key in the JSON makes getString throw, and the catch turns it into "", so a
     * partial result still fills the fields it has.
     */
    fun setOCRResultData(ocrResult: JSONObject) {

        val region = try {
            ocrResult.getString("correctedRegion") ?: ""
        } catch (t: Throwable) { "" }

        val licenseNumber = try {
            ocrResult.getString("licenseNumber") ?: ""
        } catch (t: Throwable) { "" }

        val name = try {
            ocrResult.getString("name") ?: ""
        } catch (t: Throwable) { "" }

        val birth = try {
            ocrResult.getString("birth") ?: ""
        } catch (t: Throwable) { "" }

        val gender = try {
            ocrResult.getString("gender") ?: ""
        } catch (t: Throwable) { "" }

        val issueDate = try {
            ocrResult.getString("issueDate") ?: ""
        } catch (t: Throwable) { "" }

        userName.set(name)
        this.gender.set(gender)
        birthDate.set(birth)

        // A scanned region means an old-format number whose region code is shown separately, so
        // the OLD button is selected.
        licenseNumberType.set(if(region.isEmpty())
            LicenseNumberType.NEW.resId else LicenseNumberType.OLD.resId)

        try {
            // Splits off the last two digits into licenseNumber2, for example "123456789012" gives
            // "1234567890" and "12"; with fewer than two characters the substring throws and both
            // fields keep their previous values.
            licenseNumber1.set(licenseNumber.substring(0, licenseNumber.length - 2))
        } catch (t: Throwable) {}

        try {
            licenseNumber2.set(licenseNumber.substring(licenseNumber.length - 2))
        } catch (t: Throwable) {}

        // An unmatched region name gives -1, which is stored as-is.
        val regionPosition = getRegionPosition(region)
        this.region.set(regionPosition)

        // Runs on the IO dispatcher because Glide's submit().get() blocks; when OCR has no card
        // image, the bundled default license image is loaded instead.
        viewModelScope.launch(Dispatchers.IO) {
            @Suppress("BlockingMethodInNonBlockingContext")
            val bitmap = OCR.getInstance().resultCardImageToBitmap ?:
                Glide.with(application).asBitmap()
                    .load(R.drawable.img_licence_default).submit().get()

            this@MdlsRegInputFormViewModel.licenseImage.set(bitmap)
        }

        // 발급 일자 수집
        try {
            // OCR supplies the date as yyyyMMdd; it is reformatted through setValueIssueDate, and
            // an unparsable or missing value falls back to today's date.
            val dateTemp = LocalDate.parse(issueDate, DateTimeFormatter.ofPattern("yyyyMMdd", Locale.KOREA))
            setValueIssueDate(dateTemp.year, dateTemp.monthValue - 1, dateTemp.dayOfMonth)

        } catch (t: Throwable) {
            Log.getStackTraceString(t)

            val dateTemp = LocalDate.now()
            setValueIssueDate(dateTemp.year, dateTemp.monthValue - 1, dateTemp.dayOfMonth)
        }
    }

    fun setValueIssueDate(year: Int, month: Int, dayOfMonth: Int) {
        // month is zero-based and shifted here, so (2023, 4, 7) becomes "2023/05/07", the slashed
        // form that getValueIssueDate and doRegistration expect.
        issueDate.set(String.format("%4d/%02d/%02d", year, month + 1, dayOfMonth))
    }
}
