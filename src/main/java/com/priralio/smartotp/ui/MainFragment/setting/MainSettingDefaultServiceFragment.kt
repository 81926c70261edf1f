/*
 * Shows a settings list of three default services, DefaultServiceId.PASS_CERTIFICATE, PASS_LOGIN
 * and PASS_MDLS, each as a row inflated from one shared layout. A row's title comes from its enum
 * entry, and its enabled state comes from dataManager.isDefaultServiceUsable. Tapping a row sends
 * an analytics event and adds a MainSettingServiceSubFragment for that service. When the
 * KEY_IS_MOVE_DETAIL argument is true, the fragment inflates an empty layout in place of the list.
 * In that mode it also closes a finishing sub fragment. onCreate must read that flag before
 * onCreateView uses it.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.ui.MainFragment.MainSettingFragmentV2
import com.priralio.smartotp.ui.common.GA

class MainSettingDefaultServiceFragment: MainSettingViewBaseListFragment() {

    companion object {
        val TAG: String = MainSettingDefaultServiceFragment::class.java.simpleName
        /**
         * Argument key that onCreate reads into isMoveDetail.
         */
        const val KEY_IS_MOVE_DETAIL = "KEY_IS_MOVE_DETAIL"
    }

    /**
     * Stays false unless the arguments hold KEY_IS_MOVE_DETAIL as true, because getBoolean returns
     * false for a missing key.
     */
    var isMoveDetail = false

    // ~ overrides ============================================================

    override fun getList() {
        //리스트 구성하기.
        view?.post { addServiceItems() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This runs in onCreate, which comes before onCreateView, so the layout choice in
        // onCreateView sees the final flag.
        arguments?.let {
            isMoveDetail = it.getBoolean(KEY_IS_MOVE_DETAIL)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if (isMoveDetail) {
            // Detail mode shows fragment_empty in place of the base list layout, so the title,
            // button and list views may be absent; the lookups in onViewCreated use safe calls.
            inflater.inflate(R.layout.fragment_empty, container, false)
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun onSubFragmentFinish(fragment: Fragment) {
        super.onSubFragmentFinish(fragment)

        // Only in detail mode, a finishing MainSettingServiceSubFragment is also closed; the safe
        // cast ignores every other fragment type.
        if (isMoveDetail) {
            "onSubFragmentFinish : $fragment"
            (fragment as? MainSettingServiceSubFragment)?.let {
                it.finishThisFragment()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.tv_title)?.let {
            it.text = getString(R.string.home_setting_step1_auth_service)
        }

        // The auth button is hidden on this screen; the safe call tolerates a missing button.
        authButton?.let {
            it.visibility = View.GONE
        }

        // Back replaces the content with a new MainSettingFragmentV2 through switchFragment and
        // does not pop the back stack.
        backButton?.setOnClickListener {
            baseActivity?.switchFragment(MainSettingFragmentV2())
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // ~ instance methods =====================================================

    private fun addServiceItems() {
        // One variable is reused for all three rows; each inflate creates a fresh row view that is
        // appended to ll_main below.
        var lnLayout: View? = null
        ///////////////////////////////////////////////////////////////////////
        // 공인인증서
        lnLayout = layoutInflater.inflate(R.layout.fragment_main_setting_step1_notice_sub_layout_66dp, null)
        // Inflated with a null parent, so the root's XML layout attributes are not applied until
        // addView gives the row default parameters.
        lnLayout?.let {
            it.findViewById<TextView>(R.id.tv_title).let {
                it.text = getString(DefaultServiceId.PASS_CERTIFICATE.titleResourceId)
            }
            it.findViewById<TextView>(R.id.tv_sub_title).let {
                // The subtitle, content text and divider are all hidden, so each row shows only
                // its title.
                it.text = ""
                it.visibility = View.GONE
            }
            it.findViewById<TextView>(R.id.tv_content).let {
                it.visibility = View.GONE
            }
            it.findViewById<View>(R.id.v_line).let {
                it.visibility = View.GONE
            }

            it.setOnClickListener {
                // The event label joins the MORE_SVC_LIST code and the entry's gaReportId with an
                // underscore, giving one label per service.
                googleAnalytics(GA.GA.strCode, "${GA.MORE_SVC_LIST.strCode}_${DefaultServiceId.PASS_CERTIFICATE.gaReportId}")
                val frag = MainSettingServiceSubFragment().apply {
                    // Passes type DEFAULT and this row's serviceId under literal string keys, so a
                    // misspelt key is not caught at compile time.
                    arguments = bundleOf(
                        "KEY_SVC_TYOE" to MainSettingServiceSubFragment.ServiceType.DEFAULT,
                        "KEY_SVC_ID" to DefaultServiceId.PASS_CERTIFICATE.serviceId
                    )
                }
                // runCatching swallows any exception from addFragment; if navigation fails, the
                // user stays on the list and no error is shown.
                runCatching {
                    baseActivity?.addFragment(frag)
                }
            }

            // A disabled row does not dispatch touch clicks, so an unusable service cannot open
            // its sub fragment.
            it.isEnabled = dataManager.isDefaultServiceUsable(DefaultServiceId.PASS_CERTIFICATE)
        }
        lnLayout?.let {
            // The first row appended, so the list order follows the order of these blocks.
            requireView().findViewById<LinearLayout>(R.id.ll_main).addView(it)
        }

        ///////////////////////////////////////////////////////////////////////
        // PASS 인증하기 (서비스 로그인, 인증)
        lnLayout = layoutInflater.inflate(R.layout.fragment_main_setting_step1_notice_sub_layout_66dp, null)
        // Same row setup as above, keyed to PASS_LOGIN for its title, analytics label, arguments
        // and enabled state.
        lnLayout?.let {
            it.findViewById<TextView>(R.id.tv_title).let {
                it.text = getString(DefaultServiceId.PASS_LOGIN.titleResourceId)
            }
            it.findViewById<TextView>(R.id.tv_sub_title).let {
                it.text = ""
                it.visibility = View.GONE
            }
            it.findViewById<TextView>(R.id.tv_content).let {
                it.visibility = View.GONE
            }
            it.findViewById<View>(R.id.v_line).let {
                it.visibility = View.GONE
            }

            it.setOnClickListener {
                googleAnalytics(GA.GA.strCode, "${GA.MORE_SVC_LIST.strCode}_${DefaultServiceId.PASS_LOGIN.gaReportId}")
                val frag = MainSettingServiceSubFragment().apply {
                    arguments = bundleOf(
                        "KEY_SVC_TYOE" to MainSettingServiceSubFragment.ServiceType.DEFAULT,
                        "KEY_SVC_ID" to DefaultServiceId.PASS_LOGIN.serviceId
                    )
                }
                runCatching {
                    baseActivity?.addFragment(frag)
                }
            }

            it.isEnabled = dataManager.isDefaultServiceUsable(DefaultServiceId.PASS_LOGIN)
        }
        lnLayout?.let {
            requireView().findViewById<LinearLayout>(R.id.ll_main).addView(it)
        }

        ///////////////////////////////////////////////////////////////////////
        // 모바일운전면허증
        lnLayout = layoutInflater.inflate(R.layout.fragment_main_setting_step1_notice_sub_layout_66dp, null)
        // Same row setup again, keyed to PASS_MDLS.
        lnLayout?.let {
            it.findViewById<TextView>(R.id.tv_title).let {
                it.text = getString(DefaultServiceId.PASS_MDLS.titleResourceId)
            }
            it.findViewById<TextView>(R.id.tv_sub_title).let {
                it.text = ""
                it.visibility = View.GONE
            }
            it.findViewById<TextView>(R.id.tv_content).let {
                it.visibility = View.GONE
            }
            it.findViewById<View>(R.id.v_line).let {
                it.visibility = View.GONE
            }

            it.setOnClickListener {
                googleAnalytics(GA.GA.strCode, "${GA.MORE_SVC_LIST.strCode}_${DefaultServiceId.PASS_MDLS.gaReportId}")
                val frag = MainSettingServiceSubFragment().apply {
                    arguments = bundleOf(
                        "KEY_SVC_TYOE" to MainSettingServiceSubFragment.ServiceType.DEFAULT,
                        "KEY_SVC_ID" to DefaultServiceId.PASS_MDLS.serviceId
                    )
                }
                runCatching {
                    baseActivity?.addFragment(frag)
                }
            }

            it.isEnabled = dataManager.isDefaultServiceUsable(DefaultServiceId.PASS_MDLS)
        }
        lnLayout?.let {
            // Last row appended.
            requireView().findViewById<LinearLayout>(R.id.ll_main).addView(it)
        }

    }

}
