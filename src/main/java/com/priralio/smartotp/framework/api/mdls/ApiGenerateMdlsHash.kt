/*
 * Produces a hex string hash of a mobile driver license. onProcess initializes WBC through
 * ApiManager and requires the service ID and device identifier to decrypt to non-empty values. It
 * hashes the license from the request, or the decrypted stored license when the request has none.
 * computeLicenseHash salts with part of the service ID, iterates SHA-256 and reports any failure
 * as an empty string.
 */
package com.priralio.smartotp.framework.api.mdls

import android.content.Context

import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.vo.MobileDriverLicense
import com.priralio.smartotp.util.toHexString

import java.security.MessageDigest

class ApiGenerateMdlsHash(context: Context?) :
    ApiMdlsTask<ApiGenerateMdlsHash.Request, String>(context) {

    /**
     * A null license makes onProcess fall back to the license decrypted from storage.
     */
    data class Request(
        val license: MobileDriverLicense?,
    )

    companion object {
        val TAG = ApiGenerateMdlsHash::class.java.simpleName
    }

    override val tag: String get() {
        return TAG
    }

    /**
     * Fields are comma-joined, except that region code and license number are concatenated
     * directly. The salt bytes and then the joined text are hashed, and the result is rehashed 500
     * more times, 501 SHA-256 passes in all. Any exception inside runCatching yields an empty
     * string.
     */
    private fun computeLicenseHash(serviceId: String, name: String, birth: String, correctedRegion: String, licenseNumber: String, essentialNumber: String, licenseType: String, issueDate: String): String {
        return runCatching {
            // substring(2) drops the first two characters, so "19900101" becomes "900101". A birth
            // value shorter than two characters throws and ends in an empty hash.
            val ret = "$name,${birth.substring(2)},${getRegionCode(correctedRegion)}$licenseNumber,$essentialNumber,$licenseType,$issueDate"
            // The salt is the 16 characters at indices 4 through 19; a service ID shorter than 20
            // characters throws and ends in an empty hash.
            val salt = serviceId.substring(4, 20)
            val digest = MessageDigest.getInstance("SHA-256")
            digest.reset()
            // The salt is fed first, so the next digest call hashes the salt followed by the text
            // as one input.
            digest.update(salt.toByteArray())
            var byteData = digest.digest(ret.toByteArray())

            // 해시 결과를 500회 반복 해싱
            for(index in 0 until 500) {
                digest.reset()
                byteData = digest.digest(byteData)
            }

            byteData.toHexString()
        }.getOrDefault("")
    }

    override suspend fun onProcess(): Result<String> {
        // A missing request fails with ERROR_INVALID_API_PARAMS before any WBC work.
        val requestData = request ?: return Result(ResultCode.ERROR_INVALID_API_PARAMS, description = "요청 데이터가 없습니다.")

        // 1. API 초기화
        val initWbcResult = ApiManager.initWBC(context)
        if (initWbcResult.resultCode != ResultCode.SUCCESS) {
            return Result(initWbcResult.resultCode, description = initWbcResult.description)
        }

        // 2. 서비스 아이디 복호화
        val (serviceIdDecryptSuccess, serviceId) = WBCDataFunc.ServiceID.get(context)
        if (!serviceIdDecryptSuccess) return Result(ResultCode.ERROR, description = "서비스 아이디 복호화에 실패하였습니다.")
        if (serviceId.isNullOrEmpty()) return Result(ResultCode.ERROR, description = "서비스 아이디가 유효하지 않습니다.")

        // 3. 단말 구분자 복호화
        val (uuidDecryptSuccess, uuid) = WBCDataFunc.Uuid.get(context)
        if (!uuidDecryptSuccess) return Result(ResultCode.ERROR, description = "단말 구분자 복호화에 실패하였습니다.")
        if (uuid.isNullOrEmpty()) return Result(ResultCode.ERROR, description = "단말 구분자가 유효하지 않습니다.")

        val nameHash = if (requestData.license == null) {
            // 모바일 운전면허증 복호화
            val licenseDecryptResult = WBCDataFunc.License.get(context)
            if (!licenseDecryptResult.first) return Result(ResultCode.ERROR, description = "운전면허증 정보 복호화에 실패하였습니다.")
            val license = licenseDecryptResult.second ?: return Result(ResultCode.ERROR, description = "운전면허증 정보가 없습니다.")
            computeLicenseHash(serviceId, license.name, license.birth, license.correctedRegion, license.licenseNumber, license.essentialNumber, license.licenseType, license.issueDate)
        } else {
            computeLicenseHash(serviceId, requestData.license.name, requestData.license.birth, requestData.license.correctedRegion, requestData.license.licenseNumber, requestData.license.essentialNumber, requestData.license.licenseType, requestData.license.issueDate)
        }

        // An empty string is computeLicenseHash's only failure signal, so any exception during
        // hashing ends here as a generic ERROR.
        if (nameHash.isEmpty()) return Result(ResultCode.ERROR, description = "해시 생성에 실패하였습니다.")
        return Result(ResultCode.SUCCESS, nameHash)
    }

    override val sendLogIdentity: String get() {
        return "API_GENERATE_MDLS_HASH"
    }
}
