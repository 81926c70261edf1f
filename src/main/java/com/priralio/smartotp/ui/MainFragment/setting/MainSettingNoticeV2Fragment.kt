/*
 * Configures a web bridge screen that loads the notice page from the VAS host. It shows the list
 * path by default. If a detail id arrives in the arguments, it switches to the detail path and
 * sends that id as post data.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import com.priralio.smartotp.Constants
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.common.view.WebBridgeFragment

class MainSettingNoticeV2Fragment : WebBridgeFragment() {
    companion object {
        val TAG: String = MainSettingNoticeV2Fragment::class.java.simpleName
        const val KEY_DETAIL_SEQ_ID = "KEY_DETAIL_SEQ_ID"
    }

    /**
     * A path relative to the host, joined in getDefaultConfigFragment. For example, host plus
     * "/vas/web/notice/view.ps#/list".
     */
    var url = "/vas/web/notice/view.ps#/list"
    var detailSeqId: String = ""
    var postData: String = ""

    override fun getDefaultConfigFragment(): ConfigFragment {
        arguments?.let {
            detailSeqId = it.getString(KEY_DETAIL_SEQ_ID, "")
        }
        // An empty or absent argument keeps the list path and empty post data. An id of "12"
        // yields the detail path with postData "noticeId=12".
        if (!detailSeqId.isNullOrEmpty()) {
            // 상세
            this.url = "/vas/web/notice/view.ps#/detail"
            this.postData = "noticeId=${detailSeqId}"
        }

        return ConfigFragment(
                isVisibleTitle = true,
                isVisibleTitleContainer = true,
                isVisibleBack = true,
                title = getString(R.string.home_setting_step1_notice),
                rightView = RightView.NONE,
                url = Constants.URL.VAS.getHost() + this.url,
                postData = postData
        )
    }
}
