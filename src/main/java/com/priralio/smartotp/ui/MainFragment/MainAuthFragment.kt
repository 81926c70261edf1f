/*
 * Shows the main authentication home screen as a RecyclerView list and keeps it in step with
 * events from a MainViewModel shared with the host activity. The view model sends events by id to
 * onViewModelEvent. Each event either replaces the whole list through updateList or swaps or
 * refreshes the rows of one AuthMainItem kind in the adapter's itemList. Tapping a session auth
 * row builds an IdentificationInfo and starts authentication. On a successful result,
 * onResultAuthenticate removes that row and opens IntroAuthEndFragment, reading the
 * isCustomerCenterAuth flag that was set just before the request. The adapter must be created in
 * onViewCreated before the event observer is registered, and the observer is removed in onDestroy.
 */
package com.priralio.smartotp.ui.MainFragment

import com.priralio.smartotp.util.*
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.priralio.smartotp.Constants
import com.priralio.smartotp.R
import com.priralio.smartotp.fcm.PushData
import com.priralio.smartotp.framework.constants.AppCurrentState
import com.priralio.smartotp.framework.vo.auth.AuthMainItem
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.ui.IntroFragment.IntroAuthEndFragment
import com.priralio.smartotp.ui.MainFragment.auth.MainAuthAdapter
import com.priralio.smartotp.ui.WebBridgeActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.view.WebBridgeFragment
import com.priralio.smartotp.ui.viewmodel.main.MainViewModel

class MainAuthFragment : BaseFragment() {

    /**
     * Scoped to the activity through activityViewModels, so every fragment in the same activity
     * that asks for MainViewModel gets this same instance.
     */
    internal val viewModel: MainViewModel by activityViewModels()
    /**
     * Debounce window in milliseconds for taps on session auth rows, compared against timestamp in
     * onClickAuthItem.
     */
    internal val timeoutMs: Int = 600
    private lateinit var listAdapter: MainAuthAdapter
    /**
     * Time of the last tap on a session auth row, in epoch milliseconds; zero until the first tap.
     */
    internal var timestamp = 0L
    /**
     * Chooses the end screen type and the local push flag in onResultAuthenticate; written in
     * startSessionAuth for each supported auth.
     */
    private var isCustomerCenterAuth = false

    inner class ItemClickHandler {

        fun onClickAuthItem(item: AuthMainItem.SessionAuthItem) {
            // Ignore repeated taps within the timeout window
            if (System.currentTimeMillis() - timestamp < timeoutMs) {
                timestamp = System.currentTimeMillis()
                return
            }
            timestamp = System.currentTimeMillis()

            startSessionAuth(item)
        }

        fun onClickVasDetail(item: AuthMainItem.BenefitsBanner) {
            openBenefitsEvent(item)
        }
    }

    internal fun removeSessionAuthItem() {
        // Works on a copy because updateList clears listAdapter.itemList before adding newList, so
        // passing the adapter's own list would leave it empty.
        ArrayList<AuthMainItem>().run {
            this.addAll(listAdapter.itemList)

            var idx = -1
            val size = this.size
            // The loop does not stop at the first match, so idx ends at the last SessionAuthItem.
            // For [Header, Session, Session, Asset], idx is 2 and only that row is removed.
            for (i in 0 until size) {
                if (this[i] is AuthMainItem.SessionAuthItem)
                    idx = i
            }
            // With no session auth row, the list and adapter are left untouched.
            if (idx != -1) {
                this.removeAt(idx)

                updateList(this)
            }
        }
    }

    internal fun openBenefitsEvent(item: AuthMainItem.BenefitsBanner) {

        val url =
            "${Constants.URL.VAS.getHost()}/vas/web/event2.0/detail/view"
        // Values are put into the query string as they are, and the site tag is the app start path
        // with "_benefit" added.
        val params =
            "appUserId=${dataManager.appUserId}&appUserPartIdx=${dataManager.appUserPartIdx}&siteUrl=${dataManager.appStartPath}_benefit&eventSeq=${item.eventSeq}"

        // Any exception while building or starting the intent is dropped silently, for example
        // getString throwing when the fragment is not attached.
        runCatching {
            val intent = Intent(context, WebBridgeActivity::class.java).apply {
                putExtra(
                    "KEY_CONFIG",
                    WebBridgeFragment.ConfigFragment(
                        true,
                        true,
                        true,
                        getString(R.string.home_setting_step1_event),
                        WebBridgeFragment.RightView.HOME,
                        url,
                        params,
                        "main_event"
                    )
                )
            }

            startActivity(intent)
        }
    }

