/*
 * Returns the stored mobile driver license as a ResGetMdlsInfo. onProcess initializes WBC,
 * decrypts the license through WBCDataFunc.License and converts it with toMobileDriverLicense.
 * Each step stops on failure with an ERROR result and a Korean description.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context
import android.util.Log

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.initWBC

internal class ApiGetMdlsInfo(context: Context?) :
    ApiMdlsTask<Unit, ResGetMdlsInfo>(context) {

    companion object {
        val TAG = ApiGetMdlsInfo::class.java.simpleName
    }

    override val tag: String get() {
        return TAG
    }

    override suspend fun onProcess(): Result<ResGetMdlsInfo> {
        // 1. API 초기화
        val initWbcResult = ApiManager.initWBC(context)
        if (initWbcResult.resultCode != ResultCode.SUCCESS) {
            // Unlike ApiGenerateMdlsHash, this replaces the init failure code with a generic ERROR
            // and keeps only the description.
            return Result(ResultCode.ERROR, description = initWbcResult.description)
        }

        // 2. 모바일 운전면허증 복호화
        val (licenseDecryptSuccess, license) = WBCDataFunc.License.get(context)
        if (!licenseDecryptSuccess) return Result(ResultCode.ERROR, description = "운전면허증 복호화에 실패하였습니다.")
        if (license == null) return Result(ResultCode.ERROR, description = "운전면허증 정보가 유효하지 않습니다.")

        // The conversion runs inside try, so any Throwable it raises becomes an ERROR result
        // instead of propagating out of onProcess.
        return try {
            Result(
                ResultCode.SUCCESS, ResGetMdlsInfo(license.toMobileDriverLicense()),
                "운전면허증 정보 조회에 성공하였습니다."
            )
        } catch (ex: Throwable) {
            Log.getStackTraceString(ex)
            Result(ResultCode.ERROR, description = "운전면허증 정보 조회에 실패하였습니다.")
        }
    }

    override val sendLogIdentity: String get() {
        return "API_GET_MDLS_INFO"
    }
}
