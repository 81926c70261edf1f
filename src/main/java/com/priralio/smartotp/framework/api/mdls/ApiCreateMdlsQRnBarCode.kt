/*
 * Turns locally stored licence data into a QR code and a barcode bitmap for a verification
 * request. onProcess validates the requested sizes, initialises WBC and reads the service id,
 * device uuid and licence record. It then fetches a creation date from the server, derives three
 * adult flags, a hash and a signature, and picks an auth type from the FIDO state. Those values go
 * into a PublishVerifyOfflineData call, and the QR and barcode history ids it returns are rendered
 * by createQRcode and createBarcode. Each step returns an error Result at its first failure, so
 * later steps run only when every earlier one succeeded.
 */
package com.priralio.smartotp.framework.api.mdls

import com.priralio.smartotp.util.logI
import android.content.Context
import android.graphics.Bitmap

import com.priralio.fido.authenticator.AuthenticatorType
import com.priralio.smartotp.framework.api.ApiAsyncTask
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.generateMdlsHash
import com.priralio.smartotp.framework.api.getFidoState
import com.priralio.smartotp.framework.api.getMdlsAuthSignature
import com.priralio.smartotp.framework.api.initWBC
import com.priralio.smartotp.framework.api.publishMdlsAuthCreationDate
import com.priralio.smartotp.framework.api.response.ResGetFidoState
import com.priralio.smartotp.framework.constants.mdls.AdultAtCode
import com.priralio.smartotp.framework.constants.mdls.PassAuthTypeCode
import com.priralio.smartotp.framework.network.protocol.mdls.PublishVerifyOfflineData

import com.elbezo.lib.QRBarCode

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Request supplies the two bitmap sizes, and a successful Result carries both rendered bitmaps in
 * a Response.
 */
