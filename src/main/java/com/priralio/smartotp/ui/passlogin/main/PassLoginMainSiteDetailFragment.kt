/*
 * Shows one linked site passed in the arguments under "SiteInfo": its logo, its connect and last
 * sign-in dates, and a list of required-info items held by the view model. Tapping a list row or
 * the disconnect-site button only opens a confirmation dialog. The request code that dialog is
 * shown with picks the branch in onClickDialogPositive, and that branch sends the unlink or
 * item-removal request in lifecycleScope. On success a completion dialog follows, and its own
 * request code then sets the activity result. siteId and selectedItem carry state from view setup
 * and row clicks into that dialog handling.
 */
package com.priralio.smartotp.ui.passlogin.main

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentPassLoginMainSiteDetailBinding
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.reqPassLoginNeedInfos
import com.priralio.smartotp.framework.api.reqPassLoginUnlink
import com.priralio.smartotp.framework.network.protocol.passlogin.NeedInfos
import com.priralio.smartotp.framework.network.protocol.passlogin.Unlink
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.framework.vo.passlogin.PassLogin.Sites
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.fontViews.PassButton
import com.priralio.smartotp.ui.common.fontViews.PassTextView
import com.priralio.smartotp.ui.viewmodel.passlogin.PassLoginMainSiteDetailViewModel
import com.priralio.smartotp.util.StringUtils
import com.priralio.smartotp.ui.viewmodel.BindAdapters.loadImageAsync
import kotlinx.coroutines.launch

class PassLoginMainSiteDetailFragment : BaseFragment() {
    companion object {
        val TAG: String = PassLoginMainSiteDetailFragment::class.java.simpleName
    }

    private val viewModel : PassLoginMainSiteDetailViewModel by viewModels()
    private lateinit var dataBinding: FragmentPassLoginMainSiteDetailBinding
    /**
     * Set from the "SiteInfo" argument in onViewCreated; while null it is sent to both API calls
     * as an empty string.
     */
    var siteId : String ?= null

    /**
     * Written by the row click listener just before the confirm dialog opens, and read when that
     * dialog is confirmed; if it is still null the dialog_disconnect_auth branch does nothing.
     */
    var selectedItem : PassLogin.NeedInfos ?= null