    internal fun startSessionAuth(item: AuthMainItem.SessionAuthItem) {
        // Only the three states below start an authentication; any other curStatus makes the tap
        // do nothing.
        when (item.curStatus) {
            AppCurrentState.FIDO_AUTH,
            AppCurrentState.MINANJI_AUTH,
            AppCurrentState.CUSTOMER_CENTER_AUTH -> {
                // Null fields of the item become empty strings, and the last flag is true only for
                // MINANJI_AUTH.
                val info = AuthRequestInfo.IdentificationInfo(
                    item.serviceId ?: "",
                    item.compName ?: "",
                    item.cpName ?: "",
                    item.pTransactionId ?: "",
                    item.policyId ?: "",
                    (item.curStatus == AppCurrentState.MINANJI_AUTH)
                )

                // Set for each session auth, so only a customer-center auth gets the COMMON end
                // screen and skips local push registration.
                isCustomerCenterAuth = (item.curStatus == AppCurrentState.CUSTOMER_CENTER_AUTH)

                startAuthenticate(info)
            }
            else -> {
            }
        }
    }

    override fun onResultAuthenticate(
        isSuccess: Boolean,
        authRequestInfo: AuthRequestInfo?
    ) {
        // Failures and PassLoginInfo results do nothing here, so the session row stays in the
        // list.
        if (isSuccess && authRequestInfo !is AuthRequestInfo.PassLoginInfo) {
            googleAnalytics(GA.GA.strCode, GA.MAIN_AUTH_PIN_SUC.strCode)
            removeSessionAuthItem()

            // Stays null unless the result is an IdentificationInfo.
            var title: String? = null
            if (authRequestInfo is AuthRequestInfo.IdentificationInfo) {

                authRequestInfo.cpName.let { cpName ->
                    "CpName : $cpName".log()

                    // The company name is the fallback title. With cpName "" and compName "Bank",
                    // the title becomes "Bank".
                    title = if (cpName.isEmpty()) {
                        authRequestInfo.compName
                    } else cpName
                }
            }

            "final title : $title".log()
            // The end type and local push flag are opposite readings of the same flag. A customer
            // center auth gets COMMON and no local push registration, and every other auth gets
            // SITE with registration. The device type is always PC.
            val bundle = Bundle().apply {
                putString("key_auth_end_title", title)
                putSerializable(
                    "key_auth_end_type",
                    if (isCustomerCenterAuth) {
                        IntroAuthEndFragment.AuthEndType.COMMON
                    } else {
                        IntroAuthEndFragment.AuthEndType.SITE
                    }
                )
                putBoolean("key_auth_is_reg_local_push", !isCustomerCenterAuth)
                putSerializable(
                    "key_app_device_type",
                    PushData.PushDeviceType.PC
                )
            }
            val introAuthEndFragment = IntroAuthEndFragment().apply { arguments = bundle }
            // If baseActivity is null, nothing is shown, but the session row has already been
            // removed.
            baseActivity?.addFragment(introAuthEndFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_auth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.findViewById<ImageView>(R.id.btn_main_home_qr).setOnClickListener {
            googleAnalytics(GA.GA.strCode, GA.QR_BTN.strCode)

            PassUICompat.startQRCodeScanner(this)
        }

        view.findViewById<ImageView>(R.id.btn_main_home_auth_history).setOnClickListener {
            googleAnalytics(GA.GA.strCode, GA.NOTI_CLICK.strCode)

            // The request code sent here is the one onActivityResult checks, so returning from the
            // alarm list reloads the badge.
            PassUICompat.startSettingPushAlarm(
                this@MainAuthFragment,
                0,
                0,
                PassUIRequestCode.REQ_PUSH_ALRAM_LIST.ordinal
            )
        }

        view.findViewById<ImageView>(R.id.btn_main_home_update).setOnClickListener {
            PassUICompat.startSettingAppUpdate(this@MainAuthFragment)
        }

        viewModel.loadBadgeState()
        viewModel.checkLatestAppVersion()

        // Must come before observeForeverViewModelEvent, because event handlers read the lateinit
        // listAdapter and would throw if an event arrived before it was set.
        listAdapter = MainAuthAdapter()
        observeForeverViewModelEvent(viewModel)

        view.findViewById<RecyclerView>(R.id.rv_main_auth).apply {
            layoutManager = LinearLayoutManager(this.context)
            adapter = listAdapter
            // With no item animator, rows that are replaced or changed redraw without animation.
            itemAnimator = null

            (this.adapter as? MainAuthAdapter)?.itemClick = MainAuthItemClick(this@MainAuthFragment)
        }
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        super.onViewModelEvent(eventId, param)

        when (eventId) {
            // Badge visibility
            MainViewModel.SETTING_ALRAM_BADGE_VISIBLE -> {
                // A param that is not a Boolean is ignored. The view? lookups make this a no-op
                // when the view is gone but the observer is still registered.
                param
                    .let { it as? Boolean }
                    ?.let {
                        view?.findViewById<ImageView>(R.id.iv_main_my_badge)?.visibility =
                            if (!it) View.GONE
                            else View.VISIBLE
                    }
            }
            // Update button visibility
            MainViewModel.SETTING_UPDATE_BTN_VISIBLE -> {
                (param as? Boolean)?.let {
                    view?.findViewById<ImageView>(R.id.btn_main_home_update)?.visibility =
                        if (!it) View.GONE
                        else View.VISIBLE
                }
            }
            // Analytics event
            MainViewModel.EVENT_ID_SEND_FIREBASE -> {
                (param as? String)?.let {
                    googleAnalytics(GA.GA.strCode, it)
                }
            }
            // Replace the assets header
            MainViewModel.VAS_ASSET_HEADER_REFRESH -> {
                (param as? AuthMainItem.AssetsHeaderItem)?.let { headerItem ->
                    if (listAdapter.itemList.size > 0) {
                        // Only the first AssetsHeaderItem is replaced, in place, and only that
                        // position is redrawn. If there is none, the new header is dropped.
                        var headerAssetIdx = -1
                        run endAssetHead@{
                            listAdapter.itemList.forEachIndexed { index, item ->
                                if (item is AuthMainItem.AssetsHeaderItem) {
                                    headerAssetIdx = index
                                    return@endAssetHead
                                }
                            }
                        }

                        if (headerAssetIdx != -1) {
                            listAdapter.itemList.removeAt(headerAssetIdx)
                            listAdapter.itemList.add(
                                headerAssetIdx,
                                headerItem
                            )
                            listAdapter.notifyItemChanged(headerAssetIdx)
                        }
                    }
                }
            }
            // Replace the asset items
            MainViewModel.VAS_ASSET_RESET -> {
                (param as? ArrayList<AuthMainItem>)?.let { newItems ->
                    if (listAdapter.itemList.size > 0) {
                        // Defaults to 0, so if no AssetsItem exists the new items are inserted at
                        // the top of the list.
                        var start = 0
                        run findStart@{
                            listAdapter.itemList.forEachIndexed { index, each ->
                                if (each is AuthMainItem.AssetsItem) {
                                    "reset index = $index".log()
                                    start = index
                                    return@findStart
                                }
                            }
                        }

                        // Removes every AssetsItem, even ones that are not next to each other.
                        // Every row before start is not an AssetsItem, so start stays a valid
                        // insert index. For [H, A, A, N] with three new items, start is 1 and the
                        // result is [H, a, a, a, N].
                        listAdapter.itemList.removeAll { each -> each is AuthMainItem.AssetsItem }
                        listAdapter.itemList.addAll(start, newItems)
                        listAdapter.itemList = listAdapter.itemList
                        listAdapter.notifyDataSetChanged()
                    }
                }
            }
            // Refresh the asset items
            MainViewModel.AUTH_MAIN_ASSETS_DETAIL -> {
                if (listAdapter.itemList.size > 0) {
                    val assetItems = ArrayList<Int>()
                    for (i in 0 until listAdapter.itemList.size) {
                        if (listAdapter.itemList[i] is AuthMainItem.AssetsItem) {
                            assetItems.add(i)
                        }
                    }

                    if (assetItems.size > 0) {
                        // Redraws a range starting at the first asset row and spanning as many
                        // rows as there are asset rows. Indices [2, 3, 4] give the range (2, 3).
                        listAdapter.notifyItemRangeChanged(assetItems[0], assetItems.size)
                    }
                }
            }
            // Replace the whole list
            MainViewModel.AUTH_MAIN_LIST -> {
                (param as? ArrayList<AuthMainItem>)?.run {
                    // Rebuilds the whole list from the given items.
                    updateList(this)
                }
            }
            // Refresh the notice item
            MainViewModel.AUTH_MAIN_INFO_NOTICE_DETAIL, MainViewModel.AUTH_MAIN_INFO_NOTICE_REFRESH -> {
                if (listAdapter.itemList.size > 0) {

                    var changeFlag = -1
                    run findNotice@{
                        listAdapter.itemList.forEachIndexed { index, each ->
                            if (each is AuthMainItem.InfoNoticeItem) {
                                // Only the first InfoNoticeItem is redrawn; both notice events
                                // share this path.
                                changeFlag = index
                                "change index = $index".log()
                                return@findNotice
                            }
                        }
                    }

                    if (changeFlag != -1) {
                        listAdapter.notifyItemChanged(changeFlag)
                    }
                }
            }
            // Replace the VAS and event items
            MainViewModel.EVENT_REFRESH -> {
                (param as? ArrayList<AuthMainItem>)?.let { newItems ->
                    if (listAdapter.itemList.size > 0) {
                        val resetIndexes = ArrayList<Int>()
                        listAdapter.itemList.forEachIndexed { index, each ->
                            if (each is AuthMainItem.VasItem || each is AuthMainItem.EventItem) {
                                resetIndexes.add(index)
                            }
                        }

                        // Unlike the asset reset, nothing is inserted when no VAS or event row
                        // exists yet. New items go where the first old one was: [H, V, E, N] with
                        // two new items becomes [H, x, y, N].
                        if (resetIndexes.size > 0) {
                            listAdapter.itemList.removeAll { each ->
                                (each is AuthMainItem.VasItem || each is AuthMainItem.EventItem)
                            }
                            listAdapter.itemList.addAll(resetIndexes[0], newItems)
                            listAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            // Refresh the VAS and event items
            MainViewModel.VAS_INITED -> {
                if (listAdapter.itemList.size > 0) {
                    val vasItems = ArrayList<Int>()
                    for (i in 0 until listAdapter.itemList.size) {
                        if (listAdapter.itemList[i] is AuthMainItem.VasItem || listAdapter.itemList[i] is AuthMainItem.EventItem) {
                            vasItems.add(i)
                            "vas index = $i".log()
                        }
                    }

                    if (vasItems.size > 0) {
                        // Same range rule as the asset refresh. Indices [5, 6] redraw positions 5
                        // and 6.
                        listAdapter.notifyItemRangeChanged(vasItems[0], vasItems.size)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PassUIRequestCode.REQ_PUSH_ALRAM_LIST.ordinal -> {
                // Reloads the badge whatever resultCode is returned, because the alarm list may
                // have changed what is unread.
                viewModel.loadBadgeState()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the registration in onViewCreated. The observer outlives the view, which is
        // why the handlers reach views through view?.
        removeObserveViewModelEvent(viewModel)
    }

    /**
     * newList must be a different list from listAdapter.itemList, since the adapter list is
     * cleared before newList is copied in.
     */
    private fun updateList(newList: ArrayList<AuthMainItem>) {
        try {
            val diff =
                DiffUtil.calculateDiff(object : DiffUtil.Callback() {

                    override fun areItemsTheSame(
                        oldItemPosition: Int,
                        newItemPosition: Int
                    ): Boolean {
                        // Items are matched by equals, so an item whose fields changed counts as a
                        // different item rather than an update in place.
                        return listAdapter.itemList[oldItemPosition] == newList[newItemPosition]
                    }

                    override fun getOldListSize(): Int {
                        return listAdapter.itemList.size
                    }

                    override fun getNewListSize(): Int {
                        return newList.size
                    }

                    override fun areContentsTheSame(
                        oldItemPosition: Int,
                        newItemPosition: Int
                    ): Boolean {
                        "areSame = ${listAdapter.itemList[oldItemPosition] == newList[newItemPosition]}".log()
                        return listAdapter.itemList[oldItemPosition] == newList[newItemPosition]
                    }
                }, true)

            // The adapter list always ends up holding the contents of newList, then the whole
            // RecyclerView is redrawn.
            listAdapter.itemList.clear()
            listAdapter.itemList.addAll(newList)
            listAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            // If the diff throws, the list is still replaced the same way, so the caller never
            // sees the exception.
            listAdapter.itemList.clear()
            listAdapter.itemList.addAll(newList)
            listAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Class simple name, usable as a fragment or log tag.
         */
        val TAG: String = MainAuthFragment::class.java.simpleName
    }
}
