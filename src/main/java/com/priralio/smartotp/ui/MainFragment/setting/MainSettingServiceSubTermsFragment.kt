/*
 * Shows the list of terms for one service. onCreate reads the service type and id from the
 * arguments and closes the fragment when either is missing. onViewCreated sets the title, clears
 * the list container and starts a coroutine that picks one of four suspend fetchers by type and
 * id. Each fetcher returns a List<ITerm>, or an empty list on failure or on a disabled service.
 * Every returned term becomes a one-line row, and tapping a row pushes TermDetailFragment with
 * that term's title and content.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.getExternalServiceTerms
import com.priralio.smartotp.framework.api.getMdlsTerms
import com.priralio.smartotp.framework.api.requestCertTerms
import com.priralio.smartotp.framework.api.requestGetPassLoginTerms
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.mdls.ReqGetMdlsTerms
import com.priralio.smartotp.framework.api.mdls.ResGetMdlsTerms
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.constants.ExternalTermType
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.certification.GetCertTerms
import com.priralio.smartotp.framework.network.protocol.mdls.GetMdlsTermsInfo
import com.priralio.smartotp.framework.network.protocol.passlogin.GetPassLoginTerms
import com.priralio.smartotp.framework.network.protocol.vas.GetExternalSvcTerms
import com.priralio.smartotp.framework.vo.term.ITerm
import com.priralio.smartotp.framework.vo.term.Term
import com.priralio.smartotp.framework.vo.term.Terms
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.terms.TermDetailFragment
import com.priralio.smartotp.util.DeviceUtil
import kotlinx.coroutines.launch

/**
 * 앱 내 각 서비스의 기본 및 부가 서비스 약관 목록 화면
 * 서비스에 따른 단말의 약관 목록정보를 조회하여 표현
 *
 */
class MainSettingServiceSubTermsFragment: MainSettingViewBaseListFragment() {

    companion object {
        val TAG: String = MainSettingServiceSubTermsFragment::class.java.simpleName + ""

        // serviceType, serviceId
        const val KEY_SVC_TYPE = "KEY_SVC_TYPE"
        /**
         * A caller must put a ServiceType under KEY_SVC_TYPE and a non-empty id string under
         * KEY_SVC_ID, or onCreate finishes the fragment.
         */
        const val KEY_SVC_ID = "KEY_SVC_ID"
    }

    enum class ServiceType {
        DEFAULT,        // 서비스가입유형에 의해서 생성된서비스
        VAS             // VAS(Value Add Service): 부가서비스(외부서비스)
    }

    /**
     * Assigned only in onCreate, from the KEY_SVC_TYPE argument, and read later when onViewCreated
     * builds the title and picks the fetcher.
     */
    private lateinit var svcType : ServiceType
    /**
     * Holds the id used for the DefaultServiceId lookup and as the key into dataManager's external
     * service info. An empty value means the argument was absent.
     */
    private var svcId: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // arguments  체크
        if (arguments == null) {
            finishThisFragment()
            return
        }

        // 기본정보 체크
        svcType = arguments?.getSerializable(KEY_SVC_TYPE) as? ServiceType ?: run {
            finishThisFragment()
            return
        }

