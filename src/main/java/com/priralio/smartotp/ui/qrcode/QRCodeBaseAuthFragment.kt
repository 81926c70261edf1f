/*
 * Checks a scanned or entered app token with the server and finishes authentication inside the
 * scanner activity. processAuth sends the token along with the stored user id and part index, then
 * keeps the response in authResponse. On a successful result it hands off to handleServiceCode,
 * which either completes right away or first runs an extra authenticator step. Any failure shows a
 * retry dialog under R.id.dialog_qr_auth. That dialog's buttons either call the subclass's onRetry
 * or close the fragment, and the analytics codes depend on whether the instance is a
 * QRCodeScannerFragment.
 */
package com.priralio.smartotp.ui.qrcode

import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.checkQRAppToken
import com.priralio.smartotp.framework.network.protocol.CheckQRAppToken
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.helper.AuthenticatorHelper
import com.priralio.smartotp.helper.AuthenticatorResultCode
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.priralio.smartotp.util.logDebug

abstract class QRCodeBaseAuthFragment : BaseFragment() {

    companion object {
        private val TAG = QRCodeBaseAuthFragment::class.java.simpleName
    }

    /**
     * Replaced on every processAuth call before any branch runs, so handleServiceCode, onFailed
     * and onComplete read the latest response; it may be null.
     */
    private var authResponse: CheckQRAppToken.ResCheckQRAppToken? = null

    // Service codes "U"/"u" require an additional authentication step before completing
    @Suppress("ComplexCondition")
    private fun handleServiceCode() = if ("U" == authResponse?.serviceCode || "u" == authResponse?.serviceCode) {
        // The extra step needs a context, so a null context falls through the elvis to onFailed.
        // launch itself returns a non-null Job.
        context?.let {
            lifecycleScope.launch {
                // Response fields that are null become empty strings, so the request is always
                // built.
                val authResult = AuthenticatorHelper.authEvmevik(
                    context = it,
                    authRequestInfo = AuthRequestInfo.IdentificationInfo(
                        "",
                        authResponse?.compName ?: "",
                        authResponse?.cpName ?: "",
                        authResponse?.transactionId ?: "",
                        "",
                        false
                    )
                )
                // Only SUCCESS completes; every other authenticator result shows the failure
                // dialog.
                if (AuthenticatorResultCode.SUCCESS == authResult.result) {
                    onComplete()
                } else {
                    onFailed()
                }
            }
        } ?: onFailed()
    } else {
        onComplete()
    }

    /**
     * True for QRCodeScannerFragment and its subclasses. It chooses the QR analytics codes over
     * the NUM ones and is passed on to the complete screen.
     */
    private fun isAuthQr(): Boolean = this is QRCodeScannerFragment

    fun onFailed() {
        // Stops getString and resources access once the fragment has no context or is being torn
        // down.
        if (context == null || isDetached || isRemoving) return
        // Colors the whole failure line pink, from 0 to its length. The two-argument getColor
        // exists only from API 23.
        val failedAlertStr = with(SpannableStringBuilder()) {
            append(getString(R.string.qr_auth_failed))
            setSpan(
                ForegroundColorSpan(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        resources.getColor(R.color.colorPink1, null)
                    } else {
                        resources.getColor(R.color.colorPink1)
                    }
                ),
                0,
                length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            this
        }

        // Falls back from cpName to compName, then to an empty string.
        val cpName = authResponse?.cpName ?: (authResponse?.compName ?: "")

        val message = with(SpannableStringBuilder()) {
            append(cpName)
            // With an empty name, the message begins directly with the pink line instead of a
            // blank line.
            if (length > 0) append("\n")
            append(failedAlertStr).append("\n\n")
            append(failedMsg).append("\n")
            append(getString(R.string.qr_auth_failed_retry_auth))

        }
        val dlg = PassAlertDialogFragment.buildDialog(false, message)
        if (isAuthQr()) {
            googleAnalytics(
                title = GA.GA.strCode,
                message = GA.QR_FAIL_POP.strCode
            )
        } else {
            googleAnalytics(
                title = GA.GA.strCode,
                message = GA.NUM_FAIL_POP.strCode
            )
        }

        // This request code routes the button clicks to the two handlers below.
        showDialogFragment(dlg, requestCode = R.id.dialog_qr_auth)
    }

    /**
     * Subclass text placed between the pink failure line and the retry prompt.
     */
    abstract val failedMsg: String
    /**
     * Runs in lifecycleScope, so it is cancelled with the fragment. The returned Job lets callers
     * track or cancel it.
     */
    fun processAuth(reqAppToken: String): Job = lifecycleScope.launch {
        logDebug(TAG, "reqAppToken : $reqAppToken")
        val authResponseData = ApiManager.checkQRAppToken(
            context = context,
            request = CheckQRAppToken.ReqCheckQRAppToken(
                appUserId = dataManager.appUserId,
                appUserPartIdx = dataManager.appUserPartIdx,
                appToken = reqAppToken
            )
        )

        authResponse = authResponseData.apiResponse as CheckQRAppToken.ResCheckQRAppToken?
        if (ResultCode.SUCCESS == authResponseData.resultCode) {
            handleServiceCode()
        } else {
            onFailed()
        }
    }

    /**
     * Closing the failure dialog ends this fragment; other request codes go to the base class.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_qr_auth -> {
                if (isAuthQr()) {
                    googleAnalytics(
                        title = GA.GA.strCode,
                        message = GA.QR_FAIL_POP_CLOSE.strCode
                    )
                } else {
                    googleAnalytics(
                        title = GA.GA.strCode,
                        message = GA.NUM_FAIL_POP_CLOSE.strCode
                    )
                }
                finishThisFragment()
            }
            else -> super.onClickDialogNegative(requestCode)
        }
    }

    /**
     * Confirming the failure dialog asks the subclass to try again.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_qr_auth -> {
                if (isAuthQr()) {
                    googleAnalytics(
                        title = GA.GA.strCode,
                        message = GA.QR_FAIL_POP_CLICK.strCode
                    )
                } else {
                    googleAnalytics(
                        title = GA.GA.strCode,
                        message = GA.NUM_FAIL_POP_CLICK.strCode
                    )
                }
                onRetry()
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    abstract fun onRetry()

    fun onComplete() {
        // Completes only when hosted by QRCodeScannerActivity; otherwise it silently does nothing.
        val scannerActivity = baseActivity as? QRCodeScannerActivity ?: return
        scannerActivity.startCompleteFragment(authResponse?.cpName ?: "", isAuthQr())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
