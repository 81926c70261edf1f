/*
 * Decides whether a value-added service needs its terms agreed to again and, if it does, shows the
 * re-agreement screen before the provisioning step returns. The service code is read from the
 * delegate's input bundle and then looked up. The code goes to a view model held in the activity's
 * store, which answers whether re-agreement is needed, whether it is shown and whether mandatory
 * terms exist. For free, paid and trial users, the step ends only when the view model's isSuccess
 * emits.
 */
package com.priralio.smartotp.provisioning.externalSvc

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.provisioning.BaseProvisioningDelegate
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.service.VasReAgreeTermsFragment
import com.priralio.smartotp.ui.viewmodel.vas.VasReAgreeTermsViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class VasCheckNeedTermsReAgree(activity: ProvisioningActivity) : BaseProvisioningDelegate(activity) {

    companion object {
        val TAG = VasCheckNeedTermsReAgree::class.java.simpleName
    }

    override fun process() {
        super.process()

        // The local `data` is the service code string and shadows the delegate's bundle `data`. A
        // null bundle, a missing key or an empty code each end the step with false.
        val data = data?.getString("VAS_CD", "") ?: ""
        if (data.isEmpty()) {

            returnActivity(false)
            return
        }
        // An unknown code also ends with false. vasInfo is kept for the userType check further
        // down.
        val vasInfo = DataManager.instance.getExternalSvcInfo(data) ?: kotlin.run {

            returnActivity(false)
            return
        }

        // The view model is taken from the activity's own store, and vasCd is set before
        // isRequireReAgree reads it. With no activity the step returns false.
        val viewModel = activity?.let {
            ViewModelProvider(it.viewModelStore, it.defaultViewModelProviderFactory)
                .get(VasReAgreeTermsViewModel::class.java)
                .apply {
                    vasCd = data
                }
        } ?: kotlin.run {

            returnActivity(false)
            return
        }

        MainScope().launch {
            // The three values are whether re-agreement is needed, whether agreement is shown, and
            // whether mandatory terms exist.
            val (requireReAgree, isAgreeShown, isExistMandatory) = viewModel.isRequireReAgree()
            if (!requireReAgree) {
                returnActivity(false)
                return@launch
            }
            // When re-agreement is needed but isAgreeShown is false, the step succeeds without
            // showing any terms.
            if (isAgreeShown) {
                when (vasInfo.userType) {
                    ExternalServiceUserType.NONE -> {
                        returnActivity(false)
                    }

                    ExternalServiceUserType.FREE,
                    ExternalServiceUserType.PAID,
                    ExternalServiceUserType.ONE_MONTH_TRIAL -> {

                        activity?.let { activity ->
                            viewModel.isSuccess.observe(activity) {
                                val result = Intent().apply {
                                    putExtra("RES_IS_EXIST_MANDATORY", isExistMandatory)
                                }
                                returnActivity(it == true, result)
                            }

                            activity.addFragment(VasReAgreeTermsFragment().apply {
                                // KEY_VAS_CD is added in place to the delegate's own input bundle,
                                // and that same bundle becomes the fragment's arguments. If the
                                // bundle is null, the fragment gets no arguments.
                                arguments = this@VasCheckNeedTermsReAgree.data?.apply {
                                    putString("KEY_VAS_CD", data)
                                }
                            })

                        }
                        // This runs right after the fragment is added, so the activity's result
                        // stays canceled until the observer calls returnActivity.
                        activity?.setResult(Activity.RESULT_CANCELED)

                    }

                    else -> {}
                }
            } else {
                returnActivity(true)
            }
        }
    }

}