    /**
     * Confirm dialogs lead to network calls, and completion dialogs lead to activity results, so
     * each flow passes through this method twice with different request codes.
     */
    override fun onClickDialogPositive(requestCode: Int) {
        super.onClickDialogPositive(requestCode)

        when (requestCode) {
            R.id.dialog_pass_login_auth_delete -> {
                // After one info item is removed only RESULT_OK is set and the screen stays open,
                // so more items can still be removed; the caller still learns that something
                // changed.
                activity?.setResult(Activity.RESULT_OK)
            }

            R.id.dialog_pass_login_delete_site -> {
                activity?.apply {
                    // The result must be set before finish() so the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            R.id.dialog_disconnect_site -> {
                // Dims the screen while the unlink request runs; the SUCCESS branch clears it
                // before showing the completion dialog.
                setDim(true)

                lifecycleScope.launch {
                    val disconnectSiteResult = ApiManager.reqPassLoginUnlink(context, Unlink.ReqUnlink(appUserId = dataManager.appUserId, appUserPartIdx = dataManager.appUserPartIdx,siteId = siteId?:""))

                    when (disconnectSiteResult.resultCode) {
                        ResultCode.SUCCESS -> {
                            setDim(false)
                            // Chains into dialog_pass_login_delete_site, so confirming this
                            // completion dialog sets RESULT_OK and closes the activity.
                            showDialogFragment(
                                PassAlertDialogFragment.buildDialog(
                                    isOnlyPositiveButton = true,
                                    message = getString(R.string.pass_login_complete_message)
                                ), requestCode = R.id.dialog_pass_login_delete_site
                            )
                        }
                        else -> {
                            // Shows the server's description text and uses the base
                            // finish-activity request code rather than a code handled in this
                            // method.
                            showDialogFragment(
                                PassAlertDialogFragment.buildDialog(
                                    isOnlyPositiveButton = true,
                                    message = disconnectSiteResult.description
                                ), requestCode = R.id.dialog_base_finish_activity
                            )
                        }
                    }
                }
            }

            R.id.dialog_disconnect_auth -> {
                // The item is captured as "it" before the coroutine starts, so a later change to
                // selectedItem does not change which item is removed.
                selectedItem?.let {
                    setDim(true)
                    lifecycleScope.launch {
                        val DisconnectAuthResult = ApiManager.reqPassLoginNeedInfos(context, NeedInfos.ReqNeedInfos(appUserId = dataManager.appUserId, appUserPartIdx = dataManager.appUserPartIdx, siteId = siteId?:"", needInfoId = it.id))

                        when (DisconnectAuthResult.resultCode) {
                            ResultCode.SUCCESS -> {
                                setDim(false)
                                // The item is removed from the view model only after the server
                                // reports success, so the shown list follows the server state.
                                viewModel.removeItem(it)
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(
                                        isOnlyPositiveButton = true,
                                        message = getString(R.string.pass_login_complete_message)
                                    ), requestCode = R.id.dialog_pass_login_auth_delete
                                )
                            }
                            else -> {
                                showDialogFragment(
                                    PassAlertDialogFragment.buildDialog(
                                        isOnlyPositiveButton = true,
                                        message = DisconnectAuthResult.description
                                    ), requestCode = R.id.dialog_base_finish_activity
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment's container attaches the returned root view
        // itself.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_pass_login_main_site_detail, parent, false)

        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var selectedSiteItem : Sites ? = null

        dataBinding.also {
            it.model = viewModel
            it.lifecycleOwner = this
        }

        // With no arguments the fragment asks to finish; selectedSiteItem stays null, so the logo,
        // date and siteId setup below is skipped.
        if(null == arguments) {
            finishThisFragment()
        } else {
            arguments?.let {
                // The argument is cast straight to Sites, so a missing or different "SiteInfo"
                // value throws here.
                selectedSiteItem = it.getSerializable("SiteInfo") as Sites
                siteId = selectedSiteItem!!.id

                viewModel.setData(it.getSerializable("SiteInfo") as Sites)

                view.findViewById<ImageView>(R.id.iv_site_logo)?.apply {
                    loadImageAsync(this, selectedSiteItem!!.logoUrl)
                }
            }
        }

        view.findViewById<RecyclerView>(R.id.rv_info_list)?.apply {
            // Only the layout manager is set here; the observer below reads the adapter back from
            // this RecyclerView.
            layoutManager = LinearLayoutManager(this@PassLoginMainSiteDetailFragment.context)
        }

        // Observing with viewLifecycleOwner ties the observer to the view, not the fragment. The
        // safe cast means the list is only pushed when the adapter is a
        // PassLoginMainSiteInfoListAdapter; needInfos is asserted non-null.
        viewModel.siteInfo.observe(viewLifecycleOwner, Observer {
            it?.let {
                view.findViewById<RecyclerView>(R.id.rv_info_list)?.also { recyclerView->
                    val adapter = recyclerView.adapter as? PassLoginMainSiteInfoListAdapter
                    adapter?.setInfoList(it.needInfos!!)
                }
            }
        })

        // Both dates arrive as "yyyy-MM-dd HH:mm:ss". The connect date keeps only "yyyy.MM.dd",
        // while the last sign-in keeps the time as "yyyy.MM.dd HH:mm:ss" inside the formatted
        // string. Any conversion exception is logged and the rest of the setup goes on.
        selectedSiteItem?.let { site ->
            try {
                view.findViewById<PassTextView>(R.id.tv_connected_date)?.also { textView ->
                    textView.text = StringUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd", site.connectDttm)
                }

                view.findViewById<PassTextView>(R.id.tv_last_logined_date)?.also { textView ->
                    textView.text = String.format(getString(R.string.pass_login_last_login), StringUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm:ss", site.lastSignInDttm))
                }

            } catch (e: Exception) {
                Log.e(TAG, Log.getStackTraceString(e))
            }
        }


        viewModel.adapter.itemClick = object : View.OnClickListener {
            override fun onClick(v: View?) {
                // the clicked row's tag holds its position in the info list
                selectedItem = viewModel.adapter.infoList[v!!.tag as Int]

                // The confirm message is filled in with the chosen item's name, and confirming it
                // routes to the dialog_disconnect_auth branch.
                val msg = String.format(getString(R.string.pass_login_disconnect_info_auth), selectedItem?.name)
                showDialogFragment(
                    PassAlertDialogFragment.buildDialog(isOnlyPositiveButton = false,
                        message = msg,
                        buttonPositiveMessage = getString(R.string.pass_login_disconnect_auth),
                        buttonNegativeMessage = getString(R.string.common_close)), requestCode = R.id.dialog_disconnect_auth)

            }
        }


        view.findViewById<PassButton>(R.id.btn_disconnect_site).let { btn ->
            btn.setOnClickListener {
                // Nothing is unlinked here; confirming this dialog runs the dialog_disconnect_site
                // branch, which sends the unlink request.
                showDialogFragment(PassAlertDialogFragment.buildDialog(isOnlyPositiveButton = false,
                    message = getString(R.string.pass_login_disconnect_info),
                    buttonPositiveMessage = getString(R.string.pass_login_disconnect_site),
                    buttonNegativeMessage =  getString(R.string.common_close)), requestCode = R.id.dialog_disconnect_site)
            }
        }
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
