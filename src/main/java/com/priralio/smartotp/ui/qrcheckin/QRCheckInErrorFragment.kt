/*
 * Shows the QR check-in error screen through data binding and handles its two buttons. What Back
 * does depends on how the screen was entered: enterType is read from the fragment arguments in
 * onCreateView, and it either just closes this fragment or restarts the app task at IntroActivity.
 * Refresh asks the view model shared with the hosting activity to check the terms agreement status
 * again.
 */
package com.priralio.smartotp.ui.qrcheckin

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentQrCheckInErrorBinding
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.viewmodel.qrcheckin.QRMainViewModel

class QRCheckInErrorFragment : BaseFragment() {
    companion object {
        private val TAG = QRCheckInErrorFragment::class.java.simpleName
    }

    /**
     * Set in onCreateView, where the Presenter is also bound so the layout's buttons can call
     * onBack and onRefresh.
     */
    private var dataBinding: FragmentQrCheckInErrorBinding? = null

    /**
     * Scoped to the activity, so the refresh request goes to the instance the hosting activity
     * holds.
     */
    private val viewModel: QRMainViewModel by activityViewModels()

    /**
     * FROM_MAIN until onCreateView replaces it with the argument value.
     */
    private var enterType: QRCheckInActivity.EnterType = QRCheckInActivity.EnterType.FROM_MAIN

    inner class Presenter {
        fun onBack() {
            navigateBack()
        }

        fun onRefresh() {
            viewModel.checkTermsAgreeStatus(true)
        }
    }

    private fun navigateBack() {
        when (enterType) {
            // fragment 종료
            QRCheckInActivity.EnterType.FROM_MAIN -> {
                finishThisFragment()
            }

            // 인트로 화면부터 다시 시작
            QRCheckInActivity.EnterType.FROM_LOGIN -> {
                // The restart-task intent clears the current task and starts IntroActivity as its
                // new root. finishAffinity then closes this activity and the ones below it in the
                // task.
                startActivity(
                    Intent.makeRestartActivityTask(
                        context?.let { context ->
                            ComponentName(
                                context,
                                IntroActivity::class.java
                            )
                        }
                    )
                )
                getBaseActivity()?.finishAffinity()
            }

            else -> {
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_qr_check_in_error, container, false
        )
        dataBinding?.lifecycleOwner = this
        dataBinding?.presenter = Presenter()

        // 알 수 없는 값이면 메인에서 진입한 것으로 처리
        enterType = arguments?.getSerializable("KEY_ENTER_TYPE") as? QRCheckInActivity.EnterType
            ?: QRCheckInActivity.EnterType.FROM_MAIN
        return dataBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
