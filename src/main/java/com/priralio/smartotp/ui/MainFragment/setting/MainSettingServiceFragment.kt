/*
 * Shows a list of external services in settings, or opens one service's detail directly. onCreate
 * reads the direct-mode flag and the service code from the arguments. onViewCreated binds the view
 * model, wires the buttons and observes two results before requesting the service list. The list
 * result either builds one tappable row per known service or, in direct mode, requests the info
 * for the given code. An empty list or a missing code closes the fragment. The info result either
 * starts the multi-CTN change activity or adds a detail sub-fragment.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMainSettingServiceBinding
import com.priralio.smartotp.provisioning.Provisioning
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.viewmodel.setting.SettingServiceViewModel

class MainSettingServiceFragment : BaseFragment() {

    companion object {

        /**
         * When this argument is true, the list is never shown and the service named by
         * KEY_DETAIL_VAS_CD is opened instead.
         */
        const val KEY_IS_MOVE_DETAIL = "KEY_IS_MOVE_DETAIL"

        const val KEY_DETAIL_VAS_CD = "KEY_DETAIL_VAS_CD"

        val TAG = MainSettingServiceFragment::class.java.simpleName
    }

    private val viewModel by viewModels<SettingServiceViewModel>()

    private lateinit var viewDataBinding: FragmentMainSettingServiceBinding

    private var moveDetail = false

    /**
     * Stays empty when the argument is absent.
     */
    private var argVasCd: String = ""

    /**
     * 다중 CTN 서비스이면 CTN 변경 화면을 띄우고 true 를 반환한다.
     */
    private fun openMultiCtnIfNeeded(svcId: String): Boolean {
        // An empty id returns false, so the caller goes on to open the detail screen.
        if (TextUtils.isEmpty(svcId)) return false
        // A null service info or a null flag counts as not multi-CTN.
        val multiCtnType = dataManager.getExternalSvcInfo(svcId)?.isMultiCtn
        if (multiCtnType == true) {
            context?.let {
                // A launch failure is swallowed, but true is still returned, so the detail screen
                // is not opened either.
                try {
                    startActivityForResult(
                        Provisioning.VasChangeMultiCtn.getIntent(it, svcId),
                        PassUIRequestCode.REQ_EXT_SVC_CHANGE_MULTI_CTN.ordinal
                    )
                } catch (ignore: Throwable) {
                }
            }
            return true
        }
        return false
    }

    private fun makeListLayout(svcList: List<String>) {
        // Rows appear in ascending id order, and clicks index into this same sorted list. For
        // example, ["b","a"] gives rows a and b, and tapping the second row requests "b".
        val sortedList = svcList.sorted()
        sortedList.forEachIndexed { index, svcId ->
            val svcInfo = dataManager.getExternalSvcInfo(svcId)
            if (svcInfo == null) {
                // Ids without stored info get no row.
                return@forEachIndexed
            }
            // The row is inflated without a parent; it gets layout params when added to ll_main.
            val v =
                layoutInflater.inflate(
                    R.layout.fragment_main_setting_step1_notice_sub_layout_66dp,
                    null
                )
            v.findViewById<TextView>(R.id.tv_title).let {
                it.maxLines = 2
                it.text = svcInfo.title
            }
            v.findViewById<TextView>(R.id.tv_content).let {
                it.visibility = View.GONE
            }
            v.findViewById<TextView>(R.id.tv_date).let {
                it.visibility = View.GONE
            }
            v.findViewById<View>(R.id.v_line).let {
                it.visibility = View.GONE
            }

            // Each call appends rows and does not remove earlier ones.
            requireView().findViewById<LinearLayout>(R.id.ll_main).addView(v)
            v.setOnClickListener {
                moveToVasSettingDetail(sortedList[index])
            }
        }
    }

    private fun requestServiceList() {
        viewModel.getServiceList()
    }

    private fun moveToVasSettingDetail(key: String) {
        viewModel.getInfo(key)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            moveDetail = it.getBoolean(KEY_IS_MOVE_DETAIL)
            argVasCd = it.getString(KEY_DETAIL_VAS_CD, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = DataBindingUtil.inflate<FragmentMainSettingServiceBinding>(
        inflater, R.layout.fragment_main_setting_service, container, false
    ).let {
        viewDataBinding = it
        it.root
    }

    override fun onSubFragmentFinish(fragment: Fragment) {
        super.onSubFragmentFinish(fragment)
        // Only direct mode finishes this fragment once the detail closes, since its list was never
        // shown.
        if (moveDetail) {
            if (fragment is MainSettingServiceSubFragment) {
                finishThisFragment()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewDataBinding.model = viewModel
        viewDataBinding.lifecycleOwner = this
        requireView().findViewById<TextView>(R.id.tv_title).let {
            it.text = getString(R.string.home_setting_step1_service)
        }
        requireView().findViewById<Button>(R.id.bt_home).let {
            it.visibility = View.GONE
        }
        requireView().findViewById<Button>(R.id.bt_back).setOnClickListener {
            finishThisFragment()
        }
        requireView().findViewById<Button>(R.id.bt_home).setOnClickListener {
            PassUICompat.startMain(this, MainActivity.FragmentEnum.AUTH)
        }
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed.
        val owner = viewLifecycleOwner
        observeViewModelEvent(owner, viewModel)
        viewModel.getNotiSvcListResult().observe(owner, {
            val svcList = it?.externalSvcIdList
            // A null result or an empty id list closes the screen.
            if (svcList.isNullOrEmpty()) {
                finishThisFragment()
                return@observe
            }
            if (moveDetail) {
                //상세 보기로 이동하는 리스트
                if (svcList.contains(argVasCd)) {
                    //이동할 서비스가 목록에 있을 경우
                    moveToVasSettingDetail(argVasCd)
                    return@observe
                }
                finishThisFragment()
            } else {
                //목록 표시
                makeListLayout(svcList)
            }
        })
        viewModel.getNotiSvcInfoResult().observe(owner, {
            // Multi-CTN services end here because their own activity has been started.
            if (openMultiCtnIfNeeded(it)) return@observe
            //서비스 상세
            googleAnalytics(GA.GA.strCode, GA.MORE_SVC_LIST.strCode + "_" + it)
            val f = MainSettingServiceSubFragment()
            // The sub-fragment receives the VAS service type and the service id under these keys.
            f.arguments = bundleOf(
                "KEY_SVC_TYOE" to MainSettingServiceSubFragment.ServiceType.VAS,
                "KEY_SVC_ID" to it
            )
            try {
                baseActivity?.addFragment(f)
            } catch (ignore: Throwable) {
            }
        })
        // In direct mode the list view stays invisible while the detail is being fetched.
        if (moveDetail) {
            try {
                viewDataBinding.root.visibility = View.INVISIBLE
            } catch (ignore: Throwable) {

            }
        }
        // The request comes after both observers are registered, so its results reach them.
        requestServiceList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
