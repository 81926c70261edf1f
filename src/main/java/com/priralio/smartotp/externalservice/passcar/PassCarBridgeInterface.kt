/*
 * Handles the PassCar SDK's callbacks in one singleton and turns them into app-side effects: flags
 * set on DataManager records, Firebase analytics events, and hand-offs to PassCarExternalSvc or
 * PassUICompat. Every analytics call is wrapped in runCatching, so a failed event never stops the
 * action after it. Actions that need the app context run only when Application.context is
 * non-null.
 */
package com.priralio.smartotp.externalservice.passcar

import android.app.Activity

import com.lorvadex.passcar.listener.PassCarListener
import com.priralio.smartotp.Application
import com.priralio.smartotp.framework.constants.ExternalServiceId
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat

object PassCarBridgeInterface : PassCarListener {

    // 카드 데이터 변경하기
    override fun refreshExternalSvcCard(svcId: String?) {
        "refresh svcID : $svcId"

        // Only marks the stored record for a card reset. An unknown or null svcId that yields no
        // record changes nothing.
        DataManager.getInstance().getExternalSvcInfo(svcId)?.apply {
            resetCardData = true
        }
    }

    // 자동차 사용자명 표시
    override fun isVisibleAssetsData(visible: String?) {
        // 자동차 사용자 명 표시여부 처리
        // visible Y/N
        DataManager.getInstance().getAssetsInfo(ExternalServiceId.PASS_CAR.strSvcId, PassCarExternalSvc.cardSeq)?.apply {
            // Only the exact string "Y" gives true; "N", lowercase "y" and null all hide the data.
            isVisibleAssetsData = if (visible == "Y") true else false
        }
    }

    // sdk 닫기
    override fun onFinishSDK() {
        // Failures in analytics are swallowed, so the SDK listener below is still told to finish.
        runCatching {
            Application.sendFirebaseAnalytics(
                GA.GA.strCode,
                String.format(GA.VIEW_VAS_CD_END_CLICK.strCode, ExternalServiceId.PASS_CAR.strSvcId)
            )
        }

        Application.context?.apply {
            // Skipped entirely when Application.context is null. The context itself only serves as
            // a guard here.
            PassCarExternalSvc.getSDKListener().onFinishSDK()
        }
    }

    override fun startMdls(svcId: String?) {
        Application.context?.apply {
            // The application context, not an Activity, is what gets passed on.
            PassCarExternalSvc.startMdls(this)
        }
    }

    // 고객센터버튼 누를 경우 필요한 작업
    override fun sendEmail() {
        runCatching {
            Application.sendFirebaseAnalytics(
                GA.GA.strCode,
                String.format(
                    GA.VIEW_VAS_CD_CONTACT_CLICK.strCode,
                    ExternalServiceId.PASS_CAR.strSvcId
                )
            )
        }

        Application.context?.apply {
            PassUICompat.sendEmail(this)
        }
    }

    // 설정 상세 (부가서비스 정책 및 약관 동의 / 알림 / 해지 안내)
    override fun settingDetail(activity: Activity?, order: String) {
        activity?.apply {
            runCatching {
                // Each of "0" to "3" logs its own event; any other order logs nothing.
                when (order) {
                    "0" -> {
                        Application.sendFirebaseAnalytics(
                            GA.GA.strCode,
                            String.format(GA.VIEW_VAS_CD.strCode, ExternalServiceId.PASS_CAR.strSvcId)
                        )
                    }
                    "1" -> {
                        Application.sendFirebaseAnalytics(
                            GA.GA.strCode,
                            String.format(GA.VIEW_VAS_CD_PUSH_CLICK.strCode, ExternalServiceId.PASS_CAR.strSvcId)
                        )
                    }
                    "2" -> {
                        Application.sendFirebaseAnalytics(
                            GA.GA.strCode,
                            String.format(
                                GA.VIEW_VAS_CD_TERMS_CLICK.strCode,
                                ExternalServiceId.PASS_CAR.strSvcId
                            )
                        )
                    }
                    "3" -> {
                        Application.sendFirebaseAnalytics(
                            GA.GA.strCode,
                            String.format(
                                GA.VIEW_VAS_CD_CANCEL_CLICK.strCode,
                                ExternalServiceId.PASS_CAR.strSvcId
                            )
                        )
                    }
                }
            }
            // "0" only logs the view. Every other value opens the settings detail screen, even an
            // unlisted one such as "5", which sends no event first.
            if (order != "0") {
                PassCarExternalSvc.move2VasSettingDetail(this)
            }
        }
    }
}
