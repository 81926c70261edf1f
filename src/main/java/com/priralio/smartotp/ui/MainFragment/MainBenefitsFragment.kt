/*
 * Shows the benefits web page for the current app user and reports analytics under a path built
 * from the last VAS code the page sent. initWebView loads the start URL, moveTab loads another,
 * and onCreateView installs the callback that records the code.
 */
package com.priralio.smartotp.ui.MainFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.priralio.smartotp.Constants
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.view.WebBridgeFragment

class MainBenefitsFragment : WebBridgeFragment() {

    companion object {
        val TAG: String = MainBenefitsFragment::class.java.simpleName
    }

    /**
     * Built once at construction from dataManager, so later changes to the user id, part index or
     * start path are not picked up.
     */
    private val benefitsUrl =
        Constants.URL.VAS.getHost() + "/vas/web/benefits/view?appUserId=" + dataManager.appUserId + "&appUserPartIdx=" + dataManager.appUserPartIdx + "&siteUrl=" + dataManager.appStartPath

    override fun getDefaultConfigFragment() =
        ConfigFragment(false, false, false, "", RightView.NONE, benefitsUrl, "")
    fun getDefaultUrl():String = benefitsUrl

    private var currentUrl = "about:blank"
    private var processVasCd = ""

    /**
     * An empty code is replaced by the UNKNOWN path string and kept, so the template is always
     * filled until the page sends a code.
     */
    override val vasGAPath: String get() {
        if (processVasCd.isEmpty()) {
            processVasCd = GAPATH.UNKNOWN.strGAPath
        }

        return java.lang.String.format(GAPATH.BENEFIT_VAS_CD.strGAPath, processVasCd)
    }

    fun initWebView() {
        refreshUrl(benefitsUrl, "")
    }

    fun moveTab(url: String) {
        refreshUrl(url)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Set before super.onCreateView so the callback exists before the page can report a code.
        onVasProcess = {
            processVasCd = it
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
