/*
 * Builds the settings detail screen for one default service, whose DefaultServiceId must arrive in
 * the fragment arguments. Rows are added to ll_main in order: a push-notification toggle, a terms
 * row, and a join or retract row that depends on the service's user type. Results from
 * SettingDefaultServiceViewModel arrive through LiveData observers, which set the checkbox state,
 * the user type and which rows are enabled. Joining opens a terms activity for a result, while
 * turning push on and retracting go through confirmation dialogs. Those dialogs report back
 * through onClickDialogPositive and onClickDialogNegative, keyed by their dialog ids.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMainSettingDefaultServiceBinding
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.vo.VasInfo
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.certification.terms.CertTermsActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.passlogin.terms.PassLoginTermsActivity
import com.priralio.smartotp.ui.viewmodel.setting.SettingDefaultServiceViewModel
import kotlinx.coroutines.launch

class MainSettingDefaultServiceSubV2Fragment : BaseFragment() {

    /**
     * Set only by makePushLayout, so they stay null if the screen closes early; every use goes
     * through a safe call.
     */
    private var cbPush: CheckBox? = null
    private var tvSettingPush: TextView? = null

    private val viewModel by viewModels<SettingDefaultServiceViewModel>()
    private lateinit var binding: FragmentMainSettingDefaultServiceBinding
    /**
     * Assigned in onViewCreated before any row is built; it also serves as the view tag of the
     * join/retract row, which removeSvcView and resetSvcViewEnabled look up.
     */
    private lateinit var svcId: DefaultServiceId
    /**
     * Carries only the title and userType here; userType decides which row buildUserTypeLayout
     * adds.
     */
    private lateinit var svcInfo: VasInfo

    companion object {
        private val TAG = MainSettingDefaultServiceSubV2Fragment::class.java.simpleName

        /**
         * Codes compared against the retract result: "J" marks the service as joined (FREE), and
         * applyNotiType treats any other value as retracted.
         */
        const val NOTI_TYPE_JOIN = "J"
        const val NOTI_TYPE_RETRACT = "C"

        private const val REQ_DEFAULT_SVC_JOIN = 0x00
        /**
         * The argument stored under this key must be a serializable DefaultServiceId; anything
         * else closes the screen.
         */
        const val KEY_SVC_ID: String = "StrSvcId"
    }

    fun getModel() = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_main_setting_default_service,
            container,
            false
        )

        return binding.root
    }

    /**
     * 기본서비스 상세 진입
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.model = getModel()
        binding.lifecycleOwner = this

        // Missing arguments, or a value that is not a DefaultServiceId (the safe cast yields
        // null), both close the fragment before any listener or row exists.
        if (arguments == null) {
            finishOnError("arguments is Null")
            return
        }

        val svcId = arguments?.getSerializable(KEY_SVC_ID) as? DefaultServiceId
        if (svcId == null) {
            finishOnError("DefaultServiceId is Null")
            return
        }

        this.svcId = svcId
        requireView().findViewById<Button>(R.id.bt_back).setOnClickListener {
            finishThisFragment()
        }

        requireView().findViewById<Button>(R.id.bt_home).setOnClickListener {
            PassUICompat.startMain(this, MainActivity.FragmentEnum.AUTH)
        }

        // The title comes from the id's string resource; userType stays unset until the
        // terms-agree result arrives.
        svcInfo = VasInfo().apply {
            title = getString(svcId.titleResourceId)
        }

        // With a title, rows go into ll_main in call order: push toggle first, then the terms row,
        // and later the join/retract row that the observers append.
        if (svcInfo.title.isNullOrEmpty()) {
            finishOnError("svcInfo title is Null")
        } else {
            requireView().findViewById<TextView>(R.id.tv_title).text = svcInfo.title
            makePushLayout()

            addServiceItem(
                getString(R.string.home_setting_service_terms_n_policy),
                null,
                this::onClickExternalSvcTerms
            )

            // Both requests answer asynchronously through the LiveData observed below; the
            // join/retract row only appears once the terms result arrives.
            getModel().getPushYn(svcId)
            requestServiceTerms()
        }

        // view model event observe
        observeViewModelEvent(viewLifecycleOwner, getModel())

        getModel().run {
            getNotifPushResult().observe(viewLifecycleOwner) {
                cbPush?.isChecked = it
            }

            getNotiSetPushErrorResult().observe(viewLifecycleOwner) {
                // The tap has already toggled the checkbox, so a failed push update flips it back
                // to its previous state.
                cbPush?.run { isChecked = !isChecked }
            }

            // True gives NONE, which adds a join row and disables the push toggle at 0.25 alpha.
            // False gives FREE, which adds a retract row and leaves the toggle enabled.
            getNotiTermsAgreeResult().observe(viewLifecycleOwner) { isChecked ->
                svcInfo.userType =
                    if (!isChecked) ExternalServiceUserType.FREE else ExternalServiceUserType.NONE
                buildUserTypeLayout()
                updatePushEnabled(isChecked)
            }

            // "C" ends with push disabled. "J", or any other code, ends with it enabled, because
            // updatePushEnabled(false) overrides what applyNotiType set. resetSvcViewEnabled
            // undoes the disabling done by a join tap.
            get_notiRetractResult().observe(viewLifecycleOwner) {
                applyNotiType(it)
                resetSvcViewEnabled()
                updatePushEnabled(it == NOTI_TYPE_RETRACT)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Each row added here is tagged with svcId and opens the join terms (NONE) or the retract
     * dialog (FREE); other user types add nothing.
     */
    private fun buildUserTypeLayout() {
        when (svcInfo.userType) {
            ExternalServiceUserType.NONE -> {
                val text = getString(R.string.home_setting_step1_service_join_free, svcInfo.title)
                addServiceItem(text, svcId, this::onClickExternalSvcJoin)
            }
            ExternalServiceUserType.FREE -> {
                val text =
                    getString(R.string.home_setting_step1_service_retract_free, svcInfo.title)
                addServiceItem(text, svcId, this::onClickExternalSvcRetract)
            }
            else -> Unit
        }
    }

    /**
     * Only rows tagged with svcId match, so the untagged push and terms rows are never removed
     * here.
     */
    private fun removeSvcView() {
        requireView().findViewById<LinearLayout>(R.id.ll_main).apply {
            val v = findViewWithTag<View>(svcId)
            if (v != null) removeView(v)
        }
    }

    private fun resetSvcViewEnabled() {
        requireView().findViewById<LinearLayout>(R.id.ll_main).apply {
            val v = findViewWithTag<View>(svcId)
            v?.isEnabled = true
        }
    }

    /**
     * The old join/retract row is removed before the new one is built, so only one row for svcId
     * exists afterwards.
     */
    private fun applyNotiType(notiType: String) {
        removeSvcView()

        var isEnabled = true
        if (notiType == NOTI_TYPE_JOIN) {
            svcInfo.userType = ExternalServiceUserType.FREE
        } else {
            svcInfo.userType = ExternalServiceUserType.NONE
            // runCatching swallows any failure while formatting or showing the completion dialog;
            // the state changes below still run.
            kotlin.runCatching {
                val title = String.format(
                    getString(R.string.home_setting_step2_format_svc_name),
                    svcInfo.title ?: ""
                )
                PassAlertDialogFragment.buildDialog(
                    true,
                    getString(R.string.home_setting_default_service_retract_complete),
                    "",
                    "",
                    title
                ).run { showDialogFragment(this, "") }
            }
            isEnabled = false
        }

        buildUserTypeLayout()

        cbPush?.isEnabled = isEnabled
        if (isEnabled)
            cbPush?.alpha = 1f
        else
            cbPush?.alpha = .25f
    }

    /**
     * The view is inflated without a parent and added to ll_main afterwards. A null tag leaves it
     * untagged, as for the terms row, and a null action clears the click listener.
     */
    private fun addServiceItem(title: String, tag: Any?, action: ((View) -> Unit)?) {
        val v =
            layoutInflater.inflate(R.layout.fragment_main_setting_default_service_basic_layout, null)
        if (tag != null && v != null) {
            v.tag = tag
        }

        v?.run {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle?.maxLines = 2
            tvTitle?.text = title

            setOnClickListener(action)
            requireView().findViewById<LinearLayout>(R.id.ll_main).addView(v)
        }
    }

    /**
     * The push layout is attached to ll_main right away, so it is always the first row.
     */
    private fun makePushLayout() {
        val tTag = "ExternalServiceId : $svcId"

        val llMain = requireView().findViewById<LinearLayout>(R.id.ll_main)
        val v =
            layoutInflater.inflate(R.layout.fragment_main_setting_default_service_push, llMain, false)
        llMain?.addView(v)
        cbPush = v?.findViewById<CheckBox>(R.id.cb_push)
        tvSettingPush = v?.findViewById<TextView>(R.id.tv_setting_push)

        v?.findViewById<CheckBox>(R.id.cb_push)?.apply {
            cbPush = this

            // The listener runs after the checkbox has toggled. Turning it on only opens a
            // confirmation dialog: positive sends "Y", negative unchecks it. Turning it off sends
            // "N" at once.
            setOnClickListener { checkView ->
                val isChecked = (checkView as CheckBox).isChecked
                lifecycleScope.launch {
                    if (isChecked) {
                        kotlin.runCatching {
                            val svcName = String.format(
                                getString(R.string.home_setting_step2_format_svc_name),
                                svcInfo.title ?: ""
                            )
                            PassAlertDialogFragment.buildDialog(
                                false,
                                getString(R.string.home_setting_step2_setting_push),
                                "",
                                "",
                                svcName
                            ).run { showDialogFragment(this, "", R.id.dialog_push_setting) }
                        }
                    } else {
                        getModel().setPushYn(svcId, "N")
                    }
                }
            }
        }
    }

    private fun requestServiceTerms() {

        getModel().getServiceTerms(svcId)
    }

    /**
     * 외부 서비스 가입
     */
    private fun onClickExternalSvcJoin(view: View) {
        // The item stays disabled while the terms screen is open, which blocks double taps. On a
        // cancelled REQ_PASS_LOGIN_TERM or REQ_CERT_TERM, onActivityResult enables it again.
        view.isEnabled = false

        // PASS_CERTIFICATE uses the certificate terms screen and every other id uses the login
        // terms screen. Request codes are the enum ordinals that onActivityResult compares
        // against.
        when (svcId) {
            DefaultServiceId.PASS_CERTIFICATE -> {
                Intent(context, CertTermsActivity::class.java).run {
                    kotlin.runCatching {
                        startActivityForResult(this, PassUIRequestCode.REQ_CERT_TERM.ordinal)
                    }
                }
            }
            else -> {
                Intent(context, PassLoginTermsActivity::class.java).run {
                    kotlin.runCatching {
                        startActivityForResult(this, PassUIRequestCode.REQ_PASS_LOGIN_TERM.ordinal)
                    }
                }
            }
        }
    }

    /**
     * 외부 서비스 읽기
     */
    private fun onClickExternalSvcTerms(view: View) {
        // The terms fragment receives the service type DEFAULT and the string serviceId of svcId
        // under literal keys.
        val fragment = MainSettingServiceSubTermsFragment()
        fragment.arguments = bundleOf(
            "KEY_SVC_TYPE"
                to MainSettingServiceSubTermsFragment.ServiceType.DEFAULT,
            "KEY_SVC_ID"
                to svcId.serviceId
        )

        runCatching {
            baseActivity?.addFragment(fragment)
        }
    }

    /**
     * 외부 서비스 해지
     */
    private fun onClickExternalSvcRetract(view: View) {
        // Only shows a confirmation; the retraction itself starts in onClickDialogPositive under
        // dialog_pass_default_service_retract.
        String.format(
            getString(R.string.home_setting_format_retract_svc_name),
            svcInfo.title ?: ""
        ).run {
            PassAlertDialogFragment.buildDialog(
                false,
                getString(R.string.home_setting_default_service_retract),
                "",
                "",
                this
            ).run {
                showDialogFragment(
                    this,
                    "",
                    R.id.dialog_pass_default_service_retract
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An accepted login-terms result marks the service joined locally and enables the push
        // toggle. An accepted certificate-terms result instead asks the view model to issue a
        // certificate and leaves the row as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PassUIRequestCode.REQ_PASS_LOGIN_TERM.ordinal) {
                applyNotiType(NOTI_TYPE_JOIN)
                updatePushEnabled(false)
            } else if (requestCode == PassUIRequestCode.REQ_CERT_TERM.ordinal) {
                getModel().issueCertificate()
            }
        } else {
            // Any non-OK result for either terms request re-enables the join row that was disabled
            // on tap; other request codes are ignored.
            if (requestCode == PassUIRequestCode.REQ_PASS_LOGIN_TERM.ordinal ||
                requestCode == PassUIRequestCode.REQ_CERT_TERM.ordinal
            ) {
                resetSvcViewEnabled()
            }
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_pass_default_service_retract -> {
                // disagreeAllTerms runs only when getNotifPushResult returns a non-null value.
                if (getModel().getNotifPushResult() != null) {
                    getModel().disagreeAllTerms(svcId)
                }
            }
            R.id.dialog_push_setting -> {
                getModel().setPushYn(svcId, "Y")
            }
            else -> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_push_setting -> {
                // The user's tap already checked the box, so declining the dialog reverts it to
                // unchecked without calling the view model.
                view?.findViewById<CheckBox>(R.id.cb_push)?.isChecked = false
            }
            else -> super.onClickDialogNegative(requestCode)
        }
    }

    /**
     * Closes the fragment; msg is accepted but not used.
     */
    private fun finishOnError(msg: String) {
        finishThisFragment()
    }

    /**
     * The argument disables the toggle: true gives disabled, 0.25 alpha and text color_bbbbbb;
     * false gives enabled, full alpha and colorBlack text.
     */
    private fun updatePushEnabled(isChecked: Boolean) {
        cbPush?.run { isEnabled = !isChecked }
        if (!isChecked)
            cbPush?.alpha = 1f
        else
            cbPush?.alpha = .25f

        val fragmentResources = resources
        tvSettingPush?.run {
            if (!isChecked)
                setTextColor(
                    ResourcesCompat.getColor(fragmentResources, R.color.colorBlack, null)
                )
            else
                setTextColor(
                    ResourcesCompat.getColor(fragmentResources, R.color.color_bbbbbb, null)
                )
        }
    }
}
