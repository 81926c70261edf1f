/*
 * Shows a pass certificate's main screen: the holder's name, phone number and expiry date, a paged
 * list of pending sign requests with swipe-to-delete, and a manage panel with reissue, delete,
 * history and close actions. The layout is bound to CertMainFragmentViewModel, which loads the
 * list on view creation and again on every resume. Its noticeList and deleteResult LiveData drive
 * the adapter, the swipe width and reloads after a delete. A delete runs from the swipe button to
 * CertWriteDeleteDialog, then onDelClickListener, then requestCertDelete, then the deleteResult
 * observer, which reloads. Reissue starts authentication, and a successful result asks the hosting
 * CertMainActivity for a token.
 */
package com.priralio.smartotp.ui.certification.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentCertMainBinding
import com.priralio.smartotp.framework.constants.DefaultServiceId
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.certification.history.CertHistoryActivity
import com.priralio.smartotp.ui.common.BaseActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.ErrorManager
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.OnSingleClickListener
import com.priralio.smartotp.ui.viewmodel.certification.CertMainFragmentViewModel
import com.priralio.smartotp.util.DeviceUtil
import com.priralio.smartotp.util.StringUtils
import java.io.Serializable
import java.text.ParseException

class CertMainFragment : BaseFragment() {
    private val viewModel: CertMainFragmentViewModel by viewModels()
    private lateinit var dataBinding: FragmentCertMainBinding
    /**
     * Assigned at the end of onViewCreated and read by updateSwipeWidth, so it must exist before
     * the first noticeList value is delivered.
     */
    private lateinit var swipeHelper: SwipeHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here (attachToRoot false); the binding is kept so onViewCreated
        // can attach the view model.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_cert_main, container, false)
        return dataBinding.root
    }

    /**
     * Reached after startAuthenticate from the reissue button; a token is requested only on
     * success and only when the host is CertMainActivity.
     */
    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        super.onResultAuthenticate(isSuccess, authRequestInfo)
        if (isSuccess) {
            (activity as? CertMainActivity)?.reqIssueToken()
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads the first page each time the screen returns, for example after the history
        // screen or a sign process.
        viewModel.requestData(isRefresh = true)
    }

    /**
     * Swaps the certificate view for the manage panel; requireView throws if the view is gone, so
     * call it only while the view exists.
     */
    private fun showManageCertificateLayout(){
        requireView().findViewById<ViewGroup>(R.id.cl_manage_certificate).visibility = View.VISIBLE
        requireView().findViewById<ViewGroup>(R.id.cl_view_certificate).visibility = View.GONE

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataBinding.model = viewModel
        // Without a lifecycle owner, LiveData expressions in the layout would not update.
        dataBinding.lifecycleOwner = this@CertMainFragment

        googleAnalytics(GA.GA.strCode, String.format(GA.VIEW_VAS_CD.strCode, DefaultServiceId.PASS_CERTIFICATE.serviceId))

        // When the host is not CertMainActivity or has no certificate info, the whole header block
        // is skipped, including every manage button listener.
        val certInfo = (context as? CertMainActivity)?.certificationInfo

        certInfo?.let { certInfo ->
            val userName = certInfo.userName?.let { if (it.isEmpty()) requireContext().getString(R.string.common_customer) else it }?: requireContext().getString(R.string.common_customer)
            // A null or empty user name falls back to the common customer string; longer names
            // keep their first 7 characters, so "ABCDEFGHIJ" shows as "ABCDEFG".
            val name = if (userName.length > 7) {
                userName.substring(0, 7)
            } else {
                userName
            }
            view.findViewById<TextView>(R.id.tv_cert_name).text = name
            val mdn = DeviceUtil.getMDN(context)
            view.findViewById<TextView>(R.id.tv_phone_no).text = StringUtils.getRegexMdn(mdn)

            try {
                // Reformats certEndDttm from "yyyy-MM-dd hh:mm:ss" to "yyyy.MM.dd"; on
                // ParseException the field keeps its layout text.
                view.findViewById<TextView>(R.id.tv_cert_end_dttm).text = String.format(getString(R.string.cert_end_time), StringUtils.convertDateFormat("yyyy-MM-dd hh:mm:ss", "yyyy.MM.dd", certInfo.certEndDttm))
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            view.findViewById<RelativeLayout>(R.id.rl_btn_manage).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    googleAnalytics(GA.GA.strCode, GA.PASSCERTI_GENERAL_BTN_SETTING.strCode)
                    showManageCertificateLayout()
                }
            })

            view.findViewById<LinearLayout>(R.id.ll_btn_reissue).setOnClickListener(clickListener)
            // Close reverses showManageCertificateLayout and returns to the certificate view.
            view.findViewById<RelativeLayout>(R.id.rl_btn_close).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    view.findViewById<ViewGroup>(R.id.cl_manage_certificate).visibility = View.GONE
                    view.findViewById<ViewGroup>(R.id.cl_view_certificate).visibility = View.VISIBLE
                }
            })
            view.findViewById<LinearLayout>(R.id.ll_btn_delete).setOnClickListener(clickListener)
            view.findViewById<ImageView>(R.id.iv_btn_close).setOnClickListener(clickListener)
            view.findViewById<TextView>(R.id.tv_log).setOnClickListener(clickListener)

            //갱신 필요한 경우에는 true, 기타 false.
            if (viewModel.needRefreshCertificate(certInfo)) {
                // Renewal is needed, so the expiry date turns pink and reissue stays enabled.
                view.findViewById<TextView>(R.id.tv_cert_end_dttm).setTextColor(ResourcesCompat.getColor(resources, R.color.colorPink1, null))
            } else {
                view.findViewById<TextView>(R.id.tv_reissue).visibility = View.GONE
                // setOnClickListener above makes the view clickable, so this must come after it
                // for the reissue button to stay disabled.
                view.findViewById<LinearLayout>(R.id.ll_btn_reissue).isClickable = false
                view.findViewById<ImageView>(R.id.iv_btn_reissue).isEnabled = false
                view.findViewById<TextView>(R.id.tv_btn_reissue).isEnabled = false
                view.findViewById<TextView>(R.id.tv_cert_end_dttm).setTextColor(ResourcesCompat.getColor(resources, R.color.colorGray3, null))
            }
        }

        val arguments = arguments
        //인자로 요청된 경우 관리하기 Layout 강제표시 진행
        arguments?.let {
            // Callers can pass PARAM_MENU_FORCE_SHOW as true to open directly on the manage panel;
            // it defaults to false.
            if(it.getBoolean(PARAM_MENU_FORCE_SHOW, false)){
                showManageCertificateLayout()
            }
        }

        view.findViewById<RecyclerView>(R.id.rv_cert_sign_waiting).let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val itemTotalCount = viewModel.adapter.itemList.size
                    // canScrollVertically(1) is false once the list cannot scroll further down,
                    // meaning the bottom is reached.
                    val lastVisibleItemPosition = recyclerView.canScrollVertically(1)
                    // Loads the next page only while the server total exceeds the rows held; with
                    // totalCnt "25" and 20 rows at the bottom, pageNo rises and requestData
                    // fetches more.
                    if (!lastVisibleItemPosition && viewModel.adapter.totalCnt.toInt() > itemTotalCount) {
                        viewModel.pageNo++
                        viewModel.requestData()
                    }
                }
            })
        }

        observeViewModelEvent(viewLifecycleOwner, viewModel)

        viewModel.noticeList.observe(viewLifecycleOwner, Observer { noticeList ->
            (view?.findViewById<RecyclerView>(R.id.rv_cert_sign_waiting)?.adapter as? CertMainAdapter)?.setList(noticeList)
            // Swiping is turned off when the total count is zero.
            updateSwipeWidth(noticeList.totalCnt.toInt())
        })

        // After a successful delete, logs the cancel and the company name, shows a toast and
        // reloads from the first page.
        viewModel.deleteResult.observe(viewLifecycleOwner, Observer { certContent ->
            googleAnalytics(GA.GA.strCode, GA.PASSCERTI_REQUEST_CANCEL.strCode)
            googleAnalytics(GA.GA.strCode, String.format(GA.PASSCERTI_REQUEST_COMPANY_CANCEL.strCode, certContent.companyNm))

            Toast.makeText(context, R.string.sign_delete_req, Toast.LENGTH_LONG).show()
            viewModel.requestData(isRefresh = true)
        })

        viewModel.requestData(isRefresh = true)

        viewModel.adapter.itemClick = itemClickListener

        // Each row gets one underlay delete button; its position indexes adapter.itemList, and the
        // chosen item goes to the dialog as the serializable "cert_content" argument.
        swipeHelper = object : SwipeHelper(context, view.findViewById<RecyclerView>(R.id.rv_cert_sign_waiting), 60) {
            override fun instantiateUnderlayButton(viewHolder: RecyclerView.ViewHolder?, underlayButtons: MutableList<UnderlayButton>?) {
                underlayButtons?.add(UnderlayButton(
                    ResourcesCompat.getDrawable(resources, R.drawable.slide_delete, null),
                    Color.parseColor("#dddddd"),
                    UnderlayButtonClickListener { pos ->
                        val bundle = Bundle()
                        val cert = viewModel.adapter.itemList[pos]
                        bundle.putSerializable("cert_content", cert as Serializable)

                        val certWriteDialog = CertWriteDeleteDialog()
                        certWriteDialog.arguments = bundle
                        // Confirming in the dialog calls onDelClickListener, which starts the
                        // delete request.
                        certWriteDialog.itemClick = onDelClickListener
                        showDialogFragment(certWriteDialog, "")
                    }
                ))


            }
        }

        googleAnalytics(GA.GA.strCode, GA.PASSCERTI_GENERAL.strCode)
    }

    /**
     * Error 1000 only hands the result to ErrorManager; any other error first empties the list so
     * earlier rows are not left on screen.
     */
    override fun onViewModelEventApiError(errorId: Int, result: com.priralio.smartotp.framework.api.Result<*>) {
        if (errorId == 1000) {
            ErrorManager.ApiErrorControl(this, result)
        } else {
            (view?.findViewById<RecyclerView>(R.id.rv_cert_sign_waiting)?.adapter as? CertMainAdapter)?.let { adapter ->
                adapter.clearData()
            }
            ErrorManager.ApiErrorControl(this, result)
        }
    }

    /**
     * Shared single-click handler for the reissue, delete, close and history views, dispatched on
     * view id.
     */
    private val clickListener = object : OnSingleClickListener() {
        override fun onSingleClick(v: View?) {
            v?.let {
                when (it.id) {
                    R.id.ll_btn_reissue, R.id.iv_btn_reissue -> {
                        googleAnalytics(GA.GA.strCode, GA.PASSCERTI_GENERAL_SETTING_BTN_EXISTING.strCode)
                        // The outcome comes back through onResultAuthenticate.
                        startAuthenticate(null)
                    }
                    // Replaces this screen with CertMainDeleteFragment inside the host
                    // BaseActivity.
                    R.id.ll_btn_delete -> {
                        googleAnalytics(GA.GA.strCode, GA.PASSCERTI_GENERAL_SETTING_BTN_DELETE.strCode)
                        (context as? BaseActivity)?.switchFragment(CertMainDeleteFragment())
                    }
                    R.id.iv_btn_close -> {
                        (context as? BaseActivity)?.finish()
                    }
                    R.id.tv_log -> {
                        googleAnalytics(GA.GA.strCode, GA.PASSCERTI_GENERAL_HISTORY_BTN.strCode)
                        val intent = Intent(context, CertHistoryActivity::class.java)
                        // Any exception from starting the history screen is swallowed, so the tap
                        // simply does nothing.
                        kotlin.runCatching {
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }


    /**
     * A tapped sign request is handed to the host activity to begin signing.
     */
    private val itemClickListener = object : CertMainAdapter.ItemClick {
        override fun onClick(view: View, content: Certification.CertContent) {
            (activity as? CertMainActivity)?.startSignProcess(content)
        }
    }

    private val onDelClickListener = object : CertWriteDeleteDialog.ItemClick {
        override fun onClick(certContent: Certification.CertContent) {
            viewModel.requestCertDelete(certContent)
        }
    }

  /**
   * Gives the underlay button width 60 when rows exist and 0 otherwise, so an empty list shows
   * nothing to swipe.
   */
  private fun updateSwipeWidth(totalCount:Int) {
    if(totalCount > 0) {
      swipeHelper.setSwipeWidth(context, 60)
    } else {
      swipeHelper.setSwipeWidth(context, 0)
    }
  }

    companion object {
        val TAG: String = CertMainFragment::class.java.simpleName

        /**
         * Bundle key read in onViewCreated to force the manage panel open.
         */
        const val PARAM_MENU_FORCE_SHOW = "PARAM_MENU_FORCE_SHOW"
    }
}
