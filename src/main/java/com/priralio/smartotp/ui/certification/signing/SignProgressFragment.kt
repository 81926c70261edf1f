/*
 * Shows a looping loading animation while a signing operation runs, and closes itself once the
 * activity-shared SplashViewModel reports that signing is complete. It listens for view model
 * events only when its host is IntroActivity. A signing-intro API error opens an alert dialog, and
 * that dialog's confirm button also closes the fragment. setType changes the progress caption by
 * service type, and stopAnimation halts the drawable and drops it, which also happens in
 * onDestroyView. Event, error and dialog ids this class does not handle fall through to
 * BaseFragment.
 */
package com.priralio.smartotp.ui.certification.signing

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.intro.SplashViewModel

class SignProgressFragment : BaseFragment() {
    companion object {
        val TAG = SignProgressFragment::class.java.simpleName
    }

    private var loadingAnimation: AnimationDrawable? = null
    /**
     * activityViewModels gives this fragment the same SplashViewModel instance as its host
     * activity, so events raised by the activity's flow reach this fragment.
     */
    private val splashViewModel by activityViewModels<SplashViewModel>()

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            // Confirming the signing error dialog ends this screen, just as a completion event
            // does.
            R.id.dialog_pass_cert_error_intro -> {
                finishThisFragment()
            }

            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_sign_signing_progress, container, false)
    }

    override fun onDestroyView() {
        // Stopping here keeps the drawable from animating after its view is gone, and it clears
        // the field.
        stopAnimation()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (baseActivity as? IntroActivity)?.let {
            observeForeverViewModelEvent(splashViewModel)
        }

        // The safe cast leaves loadingAnimation null when the background is not an
        // AnimationDrawable, and every later use of it is then a no-op.
        loadingAnimation = view.findViewById<ImageView>(R.id.iv_loading).background as? AnimationDrawable
        loadingAnimation?.start()
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        when (eventId) {
            Certification.CERT_SIGNING_COMPLETE -> {
                finishThisFragment()
            }

            else -> {
                super.onViewModelEvent(eventId, param)
            }
        }
    }

    override fun onViewModelEventApiError(errorId: Int, result: Result<*>) {
        when (errorId) {
            Certification.ERROR_SIGNING_INTRO -> {
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        true,
                        "Signing도중 에러남 메세지 정의 필요"
                    ),
                    "",
                    R.id.dialog_pass_cert_error_intro
                )
            }

            else -> {
                super.onViewModelEventApiError(errorId, result)
            }
        }
    }

    fun setType(type: SignServiceType) {
        // runCatching swallows the IllegalStateException that requireView throws before
        // onCreateView or after onDestroyView, so a call at those times leaves the caption
        // unchanged.
        runCatching {
            when(type) {
                SignServiceType.SIMPLE_LOGIN -> {
                    requireView().findViewById<TextView>(R.id.tv_loading).setText(R.string.sign_signing_login_Progress)
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.tv_loading).setText(R.string.sign_signing_cert_progress)
                }
            }
        }
    }
    fun stopAnimation() {
        runCatching {
            loadingAnimation?.apply {
                if (isRunning) {
                    stop()
                }
            }
            // Nulling the field makes repeated calls harmless and releases the view's drawable.
            loadingAnimation = null
        }
    }
}
