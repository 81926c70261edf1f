/*
 * Shows two lists of login sites, linked and not yet linked, whose data and paging state live in
 * the fragment-scoped view model and its adapter. Each full load first resets the page numbers and
 * clears the adapter, then asks the view model for the list. A full load happens when the view is
 * created, when the refresh button is tapped and when another activity returns successfully.
 * Results come back as view model events, which feed the adapter on the RecyclerView and switch
 * between the list and the error panel. Tapping a linked site opens its detail screen, tapping an
 * unlinked one opens its address in a browser, and the more button loads the next page of one
 * list.
 */
package com.priralio.smartotp.ui.passlogin.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentPassLoginSiteListBinding
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.passlogin.LinkSiteList
import com.priralio.smartotp.framework.network.protocol.passlogin.UnLinkSiteList
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginMainSiteListViewModel

class PassLoginMainSiteListFragment : BaseFragment() {

    companion object {
        val TAG: String = PassLoginMainSiteListFragment::class.java.simpleName
    }

    private lateinit var dataBinding: FragmentPassLoginSiteListBinding
    /**
     * Scoped to this fragment by viewModels(), so the page numbers and the adapter it holds are
     * shared by every handler in this class.
     */
    private val getViewModel: PassLoginMainSiteListViewModel by viewModels()

