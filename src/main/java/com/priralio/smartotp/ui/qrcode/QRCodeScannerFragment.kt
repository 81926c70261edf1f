package com.priralio.smartotp.ui.qrcode

import android.hardware.Camera
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.google.zxing.Result
import com.google.zxing.client.android.camera.CameraManager
import com.priralio.smartotp.R
import com.priralio.smartotp.barcode.BarcodeDecodeThread
import com.priralio.smartotp.barcode.BarcodeScanHandler

/**
 * QR 코드 스캔 프래그먼트
 * [QRCodeBaseAuthFragment] 를 상속하여, 카메라 미리보기에서 QR 코드를 읽는 인증 단계를 담당함.
 * 미리보기 한 프레임씩 [BarcodeDecodeThread] 로 넘기고, 읽은 문자열로 [processAuth] 를 호출함.
 * 읽지 못하면 다음 프레임을 받으며, 재시도 시(`onRetry`) 다시 스캔을 시작함.
 */
class QRCodeScannerFragment : QRCodeBaseAuthFragment(), BarcodeScanHandler.BarcodeScanHandlerListener,
    SurfaceHolder.Callback, Camera.PreviewCallback {

    companion object {
        private val TAG = QRCodeScannerFragment::class.java.simpleName
    }

    private var camera: Camera? = null
    private var scanHandler: BarcodeScanHandler? = null
    private var decodeThread: BarcodeDecodeThread? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qr_scanner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<SurfaceView>(R.id.sv_qr_preview)?.holder?.addCallback(this)
    }

    override fun onResume() {
        super.onResume()
        val handler = BarcodeScanHandler(Looper.getMainLooper(), this)
        scanHandler = handler
        decodeThread = BarcodeDecodeThread(CameraManager(), handler).apply { start() }
        // A frame dropped while paused would stall the scan, so a new one is asked for.
        restartPreview()
    }

    override fun onPause() {
        // The camera stays with the preview surface; only decoding stops while paused.
        decodeThread?.interrupt()
        decodeThread = null
        scanHandler = null
        super.onPause()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // No camera (or one held by another app) leaves the screen without a preview.
        runCatching {
            camera = Camera.open()?.apply {
                setPreviewDisplay(holder)
                startPreview()
            }
            restartPreview()
        }.onFailure { Log.e(TAG, Log.getStackTraceString(it)) }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        closeCamera()
    }

    private fun closeCamera() {
        camera?.run {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    /**
     * One frame at a time: the next frame is asked for only after the last one failed to decode.
     */
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        val size = camera?.parameters?.previewSize ?: return
        scanHandler?.obtainMessage(R.id.decode, size.width, size.height, data)?.sendToTarget()
    }

    override fun restartPreview() {
        camera?.setOneShotPreviewCallback(this)
    }

    override fun startDecode(barcodeDecodeInfo: BarcodeDecodeThread.DecodeInfo) {
        decodeThread?.putDecodeInfo(barcodeDecodeInfo)
    }

    override fun succeededDecode(rawResult: Result) {
        processAuth(rawResult.text)
    }

    override fun failedDecode() {
        restartPreview()
    }

    override fun onRetry() {
        restartPreview()
    }

    override val failedMsg: String get() {
        return getString(R.string.qr_auth_failed_check_qr)
    }
}
