/*
 * Builds the main "total" screen from events sent by the MainViewModel, which this fragment shares
 * with its host activity. onViewCreated wires the fixed controls to one listener and starts
 * observing. onViewModelEvent sends each event id to a builder that clears one container and fills
 * it again, and onDestroy stops observing. Each list builder lays its entries out two per inflated
 * row and gives each slot a click listener that calls back into this fragment. An asset click
 * either opens a cached banner directly or asks the view model for details, which the
 * ASSETS_DETAIL_INFO event opens later.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels

import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.ExternalServiceUserType
import com.priralio.smartotp.framework.network.protocol.vas.FinancialList
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import com.priralio.smartotp.framework.vo.auth.CardBanner
import com.priralio.smartotp.ui.MainSettingActivity
import com.priralio.smartotp.ui.MainSettingTranslucentActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.viewmodel.main.MainViewModel
import com.priralio.smartotp.util.fromHtml
import com.priralio.smartotp.util.loadImageAsync

class MainTotalFragment : BaseFragment() {


    /**
     * Scoped to the activity, so this fragment sees the same view model instance and events as the
     * activity and its other fragments.
     */
    internal val viewModel: MainViewModel by activityViewModels()
    /**
     * One instance handles every fixed control wired in onViewCreated; it is given this fragment
     * so it can call the internal members here.
     */
    private var btnListener: View.OnClickListener = MainTotalFragmentBtnListener(this)
    internal val threshold = 600
    internal var reservedLong:Long = 0

    /**
     * An empty list hides the whole financial section, title included, and leaves the old rows in
     * financial_container untouched. Only a non-empty list shows the section and rebuilds the
     * rows.
     */
    private fun setFinancialList(list: ArrayList<FinancialList.FinancialData>) {
        if (list.isEmpty()) {
            view?.findViewById<LinearLayout>(R.id.fin_title_contaianer)?.apply {
                visibility = View.GONE
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.fin_title_contaianer)?.apply {
                visibility = View.VISIBLE

                // Clears old rows first, because each FINANCIAL_LIST event rebuilds the list from
                // scratch; without this the rows would pile up.
                view?.findViewById<LinearLayout>(R.id.financial_container).also {
                    it?.removeAllViews()
                }

                var item: View? = null
                var lastLabel: TextView?
                for (i in 0 until list.size) {
                    // Two entries share one row. An even index inflates a new row and fills slot
                    // 0; the next odd index fills slot 1 of that same row. With five entries,
                    // indexes 0, 2 and 4 start three rows, and the third row's slot 1 keeps its
                    // layout default.
                    if (i % 2 == 0) {
                        item = layoutInflater.inflate(
                            R.layout.layout_main_total_financial_item,
                            view?.findViewById<LinearLayout>(R.id.financial_container),
                            false
                        )
                        lastLabel = item?.findViewById(R.id.tv_financial0)
                        lastLabel?.text = list[i].finTitle?.fromHtml()
                        // The listener gets the whole list, the index and the row view, so it can
                        // read the tapped entry when the click happens rather than now.
                        item?.findViewById<LinearLayout>(R.id.btn_financial0)?.setOnClickListener(FinancialClickListener1(
                            index = i,
                            totalFragment = this@MainTotalFragment,
                            list = list,
                            item = item))
                        // Only even indexes add a row to the container; odd indexes change a row
                        // that is already attached.
                        view?.findViewById<LinearLayout>(R.id.financial_container)?.addView(item)
                    } else {
                        lastLabel = item?.findViewById(R.id.tv_financial1)
                        lastLabel?.text = list[i].finTitle?.fromHtml()
                        item?.findViewById<LinearLayout>(R.id.btn_financial1)?.setOnClickListener(FinancialClickListener2(
                            index = i,
                            totalFragment = this@MainTotalFragment,
                            list = list,
                            item = item))
                    }
                }



            }
        }
    }

    /**
     * Uses the same two-per-row layout as setAssetsList but in info_notice_container. Titles are
     * set as plain text, without fromHtml. runCatching throws away any exception, so a failure
     * partway leaves only the rows added before it.
     */
    private fun setInfoNoticeList(list: List<CardBanner>) {
        runCatching {
            var item: View? = null
            var lastLabel: TextView?

            view?.findViewById<LinearLayout>(R.id.info_notice_container).also {
                it?.removeAllViews()
            }

            for (i in 0 until list.size) {
                if (i % 2 == 0) {
                    item = layoutInflater.inflate(
                        R.layout.layout_main_total_assets_item,
                        view?.findViewById<LinearLayout>(R.id.info_notice_container),
                        false
                    )
                    item.findViewById<TextView>(R.id.tv_assets0).text =  list[i].bannerTitle
                    item.findViewById<LinearLayout>(R.id.btn_assets0).setOnClickListener(InfoNoticeClickListener1(
                        index = i,
                        totalFragment = this@MainTotalFragment,
                        list = list
                    ))
                    view?.findViewById<LinearLayout>(R.id.info_notice_container)?.addView(
                        item
                    )
                } else {
                    lastLabel = item?.findViewById(R.id.tv_assets1)
                    lastLabel?.text =  list[i].bannerTitle
                    item?.findViewById<LinearLayout>(R.id.btn_assets1)?.setOnClickListener(InfoNoticeClickListener2(
                        index = i,
                        totalFragment = this@MainTotalFragment,
                        list = list
                    ))
                }
            }



        }
    }

    /**
     * Logs a click event tagged with the asset code, then looks for the banner in dataManager. If
     * it is found, it opens at once. If not, the view model is asked for details, and the banner
     * opens only when an ASSETS_DETAIL_INFO event arrives at onViewModelEvent.
     */
    internal fun onAssetClick(
        assetsVasCd: String,
        assetsVasLinkUrl: String,
        assetsCardSeq: String
    ) {
        googleAnalytics(
            GA.GA.strCode,
            String.format(GA.ALL_ASSET_CLICK.strCode, assetsVasCd)
        )
        dataManager.getAssetsInfo(assetsVasCd, assetsCardSeq).apply {
            if (this != null) {
                //기존에 들고있는 리스트에서 보내줌
                startAssets(this)
            } else {
                viewModel.getAssetsDetail(
                    assetsVasCd,
                    assetsVasLinkUrl,
                    assetsCardSeq
                )
            }
        }
    }

    /**
     * Rebuilds assets_container two banners per row, with titles run through fromHtml. Slot 0 and
     * slot 1 get different listener classes. runCatching throws away any exception, so a failure
     * leaves the rows built so far.
     */
    private fun setAssetsList(list: List<CardBanner>) {
        runCatching {
            view?.findViewById<LinearLayout>(R.id.assets_container)?.also {
                it.removeAllViews()
            }

            var item: View? = null
            var lastLabel: TextView?
            for (i in 0 until list.size) {
                if (i % 2 == 0) {
                    item = layoutInflater.inflate(
                        R.layout.layout_main_total_assets_item,
                        view?.findViewById<LinearLayout>(R.id.assets_container),
                        false
                    )
                    item.findViewById<TextView>(R.id.tv_assets0).text =  list[i].bannerTitle?.fromHtml()
                    item.findViewById<LinearLayout>(R.id.btn_assets0).setOnClickListener(
                        MainTotalAssetClickListener(
                        index =  i,
                        fragment = this@MainTotalFragment,
                        list = list
                    ))
                    view?.findViewById<LinearLayout>(R.id.assets_container)?.addView(item)
                } else {
                    lastLabel = item?.findViewById(R.id.tv_assets1)
                    lastLabel?.text =  list[i].bannerTitle?.fromHtml()
                    item?.findViewById<LinearLayout>(R.id.btn_assets1)?.setOnClickListener(
                        MainTotalAssetClickListener2(
                        index = i,
                        fragment = this@MainTotalFragment,
                        list = list
                    ))
                }
            }


        }
    }

    /**
     * A null banner, which is what a failed cast in the ASSETS_DETAIL_INFO branch gives, does
     * nothing. Each null field is passed as an empty string. The path argument adds "_freeCp" to
     * dataManager.appStartPath, so "main" becomes "main_freeCp".
     */
    private fun startAssets(banner: CardBanner?) {
        if (banner != null) {
            PassUICompat.startAssets(
                this,
                banner.vasCd ?: "",
                banner.cardSeq ?: "",
                banner.vasLinkUrl ?: "",
                banner.bannerTitle ?: "",
                String.format(
                    GAPATH.ALL_ASSET_VAS_CD.strGAPath,
                    banner.vasCd ?: ""
                ),
                dataManager.appStartPath + "_freeCp",
                PassUIRequestCode.NONE.ordinal
            )
        }
    }

    /**
     * Only DefaultServiceItem entries change the buttons; other item types are skipped. If the
     * list holds more than one, the last one's flags win. Confirm and QR check-in are always
     * marked selected. Cert, login and ID card are both selected and enabled only when their flags
     * are true.
     */
    private fun updateAuthButtons(list: ArrayList<AuthMainItem>) {
        for (item in list) {
            when (item) {
                is AuthMainItem.DefaultServiceItem -> {
                    view?.findViewById<Button>(R.id.btn_auth_confirm)?.apply {
                        isSelected = true
                    }

                    view?.findViewById<Button>(R.id.btn_cert)?.apply {
                        isSelected = item.isPassCertEnable
                        isEnabled = item.isPassCertEnable
                    }

                    view?.findViewById<Button>(R.id.btn_login)?.apply {
                        isSelected = item.isPassLoginEnable
                        isEnabled = item.isPassLoginEnable
                    }

                    view?.findViewById<Button>(R.id.btn_idcard)?.apply {
                        isSelected = item.isIdcardEnable
                        isEnabled = item.isIdcardEnable
                    }

                    view?.findViewById<Button>(R.id.btn_qr_check_in)?.apply {
                        isSelected = true
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Builds service_container from the keys of dataManager.allExternalSvcInfo, looking each key
     * up again. A key whose info is null is skipped, but the slot is still chosen by the key's
     * position, not by the number of entries drawn. Every drawn entry logs a paid-icon or
     * free-icon event, so each rebuild logs again.
     */
    private fun setExternalSvc() {
        runCatching {
            val externalServiceList = dataManager.allExternalSvcInfo.keys.toList()
            view?.findViewById<LinearLayout>(R.id.service_container)?.also {
                it.removeAllViews()
            }

            var item: View? = null
            var lastLabel: TextView?
            for (i in 0 until externalServiceList.size) {
                val svcInfo = dataManager.getExternalSvcInfo(externalServiceList[i])
                if (svcInfo != null) {
                    // A one-month trial counts as paid both for the logged icon event and for the
                    // click listener.
                    val isPaid =
                        ExternalServiceUserType.PAID == svcInfo.userType || ExternalServiceUserType.ONE_MONTH_TRIAL == svcInfo.userType
                    // Even key positions start a new row in slot 0; odd positions fill slot 1 of
                    // the row held in item.
                    if (i % 2 == 0) {
                        if (isPaid) {
                            googleAnalytics(
                                GA.GA.strCode,
                                String.format(GA.ALL_SVC_PAIDICON.strCode, svcInfo.serviceId)
                            )
                        } else {
                            googleAnalytics(
                                GA.GA.strCode,
                                String.format(GA.ALL_SVC_FREEICON.strCode, svcInfo.serviceId)
                            )
                        }
                        item = layoutInflater.inflate(
                            R.layout.layout_main_total_service_item,
                            view?.findViewById<LinearLayout>(R.id.service_container),
                            false
                        )
                        item.findViewById<ImageView>(R.id.iv_service0).loadImageAsync(svcInfo.vasIconUrl)
                        item.findViewById<TextView>(R.id.tv_service0).text =  svcInfo.title
                        item.findViewById<LinearLayout>(R.id.btn_service0).setOnClickListener(ExternalSvcClickListener1(
                            isPaid=  isPaid,
                            vasInfo = svcInfo,
                            totalFragment = this@MainTotalFragment
                        ))
                        view?.findViewById<LinearLayout>(R.id.service_container)?.addView(item)
                    } else {
                        if (isPaid) {
                            googleAnalytics(
                                GA.GA.strCode,
                                String.format(GA.ALL_SVC_PAIDICON.strCode, svcInfo.serviceId)
                            )
                        } else {
                            googleAnalytics(
                                GA.GA.strCode,
                                String.format(GA.ALL_SVC_FREEICON.strCode, svcInfo.serviceId)
                            )
                        }
                        lastLabel = item?.findViewById(R.id.tv_service1)
                        lastLabel?.text = svcInfo.title
                        item?.findViewById<ImageView>(R.id.iv_service1).loadImageAsync(svcInfo.vasIconUrl)
                        item?.findViewById<LinearLayout>(R.id.btn_service1)?.setOnClickListener(ExternalSvcClickListener2(
                            isPaid =  isPaid,
                            vasInfo = svcInfo,
                            totalFragment = this@MainTotalFragment
                        ))
                    }
                }
            }

        }
    }

    /**
     * Opens the translucent settings activity for one menu, with key_is_shortcut set to false.
     * runCatching throws away any exception from building or starting the Intent.
     */
    internal fun startSettingMenu(menu: MainSettingActivity.SettingMenu) {
        runCatching {
            Intent(context, MainSettingTranslucentActivity::class.java).apply {
                putExtra("setting_menu", menu)
                putExtra("key_is_shortcut", false)
            }.also {
                startActivity(it)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_total, container, false)
    }


    /**
     * Observation starts in onViewCreated and ends only here, so events can still arrive after
     * onDestroyView. The view-touching steps use view?. lookups, so with no view they change
     * nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeObserveViewModelEvent(viewModel)
    }





    /**
     * Observation is registered before the click wiring, so events from the shared view model
     * reach onViewModelEvent from the moment the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeForeverViewModelEvent(viewModel)

        requireView().findViewById<LinearLayout>(R.id.ll_setting)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<Button>(R.id.btn_auth_confirm)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<Button>(R.id.btn_cert)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<Button>(R.id.btn_login)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<Button>(R.id.btn_idcard)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<Button>(R.id.btn_qr_check_in)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<TextView>(R.id.tv_push_alram)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<TextView>(R.id.tv_vas_setting)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<LinearLayout>(R.id.btn_benefits)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<TextView>(R.id.tv_terms)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<TextView>(R.id.tv_question)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<TextView>(R.id.tv_inquiry)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<TextView>(R.id.tv_notice)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<TextView>(R.id.tv_customer_sound)?.also {
            it.setOnClickListener(btnListener)
        }
        requireView().findViewById<Button>(R.id.btn_refresh)?.also {
            it.setOnClickListener(btnListener)
        }
    }


    /**
     * The unchecked as? casts only check the outer type. A param of another type makes a branch do
     * nothing, except ASSETS_DETAIL_INFO, which passes null on to startAssets.
     */
    override fun onViewModelEvent(eventId: Int, param: Any) {
        super.onViewModelEvent(eventId, param)
        when (eventId) {
            MainViewModel.AUTH_MAIN_LIST -> {
                (param as? ArrayList<AuthMainItem>)?.let {
                    // One ErrorItem anywhere in the list switches the screen to the error panel.
                    // The buttons are still updated from the same list first.
                    var error = false
                    for(e in it) {
                        if(e is AuthMainItem.ErrorItem) {
                            error = true
                        }
                    }
                    updateAuthButtons(it)
                    if(error) {
                        view?.findViewById<LinearLayout>(R.id.content_container)?.also { container ->
                            container.visibility = View.GONE
                        }
                        view?.findViewById<ConstraintLayout>(R.id.error_container)?.also { container ->
                            container.visibility = View.VISIBLE
                        }
                    } else {
                        view?.findViewById<LinearLayout>(R.id.content_container)?.also { container ->
                            container.visibility = View.VISIBLE
                        }
                        view?.findViewById<ConstraintLayout>(R.id.error_container)?.also { container ->
                            container.visibility = View.GONE
                        }
                    }
                }
            }
          
            MainViewModel.VAS_INITED -> setExternalSvc()

            // A new assets list also rebuilds the external services, so the services section is
            // redrawn, and its events logged again, on both VAS_INITED and ASSETS_LIST.
            MainViewModel.ASSETS_LIST -> {
                (param as? ArrayList<CardBanner>)?.let {
                    setAssetsList(it)
                    setExternalSvc()
                }
            }

            MainViewModel.AUTH_MAIN_INFO_NOTICE_DETAIL -> {
                (param as? ArrayList<CardBanner>)?.let {
                    setInfoNoticeList(it)
                }
            }

            MainViewModel.FINANCIAL_LIST -> {
                (param as? ArrayList<FinancialList.FinancialData>)?.let {
                    setFinancialList(it)
                }
            }

            MainViewModel.ASSETS_DETAIL_INFO -> {
                val banner = param as? CardBanner
                startAssets(banner)
            }

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The simple class name, "MainTotalFragment".
         */
        val TAG: String = MainTotalFragment::class.java.simpleName
    }
}
