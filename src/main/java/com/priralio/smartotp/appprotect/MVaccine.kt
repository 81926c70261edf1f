/*
 * Launches a background scan activity for rooting and malicious apps and turns the integer it
 * returns into a MVaccineResultCode. process or processAsync builds the scan Intent and starts it
 * for a result through the fragment or activity given to the constructor. The host must pass its
 * activity result to onResult, which matches request code 777 and maps the code. The result goes
 * to the pending CompletableDeferred if processAsync has ever been called, and otherwise to the
 * callback given to process.
 */
package com.priralio.smartotp.appprotect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity
import com.priralio.smartotp.R
import java.util.function.Consumer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class MVaccine {
    /**
     * Stored by process and called from onResult only while deferredResult is null.
     */
    private var callback: Consumer<MVaccineResultCode>? = null

    /**
     * Never cleared once set, so after any processAsync call every later result goes here and not
     * to callback.
     */
    private var deferredResult: CompletableDeferred<MVaccineResultCode>? = null
    private var activity: Activity? = null
    private var fragment: Fragment? = null

    /**
     * Each constructor sets one host and leaves the other null, so at most one host is ever
     * present.
     */
    constructor(activity: Activity) {
        this.activity = activity
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment
    }

    /**
     * Prefers the activity, and for a fragment returns its context, which is null while the
     * fragment is not attached.
     */
    private val resolveContext: Context?
        get() {
            if (activity != null) {
                return activity
            } else if (fragment != null) {
                return fragment!!.context
            }
            return null
        }

    /**
     * Pairs each result code the scan activity can return with a message string; EMPTY_VIRUS keeps
     * the default 0, meaning it has no message.
     */
    enum class MVaccineResultCode(
        resultCode: Int,
        @param:StringRes
        resStringId: Int = 0
    ) {
        // 루팅이 검출 되면 앱이 종료되어야 하는 경우
        ROOTING_EXIT_APP(
            1200,
            R.string.mvaccine_rooting_error
        ),

        // 루팅이 차단가능한 경우
        ROOTING_YES_OR_NO(
            1210,
            R.string.mvaccine_rooting_error
        ),

        // 바이러스 미검출
        EMPTY_VIRUS(1000),

        // 바이러스 검출 Case1 바이러스 Pattern(blacklist) 검출
        EXIST_VIRUS_CASE1(
            1010,
            R.string.mvaccine_error
        ),

        // 바이러스 검출 Case2 저장소에 남아있는 설치 파일에 대한 바이러스 Pattern(blacklist) 검출
        EXIST_VIRUS_CASE2(
            1100,
            R.string.mvaccine_error
        ),

        // 루팅이 차단가능하고 루팅 기기인경우
        ROOTING_YES(
            1220,
            R.string.mvaccine_rooting_error
        ),

        // 검사 중단
        SCAN_STOP(
            1230,
            R.string.mvaccine_error
        ),

        //기타 에러
        UNKNOWN_ERROR(
            -1000,
            R.string.dialog_common_error
        );

        var resultCode: Int = resultCode
            internal set

        @StringRes
        @get:StringRes
        var resStringId: Int = resStringId
            internal set
    }

    /**
     * Returns false only when neither host is set; the scan result then arrives later through
     * onResult, not as this return value.
     */
    private fun startScan(): Boolean {
        Log.d(TAG, "엠백신 구동===================> time : " + System.currentTimeMillis())
        val intent = Intent(resolveContext, BackgroundScanActivity::class.java)

        intent.putExtra("useBlackAppCheck", true)      // 블랙앱 검사 사용
        intent.putExtra("scan_rooting", true)
        intent.putExtra("scan_package", true)
        intent.putExtra("useDualEngine", true)
        intent.putExtra("backgroundScan", true)
        intent.putExtra("rootingexitapp", true)     // 루팅 검역 후 루팅된 앱 종료
        intent.putExtra("show_update", false) // 업데이트 UI 안보임. 즉, 시스템 업데이트 없도록 함.
        intent.putExtra("show_license", false) // 라이센스 UI 안보입. 즉, 라이선스 체크 없음.
        intent.putExtra("show_notify", true)
        intent.putExtra("show_toast", true)
        intent.putExtra("show_warning", false)    // 검사중 화면 사용안함
        intent.putExtra("show_scan_ui", false)    // 검사결과 화면 사용안함
        intent.putExtra("showBlackAppName", false)
        intent.putExtra("notifyAutoClear", true)    // 루팅검수, 바이러스 감지 떠있는 알림 창 자동 해제.
        intent.putExtra("rooting_internal_check", 3)

        Log.d(TAG, "Context $resolveContext")

        // Starting through the fragment delivers the result to the fragment's onActivityResult
        // rather than the activity's.
        if (fragment != null) {
            fragment!!.startActivityForResult(intent, MVACCINE_REQCODE)
        } else if (activity != null) {
            activity!!.startActivityForResult(intent, MVACCINE_REQCODE)
        } else {
            return false
        }
        return true
    }

    fun onResult(requestCode: Int, resultCode: Int) {
        Log.d(TAG, "엠백신 구동onActivityResult===================> time : " + System.currentTimeMillis())
        Log.d(TAG, "onActivityResult resultCode = $resultCode")
        // Ignores other request codes, so the host can forward every activity result here.
        if (MVACCINE_REQCODE != requestCode) {
            return
        }

        var resultCode_enum: MVaccineResultCode? = null
        // Linear search by code, so 1010 maps to EXIST_VIRUS_CASE1; any unmatched value, such as 0
        // for RESULT_CANCELED, becomes UNKNOWN_ERROR below.
        for (it in MVaccineResultCode.values()) {
            if (resultCode == it.resultCode) {
                resultCode_enum = it
                break
            }
        }
        val resultCodeEnum = resultCode_enum ?: MVaccineResultCode.UNKNOWN_ERROR
        if (deferredResult != null) {
            deferredResult?.let {
                // The isActive check skips a deferred that has already completed, so a second
                // result for it is dropped.
                if (it.isActive) it.complete(resultCodeEnum)
            }
        } else {
            callback?.accept(resultCodeEnum)
        }
    }

    fun process(callback: Consumer<MVaccineResultCode>) {
        // Stored before the launch so that onResult can reach it when the activity finishes.
        this.callback = callback
        if (!startScan()) {
            // On launch failure the callback runs at once, on the caller's thread.
            callback.accept(MVaccineResultCode.UNKNOWN_ERROR)
        }
    }

    fun processAsync(): Deferred<MVaccineResultCode> {
        val deferredResultCode = CompletableDeferred<MVaccineResultCode>()
        // Replaces any earlier deferred, which onResult then can no longer complete.
        deferredResult = deferredResultCode

        // On launch failure the returned deferred is already completed with UNKNOWN_ERROR.
        if (!startScan()) {
            deferredResultCode.let {
                if (it.isActive) it.complete(MVaccineResultCode.UNKNOWN_ERROR)
            }
        }

        return deferredResultCode
    }

    companion object {
        private val TAG = MVaccine::class.java.simpleName
        private const val MVACCINE_REQCODE = 777
    }
}