class ApiCreateMdlsQRnBarCode(context: Context?) :
    ApiMdlsTask<ApiCreateMdlsQRnBarCode.Request, ApiCreateMdlsQRnBarCode.Response>(context) {

    companion object {
        val TAG = ApiCreateMdlsQRnBarCode::class.java.simpleName
    }

    /**
     * Each Pair is width then height in the units QRBarCode expects, and onProcess rejects any
     * component that is zero or negative.
     */
    data class Request(
        val qrSize: Pair<Int, Int>,
        val barCodeSize: Pair<Int, Int>
    )

    /**
     * Both bitmaps are held only weakly, so the caller must take strong references right away or
     * they may be cleared once nothing else refers to them.
     */
    data class Response(
        val qrBitmap: WeakReference<Bitmap>,
        val barCodeBitmap: WeakReference<Bitmap>
    )

    override val tag: String get() {
        return TAG
    }

    /**
     * Rendering runs on Dispatchers.Default and never throws. Any Throwable becomes (false, null,
     * error message), and success is (true, bitmap, "").
     */
    suspend fun createQRcode(source: String, width: Int, height: Int) : Triple<Boolean, Bitmap?, String> {
        return withContext(Dispatchers.Default) {
            try {

                 // The success flag does not prove the bitmap is non-null, which is why onProcess
                 // checks both the flag and the bitmap.
                 Triple(true, QRBarCode.createQRtoBitmap(source,width,height),"")

            } catch (th:Throwable) {
                 Triple(false, null,"모바일 운전 면혀증 QR코드 생성중 오류가 발생했습니다.")
            }
        }

    }


    /**
     * Mirrors createQRcode with the barcode renderer and its own error message, and runs on the
     * same dispatcher with the same error handling.
     */
    suspend fun createBarcode(source: String, width: Int, height: Int) : Triple<Boolean, Bitmap?, String> {
        return withContext(Dispatchers.Default) {
            try {

                Triple(true, QRBarCode.createBarCodetoBitmap(source,width,height),"")

            } catch (th:Throwable) {
                Triple(false, null,"모바일 운전 면혀증 바코드 생성중 오류가 발생했습니다.")
            }
        }

    }

    /**
     * Only authenticators marked both main and registered are considered. A PIN qualifies
     * outright, while any other type also needs isDeviceEnrolled. The first one that qualifies
     * wins and ends the loop.
     */
    fun getMainAuthenticator(resGetFidoState: ResGetFidoState): AuthenticatorType {

        ApiRegistMdls.TAG.logI { "" }
        // This is the fallback when nothing qualifies. For example, with [FINGERPRINT main,
        // registered, not enrolled; PIN main, registered], the fingerprint entry is skipped and
        // PIN is returned.
        var mainAuthenticator = AuthenticatorType.PIN

        for (authenticator in resGetFidoState.authenticators) {
            ApiRegistMdls.TAG.logI {"Authenticator : ${authenticator.authenticatorType}"}
            ApiRegistMdls.TAG.logI {"isMainAuthenticator : ${authenticator.isMainAuthenticator}"}
            ApiRegistMdls.TAG.logI {"isRegistered : ${authenticator.isRegistered}"}
            ApiRegistMdls.TAG.logI {"isDeviceEnrolled : ${authenticator.isDeviceEnrolled}"}

            if (authenticator.isMainAuthenticator && authenticator.isRegistered) {

                if (AuthenticatorType.PIN == authenticator.authenticatorType) {
                    mainAuthenticator = authenticator.authenticatorType
                    break
                }

                if (authenticator.isDeviceEnrolled) {
                    mainAuthenticator = authenticator.authenticatorType
                    break
                }
            }
        }
        ApiRegistMdls.TAG.logI {"mainAuthenticator : $mainAuthenticator"}
        return mainAuthenticator

    }


    /**
     * The order is required: WBC must be initialised before WBCDataFunc reads, and the creation
     * date must exist before isAdult, the signature and the request. The network response supplies
     * the ids that are encoded, so bitmaps are made last.
     */
    override suspend fun onProcess(): Result<Response> {
        // Copying into a local val lets the compiler smart-cast it to non-null for the rest of the
        // method.
        val request = request
        if (request == null) {
            return Result(
                resultCode = ResultCode.ERROR_INVALID_API_PARAMS,
                description = "요청 데이터가 없습니다."
            )
        }

        // A size of (0, 200) or (-1, 50) is rejected here before any decryption or network work.
        if (request.qrSize.first <= 0 || request.qrSize.second <=0) {
            return Result(
                resultCode = ResultCode.ERROR_INVALID_API_PARAMS,
                description = "유효하지 않은 생성 요청입니다."
            )
        }

        if (request.barCodeSize.first <= 0 || request.barCodeSize.second <=0) {
            return Result(
                resultCode = ResultCode.ERROR_INVALID_API_PARAMS,
                description = "유효하지 않은 생성 요청입니다."
            )
        }

        // Any non-success code from WBC initialisation is passed through unchanged with its
        // description.
        val resultInit = ApiManager.initWBC(context)

        if (resultInit.resultCode != ResultCode.SUCCESS) {
            return Result(
                resultCode = resultInit.resultCode,
                description = resultInit.description
            )
        }

        // Each WBCDataFunc read returns a Pair whose first value reports decoding success and
        // whose second value is the data.
        val vServiceID = WBCDataFunc.ServiceID.get(context)

        if (!vServiceID.first) {

            return Result(
                resultCode = ResultCode.ERROR,
                description = "서비스 아이디 복호화에 실패하였습니다."
            )

        }

        // An empty decoded value is rejected just like a failed decode, and this guarantees the
        // later svcId !! access.
        if (vServiceID.second.isNullOrEmpty()) {

            return Result(
                resultCode = ResultCode.ERROR,
                description = "서비스 아이디가 유효하지 않습니다."
            )
        }


        val vUUID = WBCDataFunc.Uuid.get(context)

        if (!vUUID.first) {
            return Result(
                resultCode = ResultCode.ERROR,
                description = "단말 구분자 복호화에 실패하였습니다."
            )
        }

        if (vUUID.second.isNullOrEmpty()) {
            return Result(
                resultCode = ResultCode.ERROR,
                description = "단말 구분자가 유효하지 않습니다."
            )
        }


        val vLICENSE = WBCDataFunc.License.get(context)

        if (!vLICENSE.first) {
            return Result(
                resultCode = ResultCode.ERROR,
                description = "운전면허증 정보 복호화에 실패하였습니다."
            )
        }

        // The licence only needs to be non-null, which is what the !! on birth below relies on.
        if (vLICENSE.second == null) {
            return Result(
                resultCode = ResultCode.ERROR,
                description = "운전면허증 정보가 없습니다."
            )
        }


        // A missing response or creation date becomes NETWORK_INVALID_RESPONSE_DATA, whatever code
        // the call itself returned.
        val resultCreationDate = ApiManager.publishMdlsAuthCreationDate(context)

        val creationDate = resultCreationDate.apiResponse?.creationDate
            ?: return Result(
                resultCode = ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                description = "모바일 운전면허증 인증 생성 일시 데이터가 유효하지 않습니다."
            )

        // The three flags are computed from the licence birth value measured against the server
        // creation date, not the device clock.
        val (isYunsu, isGihu, isAuthor) = isAdult(vLICENSE.second!!.birth, creationDate)

        // If no hash is returned, the hash call's own description is reused as the error message.
        val resultHash = ApiManager.generateMdlsHash(context, ApiGenerateMdlsHash.Request(null))
        val apiHash = resultHash.apiResponse ?: return Result(
            resultCode = ResultCode.ERROR,
            description = resultHash.description
        )

        // The signature covers the hash, the creation date and all three flags, so these must
        // match the values sent in the request below.
        val uuidSignature = ApiManager.getMdlsAuthSignature(
            mdlsHash = apiHash,
            authCreatDt = creationDate,
            isLicenseAdult = isYunsu,
            isCivilLawAdult = isGihu,
            isYouthProtectionAdult = isAuthor
        )


        // A missing FIDO state is not an error here; the auth type simply falls back to PIN.
        val resultGetFidoState = ApiManager.getFidoState(context)

        val state : ResGetFidoState? = resultGetFidoState.apiResponse

        // pin 기본값.
        val authType = when(state == null) {
            true ->
            {
                PassAuthTypeCode.PIN
            }
            else -> {
                // This when is used as an expression, so each AuthenticatorType value needs a
                // branch, and a new enum value will not compile until it is mapped.
                when (getMainAuthenticator(state)) {
                    AuthenticatorType.PIN -> PassAuthTypeCode.PIN
                    AuthenticatorType.FINGERPRINT -> PassAuthTypeCode.FINGERPRINT
                    AuthenticatorType.BIOMETRIC -> PassAuthTypeCode.BIOMETRIC
                }

            }
        }

        // Each boolean flag is mapped to AdultAtCode.ADULT when true and MINOR when false.
        val reqVerifyData = PublishVerifyOfflineData().apply {

            this.request = PublishVerifyOfflineData.ReqPubQRBarcodeVerifyData(
                appUserId = dataManager.appUserId,
                appUserPartIdx = dataManager.appUserPartIdx,
                svcId = vServiceID.second!!,
                uuid = vUUID.second!!,
                passCrtfcMthCode = authType,
                authCreatDt = creationDate,
                drvLcnsStdrAdultAtCode = when(isYunsu) { true -> AdultAtCode.ADULT
                                            false -> AdultAtCode.MINOR},
                brgrcStdrAdultAtCode = when(isGihu) { true -> AdultAtCode.ADULT
                                            false -> AdultAtCode.MINOR},
                yngbgsPrtcLawStdrAdultAtCode = when(isAuthor) { true -> AdultAtCode.ADULT
                                            false -> AdultAtCode.MINOR},
                signValue = uuidSignature
            )

        }

        // This suspends until the deferred request completes.
        val resultNetwork = requestNetworkByDeferred(reqVerifyData).await()

        // A response that arrives but reports a failed status becomes NETWORK_API_ERROR, using the
        // server description or "" when there is none.
        if (resultNetwork is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkOnResponse) {

            if (!reqVerifyData.isSuccessStatus()) {
                return Result(resultCode = ResultCode.NETWORK_API_ERROR,
                    description = reqVerifyData.response?.description ?: "")

            }
        }

        // A transport failure keeps its own result code, and the fixed message is used only when
        // its description is empty.
        if (resultNetwork is ApiAsyncTask.ApiInternalNetworkResult.ApiInternalNetworkFailureResult) {

            return Result(resultCode = resultNetwork.resultCode,
            description = if (resultNetwork.description.isNotEmpty()) resultNetwork.description else "모바일 운전면허증 대면 검증 요청 아이디 요청이 실패하였습니다.")

        }

        // The barcode id is checked before the QR id, so when both are missing the barcode error
        // is the one reported.
        val barcodeHist = reqVerifyData.response?.contents?.barcodeMobileDrvLcnseVrifyHistId
                ?: return  Result(
            resultCode = ResultCode.NETWORK_INVALID_RESPONSE_DATA,
            description = "모바일 운전면허증 대면 검증 요청 아이디 응답 데이터가 유효하지 않습니다.(바코드)"
        )

        val qrHist = reqVerifyData.response?.contents?.qrMobileDrvLcnseVrifyHistId
            ?: return  Result(
                resultCode = ResultCode.NETWORK_INVALID_RESPONSE_DATA,
                description = "모바일 운전면허증 대면 검증 요청 아이디 응답 데이터가 유효하지 않습니다.(QR)"
            )


        // Both renders always run one after the other, even if the QR render fails.
        val resultQR = createQRcode(qrHist, request.qrSize.first, request.qrSize.second)
        val resultBarCode = createBarcode(barcodeHist, request.barCodeSize.first, request.barCodeSize.second)

        // A QR failure is reported in preference to a barcode failure, and success requires both
        // flags true and both bitmaps non-null.
        return when(resultQR.first && resultQR.second!=null){
            true -> when(resultBarCode.first && resultBarCode.second!=null){
                        true -> Result(resultCode = ResultCode.SUCCESS, apiResponse = Response(WeakReference(resultQR.second!!), WeakReference(resultBarCode.second!!)))
                        else -> Result(resultCode = ResultCode.ERROR, description = resultBarCode.third)
                    }
            else -> Result(resultCode = ResultCode.ERROR, description = resultQR.third)
        }

    }

    /**
     * This identifier names this API in logs.
     */
    override val sendLogIdentity: String get() {
        return "API_CHECK_MDLS_QR_BARCODE"
    }

}
