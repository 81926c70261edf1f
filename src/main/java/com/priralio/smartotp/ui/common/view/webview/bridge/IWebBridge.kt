package com.priralio.smartotp.ui.common.view.webview.bridge

import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import java.io.UnsupportedEncodingException

/**
 * 자바스크립트에서 디바이스 제어 공용 Interface
 * 웹에서 호출 시 param은 String 형태로 받아오고, 파싱해서 value를 맞춰줘야 함
 */
interface IWebBridge {
    /**
     * 컨텐츠 VAS 가입 요청
     */
    @Keep
    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class)
    fun joinVas(request: String?)

    /**
     * 화면 이동 요청
     */
    @Keep
    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class)
    fun moveScreen(request: String?)

    /**
     * SNS URL 공유 요청
     */
    @Keep
    @JavascriptInterface
    @Throws(UnsupportedEncodingException::class)
    fun shareSnsUrl(request: String?)

    /**
     * 앱 종료 요청
     */
    @Keep
    @JavascriptInterface
    fun terminateApp()

    /**
     * 웹에서 호출하여 웹 화면 종료
     */
    @Keep
    @JavascriptInterface
    fun finishScreen()

    /**
     * 에러 페이지 표시 요청
     */
    @Keep
    @JavascriptInterface
    fun showErrorPage()
}
