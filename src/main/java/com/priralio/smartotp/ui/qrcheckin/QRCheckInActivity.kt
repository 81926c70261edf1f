/*
 * Runs the QR check-in flow inside one fragment container and picks a terms or authentication
 * screen from each event the view model sends. onCreate registers this activity as the observer,
 * asks the view model to check the terms status, then reads how the screen was entered. onDestroy
 * removes the observer. The entry type is passed into every fragment's arguments and decides what
 * Back does: when entered from login, leaving the last fragment restarts the task at the intro
 * screen.
 */
package com.priralio.smartotp.ui.qrcheckin

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.priralio.smartotp.R
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.viewmodel.qrcheckin.QRMainViewModel

class QRCheckInActivity : BaseActivity() {

    /**
     * This view model is scoped to the activity, so it survives configuration changes, and the
     * observer calls in onCreate and onDestroy attach to it.
     */
    private val viewModel: QRMainViewModel by viewModels()
        companion object {
            private val TAG = QRCheckInActivity::class.java.simpleName
            const val KEY_ENTER_TYPE = "KEY_ENTER_TYPE"
        }

        enum class EnterType {
            FROM_LOGIN,
            FROM_MAIN,
        }

        /**
         * Stays FROM_MAIN when the intent carries no extras.
         */
        private var enterType = EnterType.FROM_MAIN

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            setContentView(R.layout.activity_qrcheckin)
            setFragmentID(R.id.fragment_container)

            // ViewModel 옵저버 등록
            observeViewModelEvent(this, viewModel)

            // The status check runs only after the observer is registered above, so the event it
            // leads to has a receiver.
            viewModel.checkTermsAgreeStatus(false)

            // 화면 진입 타입
            intent?.extras?.let {
                // The safe cast turns a missing or non-EnterType value into null, which then falls
                // back to FROM_MAIN.
                enterType = (it.getSerializable(KEY_ENTER_TYPE) as? EnterType) ?: EnterType.FROM_MAIN
            }

            if (enterType == EnterType.FROM_LOGIN) {
                // Passing zero for both animations makes the screen appear without a transition
                // when it is entered from login.
                overridePendingTransition(0, 0)
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            removeObserveViewModelEvent(viewModel)
        }

        override fun onViewModelEvent(eventId: Int, param: Any) {
            super.onViewModelEvent(eventId, param)
            // Any param that is not a Boolean counts as false, so the fragment is added rather
            // than swapped.
            val isReplace = param as? Boolean ?: false

            when (eventId) {
                // terms agreement
                QRMainViewModel.TERMS_AGREE -> {
                    // The process type tells the terms fragment whether this is a first agreement
                    // or a re-agreement.
                    val fragment = QRCheckInTermsFragment().apply {
                        arguments = bundleOf(
                            "KEY_TERM_PROCESS_TYPE" to QRCheckInTermsFragment.ProcessType.ONLY_AGREE,
                            KEY_ENTER_TYPE to enterType,
                        )
                    }
                    showFragment(fragment, isReplace)
                }
                // terms re-agreement
                QRMainViewModel.TERMS_REAGREE -> {
                    val fragment = QRCheckInTermsFragment().apply {
                        arguments = bundleOf(
                            "KEY_TERM_PROCESS_TYPE" to QRCheckInTermsFragment.ProcessType.REAGREE,
                            KEY_ENTER_TYPE to enterType,
                        )
                    }
                    showFragment(fragment, isReplace)
                }
                // user authentication
                QRMainViewModel.TERMS_AGREE_COMPLETE -> {
                    val fragment = QRCheckInAuthFragment().apply {
                        arguments = bundleOf(
                            KEY_ENTER_TYPE to enterType,
                        )
                    }
                    showFragment(fragment, isReplace)
                }
            }
        }

        private fun showFragment(fragment: Fragment, isReplace: Boolean) {
            if (isReplace) {
                switchFragment(fragment)
            } else {
                addFragment(fragment)
            }
        }

        override fun onBackPressed() {
            when (enterType) {
                EnterType.FROM_LOGIN -> {
                    // With two fragments stacked, for example terms then auth, Back pops one. With
                    // one or none left, the app returns to the intro screen.
                    if (supportFragmentManager.fragments.size > 1) {
                        super.onBackPressed()
                    } else {
                        // makeRestartActivityTask clears the task and starts IntroActivity as its
                        // root, and finishAffinity below also closes this activity.
                        val intent = Intent.makeRestartActivityTask(ComponentName(this, IntroActivity::class.java))
                        startActivity(intent)
                        overridePendingTransition(0, 0)
                        this.finishAffinity()
                    }
                }
                EnterType.FROM_MAIN -> {
                    super.onBackPressed()
                }
            }
        }
    }
