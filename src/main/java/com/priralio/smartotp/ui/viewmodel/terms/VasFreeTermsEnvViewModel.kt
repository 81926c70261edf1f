/*
 * Fetches the free value-added-service terms configuration for a service code and exposes parts of
 * it as LiveData for the terms screen. loadData calls the API inside viewModelScope. On success it
 * stores the response in vasFreeTermsEnv, and each style stream below is rebuilt from that value
 * through switchMap. On failure it sends an ErrorResultApi event through sendToEvent and leaves
 * the stored value unchanged. The streams only compute while they are observed.
 */
package com.priralio.smartotp.ui.viewmodel.terms

import android.app.Application
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getVasTermsEnv
import com.priralio.smartotp.framework.api.request.ReqGetVasTermsEnv
import com.priralio.smartotp.framework.api.response.ResGetVasFreeTermsEnv
import com.priralio.smartotp.framework.vo.ButtonStyle
import com.priralio.smartotp.framework.vo.FontStyle
import com.priralio.smartotp.framework.vo.TextStyle
import com.priralio.smartotp.ui.viewmodel.PassBaseViewModel
import com.priralio.smartotp.ui.viewmodel.PassViewModelEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class VasFreeTermsEnvViewModel(application: Application) :
    PassBaseViewModel(application) {

    /**
     * This is the single source for every derived stream. It holds null when a successful response
     * is not a ResGetVasFreeTermsEnv, which hides the terms layout and leaves name, description
     * and button without a new value.
     */
    private val vasFreeTermsEnv: MutableLiveData<ResGetVasFreeTermsEnv?> =
        MutableLiveData()

    private val vasNameStyle =
        vasFreeTermsEnv.switchMap {
            liveData {
                // If the response or its name is null, the new liveData emits nothing, so
                // observers get no update and keep whatever they last showed.
                it?.name?.let {
                    emit(it)
                }
            }
        }

    fun getVasName(): LiveData<TextStyle> = vasNameStyle

    private val vasDescriptionStyle =
        vasFreeTermsEnv.switchMap {
            liveData {
                it?.description?.let {
                    emit(it)
                }
            }
        }

    fun getVasDescription(): LiveData<TextStyle> = vasDescriptionStyle

    private val vasPriceStyle =
        vasFreeTermsEnv.switchMap {
            // This ignores the response's content and emits the same style for every new value,
            // even null. All four color states share one color, so the text does not change color
            // when disabled, pressed or selected.
            liveData {
                // 이용요금 : 무료
                emit(
                    TextStyle(
                        "이용요금 : 무료",
                        14,
                        ColorStateList(
                            arrayOf(
                                intArrayOf(-android.R.attr.state_enabled),
                                intArrayOf(android.R.attr.state_pressed),
                                intArrayOf(android.R.attr.state_selected),
                                intArrayOf()
                            ),
                            intArrayOf(
                                Color.parseColor("#FF3782"),
                                Color.parseColor("#FF3782"),
                                Color.parseColor("#FF3782"),
                                Color.parseColor("#FF3782")
                            )
                        ),
                        FontStyle.REGULAR
                    )
                )
            }
        }

    fun getVasPrice(): LiveData<TextStyle> = vasPriceStyle

    private val bottomButtonStyle =
        vasFreeTermsEnv.switchMap {
            liveData {
                it?.bottomButton?.let {
                    emit(it)
                }
            }
        }

    fun getBottomButton(): LiveData<ButtonStyle> = bottomButtonStyle

    private val visibilityTermsStyle =
        vasFreeTermsEnv.switchMap {
            liveData {
                // A null response maps to INVISIBLE rather than GONE, so the layout keeps its
                // space while hidden.
                it?.let {
                    emit(View.VISIBLE)
                } ?: run {
                    emit(View.INVISIBLE)
                }
            }
        }

    fun getVisibilityTermsLayout(): LiveData<Int> = visibilityTermsStyle

    /**
     * Returns the launched Job so the caller can cancel the request or wait for it.
     */
    fun loadData(vasCd: String): Job =
        viewModelScope.launch {
            ApiManager
                .getVasTermsEnv(
                    getApplication(),
                    ReqGetVasTermsEnv(
                        vasCd,
                        "01"
                    )
                ).also {
                    if (ResultCode.SUCCESS == it.resultCode) {
                        // The assignment uses value, not postValue, because viewModelScope runs on
                        // the main dispatcher.
                        vasFreeTermsEnv.value = it.apiResponse as? ResGetVasFreeTermsEnv
                    } else {
                        sendToEvent.value = PassViewModelEvent.ErrorResultApi(
                            0, it
                        )
                    }
                }
        }

    companion object {
        val TAG: String = VasFreeTermsEnvViewModel::class.java.simpleName
    }
}
