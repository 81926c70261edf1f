/*
 * Backs a mobile driver license screen. It turns a base64 photo and the license record into a
 * drawable and a name, asks ApiManager for QR and barcode images sized from the screen width, and
 * runs a 30-second countdown that drives a progress value and a remaining-seconds label.
 * Visibility of each code comes from the shown transitionPoint combined with whether the codes
 * loaded. Callers must set isMdlsIssueOtherDevice and mdlsTrustCode before checkMdlsStatus,
 * because it only reads their current values. Results go out through sendToEvent.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.createMdlsQRnBarcodecode
import com.priralio.smartotp.framework.api.mdls.ApiCreateMdlsQRnBarCode
import com.priralio.smartotp.framework.api.unregistMdls
import com.priralio.smartotp.framework.constants.mdls.CheckLicenseTruthCode
import com.priralio.smartotp.framework.vo.MobileDriverLicense
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import kotlinx.coroutines.launch

class MdlsInfoViewModel(application: Application) : PassBaseViewModel(application) {
    private var countDownTimer: CountDownTimer? = null

    val mdlsInfo = MutableLiveData<MobileDriverLicense>()
    val mdlsPhoto = MutableLiveData<String?>()

    /**
     * A fresh inner LiveData is made for each photo value. For null it is never given a value, so
     * observers receive nothing. If decoding fails they receive null. Invalid base64 makes
     * Base64.decode throw.
     */
    val userPhoto: LiveData<Drawable?> = mdlsPhoto.switchMap { base64 ->
        MutableLiveData<Drawable?>().apply {
            base64?.let { img ->
                val bytes = Base64.decode(img, Base64.DEFAULT)
                postValue(
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        ?.let { b -> BitmapDrawable(application.resources, b) }
                )
            }
        }
    }
    /**
     * A null license, as set by clearUserData or onCleared, yields an empty name rather than null.
     */
    val userName: LiveData<String> = mdlsInfo.switchMap { mdlsInfo ->
        MutableLiveData<String>().apply {
            postValue(mdlsInfo?.name ?: "")
        }
    }

    private val qrBarcodeResult = MutableLiveData<Result<ApiCreateMdlsQRnBarCode.Response>?>()

    /**
     * These three are rebuilt from every qrBarcodeResult emission, including the nulls set in
     * init, clearQrBarcode and loadQrBarcode.
     */
    val isLoadSuccessQrBarCode: LiveData<Boolean?> = qrBarcodeResult.switchMap { IsLoadSuccessQrBarCodeMapper(this).apply(it) }

    val qrCode: LiveData<Bitmap?> = qrBarcodeResult.switchMap { QrBarCodeBitmapMapper(application).apply(it) }

    val barCode: LiveData<Bitmap> = qrBarcodeResult.switchMap { BarCodeFunction(application).apply(it) }

    /**
     * The maximum is 60000, which is VALIDATE_AUTH_TIME times PROGRESS_DELAY, so the bar starts
     * full when onTick scales the remaining milliseconds by the same factor.
     */
    val progressMaxValue = ObservableInt(PROGRESS_MAX_VALUE)
    val progressCurValue = ObservableInt(PROGRESS_MAX_VALUE)
    val remainSec = MutableLiveData(VALIDATE_AUTH_TIME / 1000L)
    /**
     * map, not switchMap, is used here, so observers get a new inner LiveData per second and must
     * observe that one. For example, 12 gives "12초", and null gives "0초".
     */
    val remainString: LiveData<LiveData<String>> = remainSec.map { second ->
        MutableLiveData<String>().apply {
            postValue("${second ?: 0}초")
        }
    }

    val isTimeoutVisibility = ObservableField<Int>(View.GONE)
    val isRunningLayoutAnimation = ObservableBoolean(false)

    /**
     * Lazy, so the width is read once on first use. A 1080-pixel width gives a 540x540 QR code and
     * a 1080x270 barcode.
     */
    private val qrSize = lazy {
        application.resources.displayMetrics.widthPixels.let { width -> Pair(width / 2, width / 2) }
    }
    private val barcodeSize = lazy {
        application.resources.displayMetrics.widthPixels.let { width -> Pair(width, width / 4) }
    }

    val transitionPoint = MutableLiveData(PointType.NORMAL)

    val visibilityQRCode = MediatorLiveData<Boolean>()

    val visibilityBarCode = MediatorLiveData<Boolean>()

    val mdlsTrustCode = MutableLiveData<CheckLicenseTruthCode>()
    val isMdlsIssueOtherDevice = MutableLiveData<Boolean>()
    val visibleViewType = MutableLiveData<ViewType>()

    init {
        // Giving the source an explicit null lets the derived code LiveData emit an initial value
        // once observed.
        qrBarcodeResult.value = null

        // A code is visible only when both its point type is selected and loading succeeded. Each
        // source recomputes using the other's current value, so either changing updates the
        // result.
        visibilityQRCode.let { mediator ->
            mediator.addSource(transitionPoint) { point ->
                mediator.postValue(point == PointType.QR && isLoadSuccessQrBarCode.value == true)
            }
            mediator.addSource(isLoadSuccessQrBarCode) { isSuccess ->
                mediator.postValue(isSuccess == true && transitionPoint.value == PointType.QR)
            }
        }

        visibilityBarCode.let { mediator ->
            mediator.addSource(transitionPoint) { point ->
                mediator.postValue(point == PointType.BARCODE && isLoadSuccessQrBarCode.value == true)
            }
            mediator.addSource(isLoadSuccessQrBarCode) { isSuccess ->
                mediator.postValue(isSuccess == true && transitionPoint.value == PointType.BARCODE)
            }
        }
    }

    /**
     * Cancels the countdown so onFinish cannot report a timeout after authentication completed.
     */
    fun completeAuth() {
        visibleViewType.postValue(ViewType.COMPLETE)
        countDownTimer?.cancel()
        sendToEvent.value = PassViewModelEvent.Event(MdlsViewModelEvent.EVENT_ID_INFO_AUTH_COMP, Any())
    }

    /**
     * Another-device issuance wins over any trust code. Only the listed normal codes lead to INFO
     * and a code load. Any other code, including an unset null, shows ABNORMAL.
     */
    fun checkMdlsStatus() {
        viewModelScope.launch {

            Log.e(TAG, "checkMdlsStatus isMdlsIssueOtherDevice: ${isMdlsIssueOtherDevice.value}")
            Log.e(TAG, "checkMdlsStatus mdlsTrustCode: ${mdlsTrustCode.value}")

            // setValue is synchronous, so observers see LOADING before the final type set below.
            visibleViewType.value = ViewType.LOADING

            isTimeoutVisibility.set(View.GONE)

            when {
                isMdlsIssueOtherDevice.value == true -> {
                    visibleViewType.value = ViewType.ABNORMAL
                }

                else -> {
                    when (mdlsTrustCode.value) {
                        CheckLicenseTruthCode.NORMAL, CheckLicenseTruthCode.NORMAL_DELAY, CheckLicenseTruthCode.NORMAL_NO_ISSUE, CheckLicenseTruthCode.NORMAL_NO_PHOTO,
                        CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_PERIOD_1, CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_OVER_DATE_1, CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_PERIOD_2,
                        CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_PERIOD_TRAINING_NOT_COMP, CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_OVER_DATE_2, CheckLicenseTruthCode.NORMAL_APTITUDE_TEST_COMP_TRAINING_NOT_COMP,
                        CheckLicenseTruthCode.NORMAL_RENEWAL_PERIOD_1, CheckLicenseTruthCode.NORMAL_RENEWAL_OVER_DATE_1, CheckLicenseTruthCode.NORMAL_RENEWAL_PERIOD_2,
                        CheckLicenseTruthCode.NORMAL_RENEWAL_PERIOD_TRAINING_NOT_COMP, CheckLicenseTruthCode.NORMAL_RENEWAL_OVER_DATE_2, CheckLicenseTruthCode.NORMAL_TRAINING_NOT_COMP -> {
                            visibleViewType.value = ViewType.INFO
                            loadQrBarcode()
                        }

                        else -> visibleViewType.value = ViewType.ABNORMAL
                    }
                }
            }
        }
    }

    fun clearUserData() {
        mdlsInfo.value = null
    }

    fun clearQrBarcode() {
        qrBarcodeResult.value = null
    }

    /**
     * Only cancels the countdown; remainSec and the timeout view keep their current state.
     */
    fun stopProgressBar() {
        countDownTimer?.cancel()
    }

    fun runProgressBar() {
        // Cancelling first keeps a single timer running when this is called again.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(VALIDATE_AUTH_TIME, PROGRESS_DELAY) {
            override fun onFinish() {
                // The timeout view is shown only when the full 30 seconds run out without a
                // cancel.
                remainSec.value = 0
                isTimeoutVisibility.set(View.VISIBLE)
                sendToEvent.value = PassViewModelEvent.Event(50008, Any())
            }

            override fun onTick(millisUntilFinished: Long) {
                // The tick interval is 2 ms. For example, 15000 ms left gives 30000, so the bar is
                // half full.
                progressCurValue.set(millisUntilFinished.toInt() * PROGRESS_DELAY.toInt())
                // While the layout animation runs, the seconds label freezes but the progress bar
                // keeps moving.
                if (!isRunningLayoutAnimation.get()) {
                    remainSec.value = millisUntilFinished / 1000
                }
            }
        }

        // Resets to the full bar and 30 seconds before start, since the first tick may arrive
        // later.
        progressCurValue.set(PROGRESS_MAX_VALUE)
        remainSec.value = VALIDATE_AUTH_TIME / 1000

        isTimeoutVisibility.set(View.GONE)

        countDownTimer?.start()
    }

    fun loadQrBarcode() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            isTimeoutVisibility.set(View.GONE)
            // Clearing first makes the derived code LiveData react to null while the request is
            // pending.
            qrBarcodeResult.value = null
            ApiManager.createMdlsQRnBarcodecode(
                getApplication(),
                ApiCreateMdlsQRnBarCode.Request(getQrSize(), getBarcodeSize())
            ).run {
                // The API result is stored whether or not it succeeded; success is judged
                // downstream from it.
                qrBarcodeResult.value = this
            }
            sendToEvent.value = PassViewModelEvent.DismissProgress
        }
    }

    /**
     * The progress dialog is dismissed before the result event, so an error or completion is shown
     * with the dialog already closed.
     */
    fun unregistMdls() {
        viewModelScope.launch {
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val ret = ApiManager.unregistMdls(getApplication())
            sendToEvent.value = PassViewModelEvent.DismissProgress

            sendToEvent.value = if (ResultCode.SUCCESS != ret.resultCode) {
                PassViewModelEvent.ErrorResultApi(0, ret)
            } else {
                // The shake-motion setting is turned off only after a successful unregistration.
                dataManager.isAllowMdlsShakeMotion = false
                PassViewModelEvent.Event(MdlsViewModelEvent.EVENT_ID_COMPLETE_UNREGIST, Any())
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Detaching the mediator sources stops further visibility posts once the ViewModel is
        // cleared.
        qrBarcodeResult.value = null
        mdlsInfo.value = null

        visibilityQRCode.removeSource(isLoadSuccessQrBarCode)
        visibilityQRCode.removeSource(transitionPoint)

        visibilityBarCode.removeSource(isLoadSuccessQrBarCode)
        visibilityBarCode.removeSource(transitionPoint)
    }

    enum class ViewType {
        LOADING, INFO, ABNORMAL, COMPLETE, NOTIFICATION
    }

    /**
     * Only QR and BARCODE can make a code visible; NORMAL and PHOTO leave both visibility values
     * false.
     */
    enum class PointType {
        NORMAL,
        PHOTO,
        QR,
        BARCODE
    }

    /**
     * The first call computes the lazy size from the current display width.
     */
    private fun getQrSize() = qrSize.value

    private fun getBarcodeSize() = barcodeSize.value

    companion object {
        const val PROGRESS_MAX_VALUE = 60 * 1000
        const val VALIDATE_AUTH_TIME = 30 * 1000L
        const val PROGRESS_DELAY = 2L

        val TAG = MdlsInfoViewModel::class.java.simpleName
    }
}
