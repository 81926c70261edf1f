/*
 * Shows the service reset screen and runs a two-dialog flow around it. Tapping the reset button
 * opens a confirmation dialog. Its positive click comes back through onClickDialogPositive by
 * request code, logs an analytics event and calls revokeCertificate on SettingInitViewModel. Each
 * emission of the view model's notiResetResult then shows a completion dialog, whose positive
 * click starts IntroActivity. A CERT_ERROR_RESULT event from the view model instead shows its
 * result message in a plain dialog.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMainSettingServiceInitBinding
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.IntroActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.setting.SettingInitViewModel

class MainSettingServiceInitFragment : BaseFragment() {

    private val viewModel by viewModels<SettingInitViewModel>()
    private lateinit var binding: FragmentMainSettingServiceInitBinding

    /**
     * Positive clicks arrive keyed by the request code given to showDialogFragment, so the two
     * codes below must match the ones used when each dialog is shown. Any other code falls through
     * to BaseFragment.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_pass_service_init_confirm -> {
                googleAnalytics(
                    GA.GA.strCode,
                    GA.MORE_RESET_FIN_CLICK.strCode
                )
                getViewModel().revokeCertificate()
            }
            R.id.dialog_pass_service_init_complete -> {
                val intent = Intent(context, IntroActivity::class.java)
                // With FLAG_ACTIVITY_CLEAR_TOP, if IntroActivity is already in the task, the
                // activities above it are finished rather than a new copy being stacked on top.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                // runCatching catches and drops any exception from startActivity, so a failed
                // launch leaves the user on this screen with no message.
                kotlin.runCatching {
                    startActivity(intent)
                }
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_setting_service_init, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        googleAnalytics(
            GA.GA.strCode,
            GA.MORE_RESET.strCode
        )

        binding.model = getViewModel()
        // Lets the layout's data-bound LiveData expressions update while this fragment's lifecycle
        // is active.
        binding.lifecycleOwner = this
        requireView().findViewById<Button>(R.id.bt_back).setOnClickListener { finishThisFragment() }

        val btHome: Button = requireView().findViewById<Button>(R.id.bt_home)
        // The shared header's home button is hidden on this screen, so only back is offered.
        btHome.visibility = View.GONE


        requireView().findViewById<Button>(R.id.bt_init_service).setOnClickListener {
            googleAnalytics(
                GA.GA.strCode,
                GA.MORE_RESET_CLICK.strCode
            )

            val dialog = PassAlertDialogFragment.buildDialog(
                false,
                getString(R.string.home_setting_step1_init_confirm)
            )
            // An exception while showing the confirmation dialog is swallowed, and the tap then
            // does nothing visible.
            kotlin.runCatching {
                showDialogFragment(
                    dialog
                    , "", R.id.dialog_pass_service_init_confirm
                )
            }
        }

        observeViewModelEvent(viewLifecycleOwner, getViewModel())

        // The emitted value is ignored; any emission shows the completion dialog. Because the
        // observer is bound to viewLifecycleOwner, it is removed when the view is destroyed.
        getViewModel().notiResetResult.observe(viewLifecycleOwner, Observer {
            showDialogFragment(
                PassAlertDialogFragment.buildDialog(
                    true,
                    getString(R.string.home_setting_step1_init_complete)
                )
                , requestCode = R.id.dialog_pass_service_init_complete
            )
        })

    }

    /**
     * A dialog appears only when param is an IssueCertificationInfo; any other type makes the as?
     * cast null, and nothing is shown. A null resultMsg yields a dialog with an empty message.
     */
    override fun onViewModelEvent(eventId: Int, param: Any) {
        when (eventId) {
            SettingInitViewModel.CERT_ERROR_RESULT -> {
                (param as? Certification.IssueCertificationInfo)?.let {
                    kotlin.runCatching {
                        showDialogFragment(
                            PassAlertDialogFragment.buildDialog(
                                false,
                                it.resultMsg ?: ""
                            ), ""
                        )
                    }
                }
            }
            else -> super.onViewModelEvent(eventId, param)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    @JvmName("vm") private fun getViewModel(): SettingInitViewModel {
        return viewModel
    }
    
    companion object {
        val TAG: String = MainSettingServiceInitFragment::class.java.simpleName
    }
}
