/*
 * Drives a check-in screen that shows a QR code built from a server-issued token and counts down
 * how long that code stays valid. Two server calls feed it: a one-off text request that runs when
 * qrPersonalSecurityNumber is first observed, and a token request run by load. The token request
 * draws the bitmap and starts a countdown timer. When the timer runs out, the token is fetched
 * again with the reload flag until a budget, reset on each load call, is used up; after that a
 * refresh control is shown instead. Each call keeps its own status, and the two are folded into
 * one combined status for the view.
 */
package com.priralio.smartotp.ui.viewmodel.qrcheckin

import android.app.Application
import android.graphics.Bitmap
import android.os.CountDownTimer
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.network.protocol.qrcheckin.GetQRVisitTxt
import com.priralio.smartotp.framework.network.protocol.qrcheckin.PublishQRCheckInInfo
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.elbezo.lib.QRBarCode
import kotlinx.coroutines.launch
import kotlin.math.min

class QRCheckInAuthViewModel(application: Application) : PassBaseViewModel(application) {
    companion object {
        /**
         * Used when the server gives no refreshTime, and as the starting value of qrRemainMillis.
         */
        private const val QR_CHECK_IN_VALID_SEC = 15
        private val TAG = QRCheckInAuthViewModel::class.java.simpleName
    }

    enum class LoadStatus { INIT, LOADING, COMPLETE, ERROR }

    private var countDownTimer: CountDownTimer? = null
    /**
     * Status of the token request made by internalLoad; observers see it only through
     * mergedLoadStatus.
     */
    private val loadStatus = MutableLiveData(LoadStatus.INIT)

    val qrBitmap = MutableLiveData<Bitmap?>()
    /**
     * Holds whole seconds left on the current code, rounded up in onTick.
     */
    val qrRemainMillis = MutableLiveData(QR_CHECK_IN_VALID_SEC)
    /**
     * Becomes true when a code expires with no automatic reloads left, so the user can call load
     * again.
     */
    val qrRefreshVisibility = MutableLiveData(false)

    /**
     * Set from outside and read only when a code expires, to stop automatic reloads while the
     * screen is not in front.
     */
    val isBackground = ObservableBoolean(false)

    private val visitStatus = MutableLiveData(LoadStatus.INIT)
    /**
     * The liveData builder runs this block when the value first gets an active observer, on the
     * main thread, so visitStatus can be set directly.
     */
    val qrPersonalSecurityNumber: LiveData<String> = liveData {
        visitStatus.value = LoadStatus.LOADING

        ApiManager.executeNetwork<_, Any?, _, _>(
            application,
            ReqNetworkExecutor(
                { GetQRVisitTxt() },
                GetQRVisitTxt.Request(
                    dataManager.appUserId,
                    dataManager.appUserPartIdx
                )
            )
        ).run {
            if (ResultCode.SUCCESS == resultCode) {
                val visitTxt = (apiResponse as GetQRVisitTxt.Response?)?.contents?.visitTxt ?: ""
                // A successful call with no text still counts as an error, but the empty string is
                // still emitted so observers get a value.
                if (visitTxt.isEmpty()) {
                    visitStatus.value = LoadStatus.ERROR
                } else {
                    visitStatus.value = LoadStatus.COMPLETE
                }
                emit(visitTxt)
            } else {
                visitStatus.value = LoadStatus.ERROR
                emit("")
            }
        }
    }

