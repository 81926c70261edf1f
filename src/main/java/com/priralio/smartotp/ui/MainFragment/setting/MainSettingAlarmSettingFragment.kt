/*
 * Shows a settings screen with one checkbox that controls whether authentication-number SMS
 * messages are blocked, and keeps that checkbox in step with a server value. When the view is
 * created, it restores the load flag, wires the back and home buttons, and greys out the checkbox
 * if the alarm configuration exists but is inactive. If alarms are active and nothing has loaded
 * yet, it posts a fetch that sets the checkbox. A tap toggles the box first and then asks for
 * confirmation; the negative answer undoes the toggle, while the positive one sends the new value
 * and reverts the box on failure.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getSMSMsgBlock
import com.priralio.smartotp.framework.api.setSMSMsgBlock
import com.priralio.smartotp.framework.network.protocol.GetSMSMessageBlock
import com.priralio.smartotp.framework.network.protocol.SetSMSMessageBlock
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.fontViews.PassButton
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.launch

class MainSettingAlarmSettingFragment : BaseFragment() {
    companion object {
        val TAG: String = MainSettingAlarmSettingFragment::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_main_setting_step1_alarm_setting, container, false)

    /**
     * The key under which initFinished is saved in the instance-state bundle.
     */
    private val KEY_INIT_FINISHED = "init_finished"
    /**
     * Becomes true at the end of loadData whatever the result, so a recreated view with saved
     * state skips the fetch, even if that fetch failed.
     */
    private var initFinished = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putBoolean(KEY_INIT_FINISHED , initFinished)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        savedInstanceState?.let {
            initFinished = it.getBoolean(KEY_INIT_FINISHED, false)
        }

        requireView().findViewById<PassButton>(R.id.bt_back)?.setOnClickListener {
            finishThisFragment()
        }
        requireView().findViewById<PassButton>(R.id.bt_home)?.setOnClickListener {
            baseActivity?.let{
                // The home button returns RESULT_CANCELED with the is_home extra, so the calling
                // screen can tell this apart from a plain back press.
                it.setResult(Activity.RESULT_CANCELED, Intent().apply{ putExtra("is_home", true) })
                it.finish()
            }
        }

        val alarmConfiguration = dataManager.alarmConfiguration

        // Disable the SMS block option while alarms are turned off
        if (null != alarmConfiguration && false == alarmConfiguration.activate) {
            requireView().findViewById<CheckBox>(R.id.cb_block_auth_num_by_pass)?.let {
                it.isEnabled = false
                it.alpha = 0.25f
            }
        }

        requireView().findViewById<CheckBox>(R.id.cb_block_auth_num_by_pass)?.let {
            it.setOnClickListener {
                onClickListenerPhoneAuthSms(it)
            }
        }
        if (!initFinished && null != alarmConfiguration && true == alarmConfiguration.activate) {
            // Posting defers the network load to the view's message queue, so it runs after
            // onViewCreated has returned.
            view.post {
                loadData()
            }
        }
    }


    /**
     * Takes the checkbox's current state as the wanted value, since the click has already toggled
     * it. For example, checking the box gives newChecked true, which sends msgBlockYn "Y"; on
     * success it shows the agree-confirm dialog and logs MORE_PASS_ON.
     */
    private fun updatePhoneAuthSmsBlock() {
        lifecycleScope.launch {
            if (context == null) {
                return@launch
            }

            val cb = requireView().findViewById<CheckBox>(R.id.cb_block_auth_num_by_pass)
            val newChecked = cb.isChecked

            setDim(true)
            val result = ApiManager.setSMSMsgBlock(
                context = context,
                request = SetSMSMessageBlock.ReqSetSMSMessageBlock(
                    appUserId = dataManager.appUserId,
                    appUserPartIdx = dataManager.appUserPartIdx,
                    ctn = DeviceUtil.getMDN(context),
                    msgBlockYn = if(newChecked) "Y" else "N"
                )
            )

            // A network failure undims the screen and puts the box back to its state before the
            // tap, so it matches the unchanged server value.
            if (ResultCode.NETWORK_API_ERROR == result.resultCode) {
                setDim(false)
                view?.findViewById<CheckBox>(R.id.cb_block_auth_num_by_pass)?.run {
                    isChecked = !newChecked
                }

                // The context is checked again after the suspending call, because the fragment may
                // have detached in the meantime.
                if(context == null) {
                    return@launch
                }

                PassAlertDialogFragment.buildDialog(
                    true,
                    getString(R.string.dialog_common_error_non_terminate_app)
                ).let { showDialogFragment(it) }
                return@launch
            }

            // When ApiErrorControl returns false the request is treated as rejected, and the box
            // is reverted without a confirmation dialog.
            val bResult = ErrorManager.ApiErrorControl(this@MainSettingAlarmSettingFragment, result)
            if( false == bResult) {
                view?.findViewById<CheckBox>(R.id.cb_block_auth_num_by_pass)?.apply {
                    isChecked = !newChecked
                }
                return@launch
            }
            if(context == null) {
                return@launch
            }
            PassAlertDialogFragment.buildDialog(
                true,
                getString(if (newChecked) R.string.dialog_auth_num_by_pass_sms_agree_confirm else R.string.dialog_auth_num_by_pass_sms_block_confirm)
            ).let { showDialogFragment(it) }

            if (newChecked) {
                this.run {
                    googleAnalytics(GA.GA.strCode, GA.MORE_PASS_ON.strCode)
                }
            }
            else {
                googleAnalytics(GA.GA.strCode, GA.MORE_PASS_OFF.strCode)
            }
        }
    }

    /**
     * Runs in the view lifecycle's scope, so the coroutine is cancelled when the view is
     * destroyed.
     */
    private fun loadData() = viewLifecycleOwner.lifecycleScope.launch {
        val request = GetSMSMessageBlock.ReqGetSMSMessageBlock(
            appUserId = dataManager.appUserId,
            appUserPartIdx = dataManager.appUserPartIdx,
            ctn = DeviceUtil.getMDN(context)
        )

        setDim(true)
        val result = ApiManager.getSMSMsgBlock(ctx = context, reqGetSMSMessageBlock = request)


        if (ResultCode.NETWORK_API_ERROR == result.resultCode) {
            setDim(false)
            // On a network error the box is forced to checked, not left at its layout default.
            requireView().findViewById<CheckBox>(R.id.cb_block_auth_num_by_pass).run {
                isChecked = true
            }
            if(context != null) {
                PassAlertDialogFragment.buildDialog(
                    true,
                    context?.getString(R.string.dialog_common_error_non_terminate_app).orEmpty(),
                ).let { showDialogFragment(it) }
            }
        } else if( true == ErrorManager.ApiErrorControl(this@MainSettingAlarmSettingFragment, result)){
            // A null response, or one where isMsgBlockYn is not true, leaves the box unchecked.
            val response = result.apiResponse as GetSMSMessageBlock.ResGetSMSMessageBlock?
            requireView().findViewById<CheckBox>(R.id.cb_block_auth_num_by_pass).run {
                isChecked = response?.isMsgBlockYn() == true
            }

        }
        else {
            // Any other API failure reported by ApiErrorControl shows the box as unchecked.
            requireView().findViewById<CheckBox>(R.id.cb_block_auth_num_by_pass).run {
                isChecked =false
            }
        }

        initFinished = true
    }

    /**
     * The parameter v is not read. The dialog text follows the new state: a checked box shows the
     * agree message, and an unchecked one shows the block message.
     */
    private fun onClickListenerPhoneAuthSms(v: View) {
        val id = R.id.dialog_my_alarm_block_sms
        val cb = requireView().findViewById<CheckBox>(R.id.cb_block_auth_num_by_pass)

        PassAlertDialogFragment.buildDialog(
            false,
            if (cb.isChecked) getString(R.string.dialog_auth_num_by_pass_sms_agree) else getString(R.string.dialog_auth_num_by_pass_sms_block)
        ).let { showDialogFragment(it, requestCode = id) }
    }

    /**
     * Cancelling inverts the checkbox's current state, which undoes the toggle made by the click
     * before the dialog opened.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        when(requestCode) {
            R.id.dialog_my_alarm_block_sms ->{
                requireView().findViewById<CheckBox>(R.id.cb_block_auth_num_by_pass).run {
                // Both lookups find the same view, so this line just flips the box.
                isChecked = !requireView().findViewById<CheckBox>(R.id.cb_block_auth_num_by_pass).isChecked
                }
            }
            else -> super.onClickDialogNegative(requestCode)
        }
    }

    /**
     * Only confirming the dialog with the dialog_my_alarm_block_sms request code sends the change;
     * other request codes go to the base class.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        when(requestCode) {
            R.id.dialog_my_alarm_block_sms ->{
                updatePhoneAuthSmsBlock()
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
