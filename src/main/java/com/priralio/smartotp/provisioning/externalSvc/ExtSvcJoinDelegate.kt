/*
 * Reads join parameters from the delegate's data bundle, asks the server for a terms popup level,
 * and then shows a free or a paid terms fragment inside the provisioning activity. The request
 * code sent to the server comes from getVasJoinTypeCode, which combines the requested join type
 * with the user's current type for that external service. A completion callback is stored on the
 * activity-scoped VasJoinTermsViewModel, and running it ends the flow with returnActivity(true).
 * The activity result stays RESULT_CANCELED until then, and a missing join type ends the flow with
 * returnActivity(false).
 */
package com.priralio.smartotp.provisioning.externalSvc

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.request.ReqNetworkExecutor
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.framework.data.DataManager
import com.priralio.smartotp.framework.network.protocol.vas.VasTermsPopupType
import com.priralio.smartotp.provisioning.BaseProvisioningDelegate
import com.priralio.smartotp.provisioning.ProvisioningActivity
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.service.VasJoinTermsFreeFragment
import com.priralio.smartotp.ui.service.VasJoinTermsPaidFragment
import com.priralio.smartotp.ui.viewmodel.vas.VasJoinTermsViewModel
import java.util.function.Consumer
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ExtSvcJoinDelegate (activity: ProvisioningActivity) : BaseProvisioningDelegate(activity) {
    companion object {
        val TAG: String = ExtSvcJoinDelegate::class.java.simpleName
    }

    override fun process() {
        super.process()

        val extSvcJoinType = getData()?.getSerializable("JOIN_TYPE") as? VasProcessType
        val extSvcId = getData()?.getString("EXTERNAL_SVC_ID", "") ?: ""
        // Falls back to GAPATH.UNKNOWN when the bundle is null or has no path, so the fragments
        // always receive a non-null path.
        val vasJoinFromGaPath = getData()?.getString("JOIN_FROM_GA_PATH", GAPATH.UNKNOWN.strGAPath) ?: GAPATH.UNKNOWN.strGAPath
        val extSvcInfo = DataManager.getInstance().getExternalSvcInfo(extSvcId)
        val subSiteUrl = getData()?.getString("SUB_SITE_URL", "") ?: ""

        MainScope().launch {
            // api 호출 해 termsPopupType 가져오기
            val apiRes = ApiManager.executeNetwork<_, VasTermsPopupType.ResVasTermsPopupType?, _, _>(activity, ReqNetworkExecutor( {VasTermsPopupType()}, VasTermsPopupType.ReqVasTermsPopupType(DataManager.getInstance().appUserId, DataManager.getInstance().appUserPartIdx, extSvcId, getVasJoinTypeCode(extSvcJoinType, extSvcInfo?.userType))))
            // A non-success result code or a missing field along the response chain gives level 2.
            // For example, a failed call still opens the paid fragment with KEY_LEVEL 2.
            val termsPopupType =
                (if(ResultCode.SUCCESS == apiRes.resultCode)
                apiRes.apiResponse?.contents?.termsPopupType?.toInt()
                else null) ?: 2

            val vasJoinEndAction : Consumer<Any> = Consumer {
                returnActivity(true)
            }

            // The ViewModel comes from the activity's own store, so any fragment that asks the
            // activity for VasJoinTermsViewModel gets this same instance with the callback already
            // set.
            activity?.let {
                val viewModel =  ViewModelProvider(it.viewModelStore, it.defaultViewModelProviderFactory)[VasJoinTermsViewModel::class.java]
                viewModel.vasJoinEndAction = vasJoinEndAction
            }

            // This check runs after the network call, so a null join type still sends a request,
            // with code "01" from the else branch.
            if(extSvcJoinType == null) {
                returnActivity(false)
                return@launch
            }

            // Each branch adds its keys to the bundle returned by getData() and sets that bundle
            // as the fragment's arguments. If getData() is null, the fragment gets null arguments.
            val fragment : Fragment = when (extSvcJoinType) {
                VasProcessType.FREE -> {
                    VasJoinTermsFreeFragment().apply {
                        setArguments(getData()?.also {
                            it.putString("KEY_VAS_CD", extSvcId)
                            it.putString("KEY_FROM_GA_PATH", vasJoinFromGaPath)
                        })
                    }
                }
                // Only the paid and trial fragment receives the join type, the popup level and the
                // sub-site URL.
                VasProcessType.PAID, VasProcessType.ONE_MONTH_TRIAL -> {
                    VasJoinTermsPaidFragment().apply {
                        setArguments(getData()?.also {
                            it.putString("KEY_VAS_CD", extSvcId)
                            it.putString("KEY_FROM_GA_PATH", vasJoinFromGaPath)
                            it.putSerializable("KEY_JOIN_TYPE", extSvcJoinType)
                            it.putInt("KEY_LEVEL", termsPopupType)
                            it.putString("KEY_SUB_SITE_URL", subSiteUrl)
                        })
                    }
                }
            }

            activity?.addFragment(fragment)
            activity?.setResult(Activity.RESULT_CANCELED)
        }
    }

    /**
     * Maps the requested join type to a server code. FREE or null gives "01", and ONE_MONTH_TRIAL
     * gives "04". PAID depends on the existing subscription: a null or NONE user type gives "03",
     * while FREE, PAID or ONE_MONTH_TRIAL gives "02".
     */
    private fun getVasJoinTypeCode(processVasRequest : VasProcessType?, extUserType: ExternalServiceUserType?): String {
        return when (processVasRequest) {
            VasProcessType.FREE -> {
                "01"
            }
            VasProcessType.PAID -> {
                when (extUserType) {
                    null, ExternalServiceUserType.NONE -> "03"
                    ExternalServiceUserType.FREE, ExternalServiceUserType.PAID, ExternalServiceUserType.ONE_MONTH_TRIAL -> "02"
                }
            }
            VasProcessType.ONE_MONTH_TRIAL -> {
                "04"
            }
            else -> {
                "01"
            }
        }
    }



}
