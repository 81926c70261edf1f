/*
 * Lets the user delete a certificate after authenticating, or go back to the certificate main
 * screen. Clicks on both buttons go through one single-click listener, and the delete button
 * starts authentication. A successful result in onResultAuthenticate asks the view model to revoke
 * the certificate. Two view model streams are then observed: a library error shows an alert
 * dialog, while a completed revocation clears the host activity's certificate info and switches to
 * the completion screen.
 */
package com.priralio.smartotp.ui.certification.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels

import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentCertMainDeleteBinding
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.OnSingleClickListener
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.certification.CertDeleteViewModel

class CertMainDeleteFragment : BaseFragment() {

    companion object {
        val TAG: String = CertMainDeleteFragment::class.java.simpleName
    }

    private val viewModel by viewModels<CertDeleteViewModel>()

    /**
     * Assigned in onCreateView, so it must not be read before the view exists.
     */
    private lateinit var dataBinding: FragmentCertMainDeleteBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_cert_main_delete, container, false)

        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataBinding.model = viewModel
        // Lets the layout's bound LiveData expressions update with this fragment's lifecycle.
        dataBinding.lifecycleOwner = this

        view.findViewById<Button>(R.id.btn_delete).setOnClickListener(singleClickListener)
        view.findViewById<Button>(R.id.btn_continue).setOnClickListener(singleClickListener)

        // Observers are tied to the view lifecycle, so they are removed when the view is destroyed
        // rather than the fragment.
        viewLifecycleOwner.let {
            // viewModel observe
            observeViewModelEvent(it, viewModel)
            viewModel.notifyLibErrorResult.observe(it) {
                TAG
                // A null message becomes an empty string, so the dialog still opens with no text.
                val dialog = PassAlertDialogFragment.buildDialog(true, it.resultMsg.orEmpty())
                // Any exception from showing the dialog is discarded instead of crashing.
                runCatching {
                    showDialogFragment(dialog, "")
                }
            }
            viewModel.notifyResult.observe(it) {
                (activity as? CertMainActivity)?.certificationInfo = null
                // The line above clears the cached certificate info only when the host is a
                // CertMainActivity.
                val fragment = CertMainDeleteCompleteFragment()
                runCatching {
                    baseActivity?.switchFragment(fragment)
                }
            }
        }
    }

    /**
     * A false result does nothing, leaving the certificate in place.
     */
    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        if (isSuccess) {
            viewModel.revokeCertificate()
        }
    }

    /**
     * Both buttons share this listener and are told apart by view id; any other id is ignored.
     */
    private val singleClickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            v?.let {
                when (it.id) {
                    R.id.btn_delete -> {
                        startAuthenticate(null)
                    }

                    R.id.btn_continue -> {
                        // 메뉴를 강제로 노출한 인증서 메인 화면으로 전환
                        val fragment = CertMainFragment().apply {
                            arguments = Bundle().apply {
                                putBoolean("PARAM_MENU_FORCE_SHOW", true)
                            }
                        }
                        // When baseActivity is null, the click does nothing.
                        baseActivity?.switchFragment(fragment)
                    }
                }
            }
        }
    }
}