    /**
     * ERROR from either side wins, COMPLETE needs both sides COMPLETE, and LOADING shows while one
     * side loads and the other is not in error. For example, visitStatus COMPLETE with loadStatus
     * LOADING gives LOADING, while INIT with COMPLETE gives INIT.
     */
    val mergedLoadStatus = MediatorLiveData<LoadStatus>().apply {
        addSource(visitStatus) {
            value = when (it) {
                LoadStatus.INIT -> when (loadStatus.value) {
                    null, LoadStatus.INIT, LoadStatus.COMPLETE -> LoadStatus.INIT
                    LoadStatus.LOADING -> LoadStatus.LOADING
                    LoadStatus.ERROR -> LoadStatus.ERROR
                }
                LoadStatus.LOADING -> when (loadStatus.value) {
                    // A loading side paired with a null other side reports INIT, not LOADING.
                    null -> LoadStatus.INIT
                    LoadStatus.INIT, LoadStatus.LOADING, LoadStatus.COMPLETE -> LoadStatus.LOADING
                    LoadStatus.ERROR -> LoadStatus.ERROR
                }
                LoadStatus.COMPLETE -> when (loadStatus.value) {
                    null, LoadStatus.INIT -> LoadStatus.INIT
                    LoadStatus.LOADING -> LoadStatus.LOADING
                    LoadStatus.COMPLETE -> LoadStatus.COMPLETE
                    LoadStatus.ERROR -> LoadStatus.ERROR
                }
                LoadStatus.ERROR -> LoadStatus.ERROR
                null -> when (loadStatus.value) {
                    null, LoadStatus.INIT, LoadStatus.COMPLETE -> LoadStatus.INIT
                    LoadStatus.LOADING -> LoadStatus.LOADING
                    LoadStatus.ERROR -> LoadStatus.ERROR
                }
            }
        }
        // Same table as above with the roles swapped, so a change in either source recomputes the
        // same result.
        addSource(loadStatus) {
            value = when (it) {
                LoadStatus.INIT -> when (visitStatus.value) {
                    null, LoadStatus.INIT, LoadStatus.COMPLETE -> LoadStatus.INIT
                    LoadStatus.LOADING -> LoadStatus.LOADING
                    LoadStatus.ERROR -> LoadStatus.ERROR
                }
                LoadStatus.LOADING -> when (visitStatus.value) {
                    null -> LoadStatus.INIT
                    LoadStatus.INIT, LoadStatus.LOADING, LoadStatus.COMPLETE -> LoadStatus.LOADING
                    LoadStatus.ERROR -> LoadStatus.ERROR
                }
                LoadStatus.COMPLETE -> when (visitStatus.value) {
                    null, LoadStatus.INIT -> LoadStatus.INIT
                    LoadStatus.LOADING -> LoadStatus.LOADING
                    LoadStatus.COMPLETE -> LoadStatus.COMPLETE
                    LoadStatus.ERROR -> LoadStatus.ERROR
                }
                LoadStatus.ERROR -> LoadStatus.ERROR
                null -> when (visitStatus.value) {
                    null, LoadStatus.INIT, LoadStatus.COMPLETE -> LoadStatus.INIT
                    LoadStatus.LOADING -> LoadStatus.LOADING
                    LoadStatus.ERROR -> LoadStatus.ERROR
                }
            }
        }
    }

    /**
     * Counts automatic reloads left, and each successful render uses one. Starting at 3, the first
     * load drops it to 2 and two timed reloads drop it to 0, so the third expiry shows the refresh
     * control: three codes per load call.
     */
    private var refreshRemaining = 3;
    /**
     * Resets the budget before fetching, so a manual refresh after the control appears starts a
     * new cycle of three codes.
     */
    fun load(isReload: Boolean, qrSize: Int) {
        refreshRemaining = 3
        internalLoad(isReload, qrSize)
    }