        // A null id and an empty id are treated alike and both finish the fragment.
        svcId = arguments?.getString(KEY_SVC_ID) ?: ""
        if (svcId.isEmpty()){
            finishThisFragment()
            return
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // 하단 버튼 숨김
        authButton?.visibility = View.INVISIBLE

        // 1. TITLE
        requireView().findViewById<TextView>(R.id.tv_title)?.let { tvTitle->
            val title = when (svcType) {
                // When the id is not a known DefaultServiceId, the branch yields null. When the
                // lookup throws, it yields an empty string. Either way the title shows nothing.
                ServiceType.DEFAULT ->
                    try { DefaultServiceId.fromServiceId(svcId)?.let { context?.getString(it.titleResourceId) ?: "" } } catch (ignore: Throwable) { "" }
                ServiceType.VAS     ->
                    dataManager.getExternalSvcInfo(svcId)?.title ?: ""
            }
            tvTitle.text = title
        }

        // 2. 서비스의 약관리스트
        requireView().findViewById<LinearLayout?>(R.id.ll_main)?.let {
            // Clears earlier rows so a recreated view does not show the list twice.
            it.removeAllViews()
        }
        // The fetch runs in the fragment's lifecycleScope. Each row is added by looking up ll_main
        // on the current view at that moment, so a null view just skips the add.
        lifecycleScope.launch {
            when (svcType) {
                ServiceType.DEFAULT ->
                    DefaultServiceId.fromServiceId(svcId)?.let { it ->
                        when (it) {
                            DefaultServiceId.PASS_CERTIFICATE ->
                                getCertTerms()
                            DefaultServiceId.PASS_LOGIN ->
                                getLoginTerms()
                            DefaultServiceId.PASS_MDLS ->
                                getMdlsTerms()
                        }
                    }
                ServiceType.VAS     ->
                    getVasTerms(svcId)
            }?.let { listTerm->
                if (listTerm.isNotEmpty()){

                    // 약관리스트 View Load
                    for (term in listTerm) {

                        // 약관리스트 Add View
                        layoutInflater.inflate(R.layout.fragment_main_setting_step1_notice_sub_layout_66dp, null)?.let {
                            // Each row reuses a notice layout: the divider, date and content views
                            // are hidden and the title is cut to one line.
                            it.findViewById<View>(R.id.v_line)?.visibility = View.GONE
                            it.findViewById<TextView>(R.id.tv_title)?.maxLines = 1
                            it.findViewById<TextView>(R.id.tv_title)?.text = term.title
                            it.findViewById<TextView>(R.id.tv_date)?.visibility = View.GONE
                            it.findViewById<TextView>(R.id.tv_content)?.visibility = View.GONE

                            // The click handler captures this row's term, so each row opens its
                            // own detail. Any exception from addFragment is swallowed, and the tap
                            // then does nothing.
                            it.setOnClickListener {
                                baseActivity?.let { act ->
                                    try { act.addFragment(TermDetailFragment().apply {
                                        arguments = bundleOf(
                                            "KEY_GNB_TITLE" to term.title,     // 약관상세 타이틀
                                            "KEY_TERM_CONTENT" to term.content // 약관상세 내용
                                        )
                                    }) } catch (ignore: Throwable) {}
                                }
                            }

                            // 약관 리스트  View 업데이트
                            try { this@MainSettingServiceSubTermsFragment.view?.findViewById<LinearLayout>(R.id.ll_main)?.addView(it) } catch (ignore: Throwable) {}
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Dim is shown only while the device id is awaited and is cleared before the network call. A
     * success whose status equals PASS_DEFAULT_SERVICE_DISABLE returns an empty list without
     * reporting an error. Any other failure goes to ErrorManager first.
     */
    private suspend fun getCertTerms(): List<ITerm> {

        setDim(true)
        val deviceId = DeviceUtil.getAwaitDeviceIdString(context)
        val reqVo = GetCertTerms.ReqGetCertTerms("A", "", "", deviceId)
        setDim(false)

        val res = ApiManager.requestCertTerms(context, reqVo)
        if (ResultCode.SUCCESS == res.resultCode) {
            if (StatusCode.PASS_DEFAULT_SERVICE_DISABLE.notEqualString(res.networkStatusCode)) {
                return res.apiResponse?.certTerms?.let {
                    Terms.fromCert(it)
                } ?: emptyList()
            }
        } else {
            ErrorManager.ApiErrorControl(this, res)
        }

        return emptyList()
    }


    /**
     * Unlike getCertTerms, the dim stays up across the request. The terms come from the response's
     * certTerms field and are converted by Terms.fromLogin. The result codes are handled the same
     * way.
     */
    private suspend fun getLoginTerms(): List<ITerm> {

        setDim(true)
        val res = ApiManager.requestGetPassLoginTerms(context, GetPassLoginTerms.ReqGetTerms(
            "A", "", "", DeviceUtil.getAwaitDeviceIdString(context)))
        setDim(false)

        if (ResultCode.SUCCESS == res.resultCode) {
            if (StatusCode.PASS_DEFAULT_SERVICE_DISABLE.notEqualString(res.networkStatusCode)) {
                return res.apiResponse?.certTerms?.let { certTerms ->
                    Terms.fromLogin(certTerms)
                }?:emptyList()
            }
        } else {
            ErrorManager.ApiErrorControl(this, res)
        }

        return emptyList()
    }


    /**
     * This fetcher has no service-disabled status check: any successful response is turned into
     * terms. A missing termList gives an empty list.
     */
    private suspend fun getMdlsTerms(): List<ITerm> {

        setDim(true)
        val res = ApiManager.getMdlsTerms(
            context,
            ReqGetMdlsTerms(ReqGetMdlsTerms.ProcessType.PASS_JOIN, ReqGetMdlsTerms.RequestTermsType.ALL)
        )
        setDim(false)

        if (ResultCode.SUCCESS == res.resultCode) {
            return res.apiResponse?.termList?.let { termInfoList->
                ArrayList<ITerm>().apply {
                    termInfoList.forEach { termInfo: GetMdlsTermsInfo.ResGetMdlsTermsInfo.MdlsTermsInfo ->
                        // 버전, 제목, 내용, 유형이 모두 있는 약관만 추가
                        if (!termInfo.termVersion.isNullOrEmpty()
                            && !termInfo.termTitle.isNullOrEmpty()
                            && !termInfo.termContents.isNullOrEmpty()
                            && !termInfo.termType.isNullOrEmpty()) {
                            // A term is kept only when version, title, contents and type are all
                            // non-empty. isMandatory is true only for the exact string "M", so "O"
                            // or null means optional. isAgree is true only for "Y".
                            Term(
                                seq = termInfo.termSeq.toString(),
                                version = termInfo.termVersion,
                                title = termInfo.termTitle,
                                content = termInfo.termContents,
                                type = termInfo.termType,
                                isMandatory = ("M" == termInfo.termNecessary),
                                isAgree = ("Y" == termInfo.termAgreeYn)
                            )
                        } else {
                            null
                        }?.let { term ->
                            add(term)
                        }
                    }
                }
            } ?: emptyList()
        } else {
            ErrorManager.ApiErrorControl(this, res)
        }
        return emptyList()
    }


    /**
     * The term type sent depends on the stored user type of the service looked up by svcId. NONE
     * and FREE request FREE terms, while PAID and ONE_MONTH_TRIAL request ALL. With no stored info
     * or no user type, FREE is sent.
     */
    private suspend fun getVasTerms(vasCd: String): List<ITerm> {

        setDim(true)
        val vasInfo = dataManager.getExternalSvcInfo(svcId)
        val res = ApiManager.getExternalServiceTerms(
            context,
            GetExternalSvcTerms.ReqGetExternalSvcTerms(externalSvcId = svcId,
                type = vasInfo?.userType?.let{ userType ->
                    when(userType) {
                        ExternalServiceUserType.NONE,
                        ExternalServiceUserType.FREE            -> ExternalTermType.FREE
                        ExternalServiceUserType.PAID,
                        ExternalServiceUserType.ONE_MONTH_TRIAL -> ExternalTermType.ALL
                    }}?: ExternalTermType.FREE
            ))
        setDim(false)

        if (ResultCode.SUCCESS == res.resultCode) {
            return res.apiResponse?.externalServiceTerm?.let { externalSvcTerm ->
                Terms.fromVas(externalSvcTerm)
            } ?: emptyList()
        } else {
            ErrorManager.ApiErrorControl(this, res)
        }

        return emptyList()
    }
}
