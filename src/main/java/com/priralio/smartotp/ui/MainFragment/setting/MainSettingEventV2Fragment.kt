/*
 * Shows the event web page inside a WebBridgeFragment. getDefaultConfigFragment picks the list or
 * the detail route from the KEY_DETAIL_SEQ_ID argument. It returns a ConfigFragment whose URL
 * carries the VAS host and whose post body carries the user ids. onCreateView registers an
 * onVasProcess callback that stores the latest code, and vasGAPath formats that code into the
 * analytics path.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priralio.smartotp.Constants
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.view.WebBridgeFragment

class MainSettingEventV2Fragment: WebBridgeFragment() {

    companion object {
        val TAG: String = MainSettingEventV2Fragment::class.java.simpleName

        const val KEY_DETAIL_SEQ_ID = "KEY_DETAIL_SEQ_ID"
    }

    // ~ instance fields & properties =========================================

    private var processVasCd = ""
    /**
     * An empty value means the list route; any non-empty id switches to the detail route.
     */
    var detailSeqId = ""
    /** 이벤트 웹페이지 URL */
    var url = "/vas/web/event/view.ps#/list"
    /** 서버로 전송할 기본 post 파라미터 */
    var postData = ""

    // ~ overrides ============================================================

    override fun getDefaultConfigFragment(): ConfigFragment {

        arguments?.let {
            // The default "" keeps list mode when the argument is absent.
            detailSeqId = it.getString(KEY_DETAIL_SEQ_ID, "")
        }
        "detailSeqId : $detailSeqId"

        if (detailSeqId.isNotEmpty()) {
            // 상세로 이동
            url = "/vas/web/event/view.ps#/detail"
            // The leading "&" appends to the base params. For example, id "12" gives
            // "appUserId=…&appUserPartIdx=…&noticeSeq=12".
            postData = "&noticeSeq=$detailSeqId"
        }

        // The URL is the VAS host plus the chosen relative path, e.g. host +
        // "/vas/web/event/view.ps#/list" when there is no id.
        return ConfigFragment(
            isVisibleBack = true,
            isVisibleTitleContainer = true,
            isVisibleTitle = true,
            title = getString(R.string.home_setting_step1_event),
            rightView = RightView.HOME,
            url = "${Constants.URL.VAS.getHost()}$url",
            postData = "appUserId=${dataManager.appUserId}&appUserPartIdx=${dataManager.appUserPartIdx}${postData}"
        )
    }

    override val vasGAPath: String get() {
        // Before any onVasProcess call, processVasCd is "", so the format inserts an empty code.
        return String.format(GAPATH.MORE_EVENT_VAS_CD.strGAPath, processVasCd)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Each call overwrites processVasCd, so vasGAPath reflects only the most recent code.
        onVasProcess = { vasCd ->
            "onVasProcess : $vasCd"
            processVasCd = vasCd
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