    /**
     * Timer callbacks call this directly, so a reload does not reset the budget.
     */
    private fun internalLoad(isReload: Boolean, qrSize: Int) {
        viewModelScope.launch {
            qrRefreshVisibility.value = false

            loadStatus.value = LoadStatus.LOADING

            ApiManager.executeNetwork<_, Any?, _, _>(
                getApplication(),
                ReqNetworkExecutor(
                    { PublishQRCheckInInfo() },
                    PublishQRCheckInInfo.Request(
                        appUserId = dataManager.appUserId,
                        appUserPartIdx = dataManager.appUserPartIdx,
                        os = "A",
                        appVersion = "06.21.01",
                        refreshYn = if (isReload) { "Y" } else { "N" }
                    )
                )
            ).run {
                if (ResultCode.SUCCESS == resultCode) {
                    (apiResponse as PublishQRCheckInInfo.Response?)?.contents?.let {
                        val token = it.token ?: ""

                        if (token.isEmpty()) {
                            loadStatus.value = LoadStatus.ERROR
                            // Leaves the coroutine without touching the bitmap or the timer.
                            return@launch
                        }

                        try {
                            // QR 사이즈 계산
                            var getSize = qrSize

                            // A size of zero or less falls back to the default dimension, and the
                            // result is then capped by the max dimension. For example, a request
                            // of 1200 px with an 800 px max draws an 800 by 800 code.
                            if (getSize <= 0) {
                                getSize = getApplication<Application>().resources.getDimension(R.dimen.qr_check_in_size).toInt()
                            }

                            val qrTargetSize = min(
                                getSize,
                                getApplication<Application>().resources.getDimension(R.dimen.qr_check_in_max_size).toInt()
                            )

                            qrBitmap.value = QRBarCode.createQRtoBitmap(token, qrTargetSize, qrTargetSize)

                            val refreshTime = it.refreshTime ?: QR_CHECK_IN_VALID_SEC

                            // Only one timer runs at a time; an older one left running could
                            // expire and start an extra reload.
                            countDownTimer?.cancel()

                            if (qrBitmap.value != null) {
                                qrRemainMillis.value = refreshTime

                                // Ticks every 100 ms for refreshTime seconds; for example, 15
                                // gives a 15,000 ms run.
                                countDownTimer = object : CountDownTimer(refreshTime * 1000L, 100L) {
                                    override fun onFinish() {
                                        qrRemainMillis.value = 0

                                        // If the screen is in the background at expiry, the whole
                                        // budget is spent, so no new code is fetched unseen and
                                        // the user must refresh.
                                        if (isBackground.get()) {
                                            refreshRemaining = 0
                                        }

                                        if (refreshRemaining > 0) {
                                            internalLoad(true, qrSize)
                                        } else {
                                            qrRefreshVisibility.value = true
                                        }
                                    }

                                    override fun onTick(millisUntilFinished: Long) {
                                        // Rounds up to whole seconds: 14,350 ms shows 15 and 900
                                        // ms shows 1, so zero appears only when a tick reports
                                        // exactly no time left.
                                        qrRemainMillis.value = kotlin.runCatching {
                                            (millisUntilFinished / 1_000).toInt() + if (millisUntilFinished % 1_000 > 0) 1 else 0
                                        }.getOrDefault(0)

                                        // Same expiry handling as onFinish, reached only in that
                                        // exact-zero case.
                                        if (qrRemainMillis.value == 0) {
                                            if (isBackground.get()) {
                                                refreshRemaining = 0
                                            }

                                            if (refreshRemaining > 0) {
                                                internalLoad(true, qrSize)
                                            } else {
                                                qrRefreshVisibility.value = true
                                            }
                                        }
                                    }
                                }.apply { start() }

                                loadStatus.value = LoadStatus.COMPLETE
                                // Counted only after the code is shown and its timer has started.
                                refreshRemaining--
                            } else {
                                loadStatus.value = LoadStatus.ERROR
                                qrRemainMillis.value = 0
                            }
                        } catch (e: Throwable) {
                            // Any failure while sizing or drawing the code, including one thrown
                            // by QRBarCode, ends as ERROR.
                            loadStatus.value = LoadStatus.ERROR
                        }
                    } ?: run {
                        // The call succeeded but returned no contents.
                        loadStatus.value = LoadStatus.ERROR
                    }
                } else {
                    loadStatus.value = LoadStatus.ERROR
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Stops pending callbacks, which would otherwise keep updating values and launching
        // reloads after the ViewModel is cleared.
        countDownTimer?.cancel()

        qrBitmap.value = null

        mergedLoadStatus.apply {
            removeSource(visitStatus)
            removeSource(loadStatus)
        }
    }
}
