package com.priralio.smartotp.ui.qrcode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priralio.smartotp.R

/**
 * QR 인증 PIN 입력 프래그먼트
 * [QRCodeBaseAuthFragment] 를 상속하여, 사용자가 PIN 을 직접 입력하는 인증 단계를 담당함.
 * [PinView] 입력이 완료되면(`onInputDone`) [processAuth] 를 호출함.
 * 재시도 시(`onRetry`) PIN 입력 창을 초기화하고 키보드를 다시 표시함.
 */
class QRPinInputFragment : QRCodeBaseAuthFragment(), PinView.OnPinInputDoneListener {
    
    companion object {
        private val TAG = QRPinInputFragment::class.java.simpleName
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Passes null rather than savedInstanceState, so the superclass never receives restored
        // state.
        super.onCreate(null)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qr_pin, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        val pinView = requireView().findViewById<PinView>(R.id.barcodePinView) ?: return
        pinView.onPinInputDoneListener = this
        // Deferred until the view is attached and laid out, so the keyboard request reaches a
        // focusable view; clearing first ensures each visit starts with an empty PIN.
        pinView.post {
            pinView.clear()
            pinView.showSoftInput()
        }
    }
    
    override fun onDestroyView() {
        // Queued before super.onDestroyView(), so clearing and hiding the keyboard run later on
        // the same view instance.
        view?.findViewById<PinView>(R.id.barcodePinView)?.let { pinView ->
            pinView.post {
                pinView.clear()
                pinView.hideSoftInput()
            }
        }
        super.onDestroyView()
    }
    
    /**
     * 재시도 시 PIN 입력 창 초기화 및 키보드 재표시 처리
     */
    override fun onRetry() {
        // Does nothing if the view is not created yet.
        val pinView = view?.findViewById<PinView>(R.id.barcodePinView) ?: return
        pinView.post {
            pinView.clear()
            pinView.showSoftInput()
        }
    }
    
    /**
     * PIN 입력 완료 시 호출됨
     */
    override fun onInputDone() {
        // 뷰가 이미 제거된 경우 빈 PIN 으로 인증을 진행함
        view?.findViewById<ViewGroup>(R.id.barcodePinView)?.post {
            // The keyboard is hidden before processAuth runs.
            view?.findViewById<PinView>(R.id.barcodePinView)?.hideSoftInput()
            val pin = view?.findViewById<PinView>(R.id.barcodePinView)?.getText() ?: ""
            processAuth(pin)
        }
    }
    
    override val failedMsg: String get() {
        return getString(R.string.qr_auth_failed_check_pin)
    }
}
