/*
 * Holds a mobile driver license record and derives display-ready text and a photo from it, each
 * recomputed whenever mdlsInfo or mdlsPhoto changes. The photo is decoded from Base64 through
 * Glide on the IO dispatcher, falling back to a default drawable. A benefits banner is fetched
 * from the API once observed, and its visibility flag follows the shared admin order list through
 * an observer added in init and removed in onCleared. Unregistering sends progress, then a result
 * event, through sendToEvent.
 */
package com.priralio.smartotp.ui.viewmodel.mdls

import android.app.Application
import android.util.Base64
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.requestBenefitsList
import com.priralio.smartotp.framework.api.unregistMdls
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.network.protocol.vas.BenefitsList
import com.priralio.smartotp.framework.vo.MobileDriverLicense
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Observable
import java.util.Observer

class MdlsMainViewModel(application: Application) : PassBaseViewModel(application) {
    companion object {
        val TAG = MdlsMainViewModel::class.java.simpleName
    }

    val mdlsInfo: MutableLiveData<MobileDriverLicense?> = MutableLiveData(null)
    val mdlsPhoto: MutableLiveData<String?> = MutableLiveData(null)

    /**
     * Emits an empty string when no record is set.
     */
    val region = mdlsInfo.switchMap { model ->
        liveData {
            emit(model?.run { correctedRegion } ?: "")
        }
    }

    val licenseNumber = mdlsInfo.switchMap { model ->
        liveData {
            emit(
                when {
                    model == null -> ""
                    // With a region, a 10-digit number such as "1234567890" becomes "<region>
                    // 12-345678-**"; a number that doesn't match the pattern is shown unchanged.
                    model.correctedRegion.isNotEmpty() -> {
                        "${model.correctedRegion} ${model.licenseNumber.replace("(\\d{2})(\\d{6})(\\d{2})".toRegex(), "$1-$2-**")}"
                    }
                    else -> {
                        // Without a region, a 12-digit number such as "112233333344" becomes
                        // "11-22-333333-**".
                        model.licenseNumber.replace("(\\d{2})(\\d{2})(\\d{6})(\\d{2})".toRegex(), "$1-$2-$3-**")
                    }
                }
            )
        }

    }

    val birth = mdlsInfo.switchMap { model ->
        liveData {
            // An 8-digit date such as "19900102" is shown as "1990.01.02"; other formats pass
            // through unchanged.
            emit(model?.run { model.birth.replace("(\\d{4})(\\d{2})(\\d{2})".toRegex(), "$1.$2.$3") }
                ?: "")
        }
    }

    val gender = mdlsInfo.switchMap { model ->
        liveData {
            // Only a single-digit code maps to text: even digits give the woman label, odd digits
            // the man label, and anything else, including null, gives "".
            emit(
                when (model?.gender) {
                    "0", "2", "4", "6", "8" -> application.getString(R.string.gender_woman)
                    "1", "3", "5", "7", "9" -> application.getString(R.string.gender_man)
                    else -> ""
                }
            )
        }
    }

    val photo = mdlsPhoto.switchMap {
        liveData {
            // submit().get() blocks until Glide finishes loading, so the load runs on the IO
            // dispatcher rather than the main thread.
            emit(withContext(Dispatchers.IO) {
                try {
                    Glide
                        .with(application)
                        .asDrawable()
                        .load(Base64.decode(it, Base64.DEFAULT))
                        .submit().get()
                } catch (e: Throwable) {
                    // Any failure while decoding or loading falls back to the default photo
                    // drawable.
                    ResourcesCompat.getDrawable(application.resources, R.drawable.ico_idcard_man_default_police, null)
                }
            }
            )
        }
    }

    val isExistMdlsInfo = mdlsInfo.map {
        it != null
    }

    val isAllowShakeMotion = ObservableBoolean(false)

    val isTermAgreed = MutableLiveData<Boolean>()

    /**
     * Emits once, with fixed notice text and the type code "01".
     */
    val notice: LiveData<AuthMainItem.NoticeContents> = liveData {
        emit(application.run {
            AuthMainItem.NoticeContents(
                getString(R.string.mdls_check_notice),
                "01",
                ""
            )
        })
    }

    /**
     * The request runs when this LiveData first gets an observer; a failed result code emits null.
     */
    val bottomBannerItem: LiveData<AuthMainItem.BenefitsBanner?> = liveData {
        val (resultCode, data) = ApiManager.requestBenefitsList(
            application,
            BenefitsList.ReqBenefitsList(dataManager.appUserId, dataManager.appUserPartIdx, "03")
        )
        if (ResultCode.SUCCESS != resultCode) {
            emit(null)
        } else {
            // Emits the first banner whose type is "03", or null when the data, its contents or a
            // match is missing.
            data?.contents?.find {
                it.bannerType == "03"
            }.let {
                emit(it)
            }
        }
    }
    val isUsableBottomBanner = MutableLiveData<Boolean>()

    private fun updateUsableBottomBanner(){
        dataManager.getVasIdAdminOrderList()
        // postValue lets this run from the observer's notifying thread as well as from init.
        isUsableBottomBanner.postValue(dataManager.getVasIdAdminOrderList().contains(ExternalServiceId.PASS_CAR.strSvcId))
    }

    private val observer = Observer { _: Observable?, _: Any? ->
        updateUsableBottomBanner()
    }
    /**
     * The initial value is set before subscribing, so the flag is filled even if no change is ever
     * notified.
     */
    init {
        updateUsableBottomBanner()
        dataManager.vasAdminOrderListObserver.addObserver(observer)
    }
    override fun onCleared() {
        super.onCleared()

        // 정보 제거
        mdlsInfo.value = null
        // Removing the observer stops the shared observable from calling into this ViewModel after
        // it is cleared.
        dataManager.vasAdminOrderListObserver.deleteObserver(observer)
    }

    fun unregistMdls() {
        viewModelScope.launch {
            // The progress indicator is dismissed before the result event is sent, on both the
            // error and the success path.
            sendToEvent.value = PassViewModelEvent.ShowProgress()
            val res = ApiManager.unregistMdls(getApplication())
            sendToEvent.value = PassViewModelEvent.DismissProgress
            sendToEvent.value =
                if (ResultCode.SUCCESS != res.resultCode) {
                    // api 오류
                    PassViewModelEvent.ErrorResultApi(0, res)

                } else {
                    // On success the stored shake-motion permission is turned off before the
                    // completion event is sent.
                    dataManager.isAllowMdlsShakeMotion = false
                    PassViewModelEvent.Event(MdlsViewModelEvent.EVENT_ID_COMPLETE_UNREGIST, Any())
                }
        }
    }
}
