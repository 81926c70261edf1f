/*
 * Shows an event popup page that closes itself after the page asks to join a VAS or move to
 * another screen. joinVas and moveScreen set exitRequested before delegating; the next onPause or
 * page-load error finishes the fragment, and both paths clear the flag.
 */
package com.priralio.smartotp.ui.MainFragment

import android.webkit.JavascriptInterface

import androidx.annotation.Keep

import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.view.WebBridgeFragment

import java.io.UnsupportedEncodingException

class MainEventPopupFragment : WebBridgeFragment() {

    companion object {
        val TAG: String = MainEventPopupFragment::class.java.simpleName
    }

    private var exitRequested = false

    init {
        onError = {
            // 페이지 로드 오류 시 이동 요청이 있었으면 화면을 닫는다
            if (exitRequested) {
                finishThisFragment()
            }
            exitRequested = false
        }
    }


    override val vasGAPath get() = GAPATH.EVENT_POP.strGAPath

    // 이동 요청 표시 : onPause에서 팝업을 닫는다
    @Keep
    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class)
    override fun joinVas(request: String?) {
        exitRequested = true
        super.joinVas(request)
    }

    // 이동 요청 표시 : onPause에서 팝업을 닫는다
    @Keep
    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class)
    override fun moveScreen(request: String?) {
        exitRequested = true
        super.moveScreen(request)
    }

    // 이동 요청이 있었으면 팝업을 닫는다
    override fun onPause() {
        super.onPause()
        if (exitRequested) {
            finishThisFragment()
        }
        // Cleared on every pause, so a later pause without a new request from the page does not
        // close the popup.
        exitRequested = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
