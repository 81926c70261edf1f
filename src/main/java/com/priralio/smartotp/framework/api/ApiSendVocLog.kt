/*
 * Sends each queued VOC log entry from the data manager to the server as its own SendVocLog
 * request. It always reports SUCCESS, including when there is no queue or the queue is empty.
 */
package com.priralio.smartotp.framework.api

import android.content.Context

import com.priralio.smartotp.framework.network.protocol.BaseProtocol
import com.priralio.smartotp.framework.network.protocol.SendVocLog
import com.priralio.smartotp.framework.vo.VocLog

import java.util.concurrent.LinkedBlockingQueue

class ApiSendVocLog(context: Context?) : ApiAsyncTask<Any, Any>(context) {
    
    companion object {
        val TAG: String = ApiSendVocLog::class.java.simpleName
    }

    override val tag: String
        get() = TAG

    override val sendLogIdentity: String get() {
        return "API_SEND_VOC"
    }

    private fun sendLog(voc: VocLog) {
        val protocol = SendVocLog()
        protocol.request = SendVocLog.ReqSendVocLog(dataManager.getAppUserId(), dataManager.getAppUserPartIdx(), "", voc.vocId, voc.vocMsg)
        // The returned deferred is not awaited, so a send's reply is neither waited for nor
        // checked.
        requestNetworkByDeferred(protocol)
    }

    override suspend fun onProcess(): Result<Any> {
        val queue: LinkedBlockingQueue<VocLog> = dataManager.getVocLog() ?: return Result(ResultCode.SUCCESS)
        if (queue.isEmpty()) {
            return Result(ResultCode.SUCCESS)
        }

        // Iterating leaves the entries in the queue, because nothing here removes them.
        for(voc in queue) {
            if(voc != null) {
                sendLog(voc)
            }
        }

        return Result(ResultCode.SUCCESS)
    }

    override fun vocLog(log: String) {
        // 로그 전송 작업 자체에서는 VOC 로그를 남기지 않음
    }


}
