/*
 * Shows the settings screen for one service. It picks a view model from the service type and id
 * passed in the arguments, binds it to the layout, and then relays traffic in both directions.
 * Events from the view model become dialogs, activity launches or analytics calls. Dialog button
 * presses and activity results are passed back into the same view model. The order matters:
 * onCreate validates the arguments and fills svcType and svcId, onCreateView reads them to choose
 * the model, and onViewCreated subscribes to the model's events and then calls init(svcId).
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.createViewModelLazy
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMainSettingServiceV2Binding
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.setting.BaseSettingServiceViewModel
import com.priralio.smartotp.ui.viewmodel.setting.SettingMdlsViewModel
import com.priralio.smartotp.ui.viewmodel.setting.SettingPassCertViewModel
import com.priralio.smartotp.ui.viewmodel.setting.SettingPassLoginViewModel
import com.priralio.smartotp.ui.viewmodel.setting.SettingVasViewModel

class MainSettingServiceSubFragment : BaseFragment() {

    /**
     * Assigned only in onCreate, and only when the type argument deserializes to a ServiceType.
     */
    private lateinit var svcType: ServiceType
    /**
     * Stays empty until onCreate reads KEY_SVC_ID; an empty id makes onCreate finish the fragment.
     */
    private var svcId: String = ""

    /**
     * Assigned in onCreateView; its model is the one view model chosen for this service and is the
     * target of every callback below.
     */
    lateinit var databinding: FragmentMainSettingServiceV2Binding

    /**
     * ViewModels
     */
    private val certViewModelLazy = createViewModelLazy(SettingPassCertViewModel::class, { viewModelStore })
    /**
     * Each lazy uses this fragment's own viewModelStore, so the view models are scoped to this
     * fragment; one is created only when its getter is first read.
     */
    private val loginViewModelLazy = createViewModelLazy(SettingPassLoginViewModel::class, { viewModelStore })
    private val mdlsViewModelLazy = createViewModelLazy(SettingMdlsViewModel::class, { viewModelStore })
    private val vasViewModelLazy = createViewModelLazy(SettingVasViewModel::class, { viewModelStore })

    companion object {
        val TAG = MainSettingServiceSubFragment::class.java.simpleName

        // Arguments must be stored under this constant's string value, which differs in spelling
        // from the constant name.
        const val KEY_SVC_TYPE = "KEY_SVC_TYOE"
        const val KEY_SVC_ID = "KEY_SVC_ID"
    }

    /**
     * DEFAULT further picks a cert, login or MDLS view model by svcId, while VAS always uses the
     * VAS view model; each value maps to the same-named value of the terms fragment's enum.
     */
    enum class ServiceType {
        //PASS 기본 서비스
        DEFAULT,

        //VAS 서비스
        VAS
    }

    val viewModelCert: SettingPassCertViewModel
        get() = certViewModelLazy.value

    val viewModelLogin: SettingPassLoginViewModel
        get() = loginViewModelLazy.value

    val viewModelMDLS: SettingMdlsViewModel
        get() = mdlsViewModelLazy.value

    val viewModelVAS: SettingVasViewModel
        get() = vasViewModelLazy.value


    /**
     * Request codes are the enum ordinals passed to startActivityForResult in onViewModelEvent;
     * any other request code is ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == PassUIRequestCode.REQ_EXT_SVC_JOIN.ordinal) {
            // PASS 인증서는 가입 화면이 RESULT_OK로 끝난 경우에만 가입 완료 처리
            if (DefaultServiceId.fromServiceId(svcId) == DefaultServiceId.PASS_CERTIFICATE) {
                if (resultCode == Activity.RESULT_OK) {
                    databinding?.model?.postJoin()
                }
            } else {
                // Services other than the PASS certificate call postJoin for every result code,
                // including a cancelled one.
                databinding?.model?.postJoin()
            }

        } else if (requestCode == PassUIRequestCode.REQ_EXT_SVC_RETRACT.ordinal) {
            // Retract does not check resultCode, so postRetract runs however the retract screen
            // ended.
            databinding?.model?.postRetract()

        }

    }

    /**
     * For the two marketing dialogs, the negative button flips the bound flag back, for example
     * true becomes false, and notifyChange makes bound views re-read it.
     */
    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            // 마케팅 수신동의여부
            R.id.dialog_service_event_notify_marketing_push_agree -> {
                // If the model or the flag's value is null, the read counts as false; the write
                // below happens only when the flag itself exists.
                val isMarketingPushAgree = databinding?.model?.isMarketingPushAgree?.get() ?: false
                databinding?.model?.isMarketingPushAgree?.let {
                    it.set(isMarketingPushAgree.not())
                    it.notifyChange()
                }
            }
            // 이용 필독성 고지 수신동의 다이얼로그를 닫습니다.
            R.id.dialog_service_event_notify_marketing_use_push_agree -> {
                val isMarketingPushUseAgree = databinding?.model?.isMarketingPushUseAgree?.get() ?: false
                databinding?.model?.isMarketingPushUseAgree?.let {
                    it.set(isMarketingPushUseAgree.not())
                    it.notifyChange()
                }
            }
            // [알림] 다이얼로그를 닫습니다.
            R.id.dialog_service_event_notify_push_allow -> {
                // Here the negative button changes no value; notifyChange only makes bound views
                // redraw the current one.
                databinding?.model?.isAllowPush?.notifyChange()
            }
            // 기기 운영체제 문의하기
            R.id.dialog_service_join_not_supported_device -> {
                // 단순히 팝업창을 종료하도록 한다.
            }
            else -> {
                // Request codes not handled above are passed to the base class.
                super.onClickDialogNegative(requestCode)
            }
        }
    }

    /**
     * The base class sees every positive press first, and then this method dispatches on the
     * dialog's request code.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        super.onClickDialogPositive(requestCode)

        when (requestCode) {
            R.id.dialog_my_svc_retract -> {
                databinding?.model?.retract()
            }
            // 마케팅 수신동의여부
            R.id.dialog_service_event_notify_marketing_push_agree -> {
                // The safe cast turns this into a no-op when the bound model is not the VAS view
                // model.
                val vasViewModel = databinding?.model as? SettingVasViewModel
                vasViewModel?.marketingPushSet()
            }
            // 이용 필독성 고지 수신동의
            R.id.dialog_service_event_notify_marketing_use_push_agree -> {
                val vasViewModel = databinding?.model as? SettingVasViewModel
                vasViewModel?.marketingPushUseSet()
            }
            // [알림] 다이얼로그를 닫습니다.
            R.id.dialog_service_event_notify_push_allow -> {
                // The push flag is inverted only on the positive button; the negative branch
                // merely refreshes it.
                databinding?.model?.inverseAllowPush()
            }
            // 기기 운영체제 문의하기
            R.id.dialog_service_join_not_supported_device -> {
                // Skipped when the fragment has no context.
                context?.let { PassUICompat.sendEmail(it) }
            }
            else -> {
            }
        }

    }

    /**
     * Three checks follow: arguments present, a valid ServiceType, and a non-empty id; any failure
     * finishes the fragment and returns, leaving svcType unassigned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments == null) {
            finishThisFragment()
            return
        }

        // A missing value or one of another type yields null here.
        val type = arguments?.getSerializable(KEY_SVC_TYPE) as? ServiceType

        if (type == null) {
            finishThisFragment()
            return
        } else {
            svcType = type
        }

        svcId = arguments?.getString(KEY_SVC_ID) ?: ""

        if (svcId.length == 0) {
            finishThisFragment()
            return
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        databinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_main_setting_service_v2,
            container,
            false
        )

        // Example: DEFAULT with an id that maps to PASS_LOGIN selects the login view model;
        // DEFAULT with an id matching none of the three listed falls back to the MDLS view model.
        val viewModel = when (svcType) {
            ServiceType.DEFAULT -> {
                when (DefaultServiceId.fromServiceId(svcId)) {
                    DefaultServiceId.PASS_CERTIFICATE -> viewModelCert
                    DefaultServiceId.PASS_LOGIN -> viewModelLogin
                    DefaultServiceId.PASS_MDLS -> viewModelMDLS
                    else -> viewModelMDLS
                }
            }
            ServiceType.VAS -> viewModelVAS
        }

        //데이터바인딩 설정
        databinding.model = viewModel
        // Setting the lifecycle owner lets LiveData used in the layout update the views.
        databinding.lifecycleOwner = this

        return databinding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The model is observed before init(svcId) is called, so events it posts during init reach
        // onViewModelEvent.
        databinding?.model?.let {
            observeViewModelEvent(viewLifecycleOwner, it)

            it.init(svcId)
        }

        //닫기 버튼
        databinding.btnClose.setOnClickListener {
            finishThisFragment()
        }

        //약관 버튼
        databinding.frameLayout.setOnClickListener {

            //약관만 표시하는 화면으로 전환
            val fragment = MainSettingServiceSubTermsFragment()

            // Maps this enum onto the terms fragment's own enum by matching name.
            val type = when (svcType) {

                ServiceType.DEFAULT -> com.priralio.smartotp.ui.MainFragment.setting.MainSettingServiceSubTermsFragment.ServiceType.DEFAULT
                ServiceType.VAS -> com.priralio.smartotp.ui.MainFragment.setting.MainSettingServiceSubTermsFragment.ServiceType.VAS
            }
            // The keys are written as literals, so they must match the keys the terms fragment
            // reads.
            fragment.arguments = bundleOf(
                "KEY_SVC_TYPE" to type,
                "KEY_SVC_ID" to svcId
            )

            // runCatching discards any exception from addFragment; a null base activity skips the
            // call.
            runCatching {
                getBaseActivity()?.addFragment(fragment)
            }

        }

    }


    /**
     * The base class handles each event first; param is untyped, so each branch checks its type
     * and silently ignores a mismatch.
     */
    override fun onViewModelEvent(eventId: Int, param: Any) {
        super.onViewModelEvent(eventId, param)

        when (eventId) {

            // GA (Google Analytics)
            BaseSettingServiceViewModel.EVENT_ID_SEND_FIREBASE -> {
                if (param is String) {
                    // A non-String param sends nothing.
                    googleAnalytics(GA.GA.strCode, param)
                }
            }

            // PASS 인증서 버전 하위 확인
            SettingPassCertViewModel.EVENT_ID_JOIN_UNAVAILABLE_CERT -> {
                // No request code is given, so the dialog's buttons reach neither of the click
                // branches above.
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(
                        true,
                        getString(R.string.cert_under_version),
                        "",
                        "",
                        ""
                    )
                )
            }

            // 외부 서비스 가입 시작
            BaseSettingServiceViewModel.EVENT_ID_JOIN_AVAILABLE -> {
                // The join flow continues through EVENT_ID_JOIN_START_INTENT, whose activity is
                // launched with REQ_EXT_SVC_JOIN, and its result reaches postJoin in
                // onActivityResult.
                databinding?.model?.join()
            }

            // 가입하기 페이지 열기
            BaseSettingServiceViewModel.EVENT_ID_JOIN_START_INTENT -> {
                // A param that is not an Intent launches nothing.
                val intent: Intent? = param as? Intent
                intent?.let {
                    startActivityForResult(it, PassUIRequestCode.REQ_EXT_SVC_JOIN.ordinal)
                }
            }

            // 해지하기 페이지 열기
            BaseSettingServiceViewModel.EVENT_ID_RETRACT_START_INTENT -> {
                val intent: Intent? = param as? Intent
                intent?.let {
                    startActivityForResult(it, PassUIRequestCode.REQ_EXT_SVC_RETRACT.ordinal)
                }
            }

            // [알림] 다이얼로그를 표시합니다.
            BaseSettingServiceViewModel.EVENT_ID_SHOW_PUSH_ALLOW_DIALOG -> {
                context?.let {
                    // DEFAULT ids use the matching title resource, and unmatched ids fall back to
                    // the MDLS title, just as the view model choice does; VAS uses the stored
                    // service title, or an empty string when there is no info.
                    val title = when (svcType) {

                        ServiceType.DEFAULT -> {
                            when (DefaultServiceId.fromServiceId(svcId)) {
                                DefaultServiceId.PASS_CERTIFICATE -> {
                                    getString(DefaultServiceId.PASS_CERTIFICATE.titleResourceId)
                                }
                                DefaultServiceId.PASS_LOGIN -> {
                                    getString(DefaultServiceId.PASS_LOGIN.titleResourceId)
                                }
                                DefaultServiceId.PASS_MDLS -> {
                                    getString(DefaultServiceId.PASS_MDLS.titleResourceId)
                                }
                                else -> {
                                    getString(DefaultServiceId.PASS_MDLS.titleResourceId)
                                }
                            }
                        }

                        ServiceType.VAS -> dataManager.getExternalSvcInfo(svcId)?.title ?: ""
                    }
                    // The request code ties this dialog's buttons to the push-allow branches in
                    // onClickDialogPositive and onClickDialogNegative.
                    showDialogFragment(
                        PassAlertDialogFragment.buildDialog(
                            false,
                            it.getString(R.string.dialog_setting_service_push_allow),
                            "",
                            "",
                            String.format(
                                getString(R.string.home_setting_step2_format_svc_name), title
                            )
                        ), "", R.id.dialog_service_event_notify_push_allow
                    )
                }
            }

            // 마케팅 수신동의 다이얼로그를 표시합니다.
            BaseSettingServiceViewModel.EVENT_ID_INVERSE_MARKETINNG_PUSH_DIALOG -> {
                // The notice depends on param: false selects the after notice and true selects the
                // before notice; a null notice is shown as empty.
                if (param is Boolean) {
                    // Without stored service info for svcId, no dialog is shown.
                    dataManager.getExternalSvcInfo(svcId)?.let {
                        val marketingPushNotice =
                            if (param.not()) it.marketingPushAfterNotice else it.marketingPushBeforeNotice
                        showDialogFragment(
                            PassAlertDialogFragment.buildDialog(
                                false,
                                marketingPushNotice ?: "",
                                "",
                                "",
                                String.format(
                                    getString(R.string.home_setting_step2_format_svc_name),
                                    it.title ?: ""
                                )
                            ), "", R.id.dialog_service_event_notify_marketing_push_agree
                        )
                    }
                }
            }

            // 이용 필독성 고지 수신동의 다이얼로그를 표시합니다.
            BaseSettingServiceViewModel.EVENT_ID_INVERSE_MARKETINNG_USE_PUSH_DIALOG -> {
                if (param is Boolean) {
                    dataManager.getExternalSvcInfo(svcId)?.let {
                        // Same choice as the marketing dialog: false gives the after notice, true
                        // the before notice, and null becomes an empty string.
                        val marketingNotice =
                            (if (param.not()) it.marketingUseAfterNotice else it.marketingUseBeforeNotice)
                                ?: ""
                        showDialogFragment(
                            PassAlertDialogFragment.buildDialog(
                                false,
                                marketingNotice,
                                "",
                                "",
                                String.format(
                                    getString(R.string.home_setting_step2_format_svc_name),
                                    it.title ?: ""
                                )
                            ),
                            "",
                            R.id.dialog_service_event_notify_marketing_use_push_agree
                        )
                    }
                }
            }
        }
    }

    /**
     * Adds nothing beyond the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
