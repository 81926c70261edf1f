package com.priralio.smartotp.util

import android.util.Log
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.vo.VocLog

/**
 * 앱 로그: 로그캣 출력과, 서버로 보낼 VOC 로그 저장(DataManager 의 VOC 큐; ApiSendVocLog 가 전송)
 */
object Logs {
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg ?: "")
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg ?: "")
    }

    /** Saves the log under its VOC id; a failure to store it is only logged. */
    @JvmStatic
    fun vocLog(vocId: String, msg: String) {
        runCatching { DataManager.getInstance().setVocLog(VocLog(vocId, msg)) }
            .onFailure { Log.e("Logs", Log.getStackTraceString(it)) }
    }
}
