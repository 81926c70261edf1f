/*
 * Runs QR-code decoding of camera preview frames on its own thread. Other threads queue frames
 * with putDecodeInfo, and run blocks on the queue and decodes each frame in arrival order. A frame
 * that decodes posts decode_succeeded with the zxing Result to the handler, and any other finished
 * attempt posts decode_failed. Interrupting the thread ends the loop, and a block in take also
 * clears the queued frames.
 */
package com.priralio.smartotp.barcode

import android.os.Handler
import android.os.Message
import android.util.Log
import com.priralio.smartotp.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.client.android.camera.CameraManager
import com.google.zxing.common.HybridBinarizer
import java.util.EnumMap
import java.util.EnumSet
import java.util.concurrent.LinkedBlockingDeque

class BarcodeDecodeThread(
    private val cameraManager: CameraManager,
    private val handler: Handler
) : Thread() {

    private val TAG = BarcodeDecodeThread::class.java.simpleName
    private val QR_CODE_FORMATS: EnumSet<BarcodeFormat> = EnumSet.of(BarcodeFormat.QR_CODE)
    /**
     * Unbounded deque, so put blocks only at Integer.MAX_VALUE entries and every frame waits its
     * turn.
     */
    private val decodeInfoQueue = LinkedBlockingDeque<DecodeInfo>()
    private val multiFormatReader: MultiFormatReader

    /**
     * Limits the reader to QR codes once; the same reader is reused for every frame.
     */
    init {
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        val decodeFormats = EnumSet.noneOf(BarcodeFormat::class.java)
        decodeFormats.addAll(QR_CODE_FORMATS)
        hints[DecodeHintType.POSSIBLE_FORMATS] = decodeFormats
        multiFormatReader = MultiFormatReader()
        multiFormatReader.setHints(hints)
    }

    private fun decode(decodeInfo: DecodeInfo) {
        val start = System.currentTimeMillis()

        var result: Result? = null
        // zxing 라이브러리 참조
        val source = cameraManager.buildLuminanceSource(
            decodeInfo.data,
            decodeInfo.width,
            decodeInfo.height
        )
        // A null source yields no result and so a decode_failed message.
        if (source != null) {
            val bitmap = BinaryBitmap(HybridBinarizer(source))
            try {
                // A frame with no code throws ReaderException, which leaves result null.
                result = multiFormatReader.decodeWithState(bitmap)
            } catch(e: ReaderException) {
            } catch(e: ArrayIndexOutOfBoundsException) {
            } finally {
                // Resets the reader after every attempt, success or not, before the next frame.
                multiFormatReader.reset()
            }
        }
        if (result != null) {
            val end = System.currentTimeMillis()
            Log.d(TAG, "Found barcode in " + (end - start) + " ms")

            // The message is handled on the handler's looper thread, not this one.
            val message = Message.obtain(handler, R.id.decode_succeeded, result)
            message.sendToTarget()
        } else {
            val message = Message.obtain(handler, R.id.decode_failed)
            message.sendToTarget()
        }
    }

    fun putDecodeInfo(decodeInfo: DecodeInfo) {
        try {
            decodeInfoQueue.put(decodeInfo)
        } catch (e: InterruptedException) {
            Log.e(TAG, Log.getStackTraceString(e))
        }
    }

    override fun run() {
        name = "BarcodeDecodeThread"
        Log.d(TAG, "run")
        // With no Runnable given to Thread, this call does nothing.
        super.run()
        try {
            // isAlive is always true inside run, so the loop ends only through interruption. An
            // interrupt during decode ends it at this check without clearing the queue.
            while (!isInterrupted && isAlive) {
                Log.d(TAG, "pre Processing - wait")
                try {
                    decode(decodeInfoQueue.take())
                } catch(e: IllegalArgumentException) {
                    Log.e(TAG, Log.getStackTraceString(e))
                }
                Log.d(TAG, "post Processing - wait")
            }
        } catch (e: InterruptedException) {
            Log.e(TAG, Log.getStackTraceString(e))
            // Reached when take is interrupted; queued frames are dropped.
            decodeInfoQueue.clear()
        }
        Log.d(TAG, "run exit")
    }

    /**
     * Holds one raw preview frame and its size. equals and hashCode compare the array's contents,
     * since a data class would compare it by reference.
     */
    data class DecodeInfo(
        val data: ByteArray? = null,
        val width: Int = 0,
        val height: Int = 0
    ) {
        // 배열 내용 기준으로 비교
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as DecodeInfo

            if (data != null) {
                if (other.data == null) return false
                if (!data.contentEquals(other.data)) return false
            } else if (other.data != null) return false
            if (width != other.width) return false
            return height == other.height
        }

        override fun hashCode(): Int {
            // For null data, width 2 and height 3: 0*31+2 = 2, then 2*31+3 = 65.
            var result = data?.contentHashCode() ?: 0
            result = 31 * result + width
            result = 31 * result + height
            return result
        }
    }
}