    /**
     * 사이트 목록과 관련된 Adapter 클리어 및 Page No 초기화
     */
    private fun resetSiteList() {
        // Every full reload in this class calls this first, so the request starts from reset page
        // numbers and an empty adapter.
        getViewModel.initPageNo()
        getViewModel.adapter.clearSiteList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, so RESULT_OK from any request code, such as the detail
        // screen, triggers a full reload. Other results leave the list as it is.
        when (resultCode) {
            Activity.RESULT_OK -> {
                resetSiteList()
                getViewModel.getSiteList()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_pass_login_site_list, container, false)
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        googleAnalytics(
            GA.GA.getStrCode(),
            String.format(GA.VIEW_VAS_CD.getStrCode(),
                DefaultServiceId.PASS_LOGIN.gaReportId)
        )

        requireView().findViewById<RecyclerView>(R.id.rv_site_list)?.run {
            layoutManager = LinearLayoutManager(this@PassLoginMainSiteListFragment.context)
        }

        dataBinding.model = getViewModel
        dataBinding.lifecycleOwner = this

        // Registered before the first request below is sent.
        observeViewModelEvent(viewLifecycleOwner, getViewModel)

        // ViewModel, Adapter 데이터 모두 초기화 후 데이터 요청
        resetSiteList()

        // 사이트 목록 조회
        getViewModel.getSiteList()

        // 사이트 클릭시 동작할 콜백 구성
        getViewModel.adapter.itemClick = object: PassLoginMainSiteListAdapter.ItemClick {
            override fun onClick(isLinkedSiteInfo: Boolean, view: View, siteInfo: PassLogin.Sites) {
                if (isLinkedSiteInfo) {
                    // Linked sites open the detail screen for a result, and a RESULT_OK coming
                    // back makes onActivityResult reload both lists. The site travels as a
                    // Serializable under the key SiteInfo.
                    val intent = Intent(context, PassLoginMainSiteDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("SiteInfo", siteInfo)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, PassUIRequestCode.REQ_PASS_LOGIN_SIDE_DETAIL.ordinal)
                } else {
                    // Unlinked sites open their address as a browsable VIEW intent in a new task.
                    // runCatching drops any failure, for example when no app can handle the URI,
                    // and the tap then does nothing.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(siteInfo.address))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)

                    runCatching {
                        startActivity(intent)
                    }
                }
            }
        }

        // 더보기 버튼 클릭시 동작할 콜백 설정
        getViewModel.adapter.moreClick = object: PassLoginMainSiteListAdapter.MoreClick {
            // Each list pages on its own counter. A tap on the linked list's more button moves
            // linkedPageNo from n to n+1 and leaves usablePageNo unchanged.
            override fun onClick(isLinkedList: Boolean) {
                if (isLinkedList) {
                    // 연동된 사이트 목록 다음 페이지 조회
                    getViewModel.linkedPageNo += 1
                    getViewModel.loadLinkedSiteList()
                } else {
                    // 연동되지 않은 사이트 목록 다음 페이지 조회
                    getViewModel.usablePageNo += 1
                    getViewModel.loadUnLinkedSiteList()
                }
            }
        }

        val refresh: Button? = requireView().findViewById(R.id.btn_refresh)
        // Refresh repeats the same reset-then-load sequence used when the view is created.
        refresh?.setOnClickListener {
            resetSiteList()
            getViewModel.getSiteList()
        }
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        super.onViewModelEvent(eventId, param)

        when (eventId) {
            PassLoginMainSiteListViewModel.GET_SITE_LIST -> {
                // If param has another type, the safe cast yields null and the event is ignored.
                val siteListResult = param as? PassLogin.SiteLists

                siteListResult?.let {
                    view?.findViewById<ViewGroup>(R.id.rv_site_list)?.run {
                        visibility = View.VISIBLE
                    }

                    view?.findViewById<LinearLayout>(R.id.ll_error_container)?.run {
                        visibility = View.GONE
                    }

                    // The adapter is taken from the RecyclerView rather than the view model, and
                    // if it is not a PassLoginMainSiteListAdapter nothing is updated. A null list
                    // in the result leaves that section of the adapter untouched.
                    view?.findViewById<RecyclerView>(R.id.rv_site_list)?.let { rv->
                        (rv.adapter as? PassLoginMainSiteListAdapter)?.let {
                            siteListResult.linkedSiteList?.let { list -> it.setLinkedSiteList(list) }
                            siteListResult.unLinkedSiteList?.let { list -> it.setUnLinkedSiteList(list) }
                        }
                    }
                }
            }

            PassLoginMainSiteListViewModel.MORE_LINKED_SITE_LIST -> {
                // A page result updates only its own list and changes no visibility.
                val linkSiteInfo = param as? LinkSiteList.ResLinkSiteList
                linkSiteInfo?.let {
                    view?.findViewById<RecyclerView>(R.id.rv_site_list)?.let { rv->
                        (rv.adapter as? PassLoginMainSiteListAdapter)?.let {
                            it.setLinkedSiteList(linkSiteInfo)
                        }
                    }
                }
            }

            PassLoginMainSiteListViewModel.MORE_UNLINKED_SITE_LIST -> {
                val unlinkSiteInfo = param as? UnLinkSiteList.ResUnLinkSiteList
                unlinkSiteInfo?.let {
                    view?.findViewById<RecyclerView>(R.id.rv_site_list)?.let { rv->
                        (rv.adapter as? PassLoginMainSiteListAdapter)?.let{
                            it.setUnLinkedSiteList(unlinkSiteInfo)
                        }
                    }
                }
            }
        }
    }

    override fun onViewModelEventApiError(errorId: Int, result: Result<*>) {
        // runCatching swallows any exception raised while handling the error, including getString
        // throwing when the fragment is detached.
        runCatching {
            // 에러가 발생했을때는 항상 항목모두 초기화
            resetSiteList()

            // The branch depends only on result.networkStatusCode, and errorId is not consulted. A
            // disabled service shows a dialog with request code R.id.dialog_base_finish_activity.
            // Its text is the server description, or a default string when that is null or empty.
            if (StatusCode.PASS_DEFAULT_SERVICE_DISABLE.equalString(result.networkStatusCode)) {
                val errorDesc = result.description.takeIf { !it.isNullOrEmpty() }?: getString(R.string.dialog_common_error_non_terminate_app)
                showDialogFragment(PassAlertDialogFragment.buildDialog(true, errorDesc), requestCode = R.id.dialog_base_finish_activity)
            } else {
                // 적절한 에러메세지 View구성
                view?.findViewById<LinearLayout>(R.id.ll_error_container)?.run {
                    visibility = View.VISIBLE
                }

                view?.findViewById<ViewGroup>(R.id.rv_site_list)?.run {
                    visibility = View.GONE
                }
            }
        }
    }

    /**
     * Only delegates to the base class, and dataBinding keeps its last value after the view is
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
