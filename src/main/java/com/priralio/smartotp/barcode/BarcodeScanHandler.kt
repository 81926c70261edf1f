/*
 * Dispatches messages on the given looper to the listener by their what id, so decode results
 * reach the listener on that looper's thread. A null listener drops every message.
 */
package com.priralio.smartotp.barcode

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.google.zxing.Result
import com.priralio.smartotp.R

class BarcodeScanHandler(looper: Looper, private val listener: BarcodeScanHandlerListener?) : Handler(looper) {

    interface BarcodeScanHandlerListener {
        fun restartPreview()
        fun startDecode(barcodeDecodeInfo: BarcodeDecodeThread.DecodeInfo)
        fun succeededDecode(rawResult: Result)
        fun failedDecode()
    }

    override fun handleMessage(msg: Message) {
        if (msg.what == R.id.restart_preview) {
            listener?.restartPreview()

        } else if (msg.what == R.id.decode_succeeded) {
            listener?.succeededDecode(msg.obj as Result)

        } else if (msg.what == R.id.decode_failed) {
            listener?.failedDecode()

        } else if (msg.what == R.id.decode) {
            // A decode message carries the frame bytes in obj and its width and height in arg1 and
            // arg2.
            val barcodeDecodeInfo = BarcodeDecodeThread.DecodeInfo(msg.obj as ByteArray, msg.arg1, msg.arg2)
            listener?.startDecode(barcodeDecodeInfo)
        }
    }
}
