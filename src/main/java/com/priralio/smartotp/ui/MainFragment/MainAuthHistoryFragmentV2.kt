/*
 * Shows one month of the user's authentication history in a scrolling list, loaded from the
 * partner auth history API and narrowed by an auth type that the list adapter lets the user pick.
 * Several things trigger a load: the first pass after the view is laid out, swipe-to-refresh,
 * params from the activity-scoped AuthViewModel, the date picker and a type selection. Each one
 * goes through requestData, which stores the month, calls the API, clears the refresh spinner,
 * filters the result with filterByAuthType and hands it to updateList. The fields year, month and
 * authType hold the current query, and later reloads reuse them.
 */
package com.priralio.smartotp.ui.MainFragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.getPartnerAuthHistory
import com.priralio.smartotp.framework.network.protocol.GetPartnerAuthHistory
import com.priralio.smartotp.framework.vo.AuthHistory
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.MainFragment.MainSearchObject.MainAuthHistoryDetailDialogFragment
import com.priralio.smartotp.ui.MainFragment.MainSearchObject.MainAuthHistoryPassAdapter
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.DatePicker
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.main.AuthViewModel
import com.priralio.smartotp.util.DeviceUtil
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import kotlinx.coroutines.launch

class MainAuthHistoryFragmentV2 : BaseFragment() {

    /**
     * Each value except ALL is matched against AuthHistory.otpType by its exact name in
     * filterByAuthType; ALL skips filtering.
     */
    enum class AuthType {
        ALL,
        PASS,
        OTP,
        ETC,
    }

    companion object {
        val TAG: String = MainAuthHistoryFragmentV2::class.java.simpleName
    }

    /**
     * Lazy, so the adapter and its callbacks are built only once, on first use in onViewCreated or
     * updateList.
     */
    private val passAdapter by lazy {
        createPassAdapter()
    }

    /**
     * Wires the adapter's callbacks back into this fragment. Row taps open a detail dialog, the
     * date header opens the picker at the month the adapter reports, and a type choice reloads
     * that month.
     */
    private fun createPassAdapter(): MainAuthHistoryPassAdapter {
        return MainAuthHistoryPassAdapter().apply {
            itemClick = object : MainAuthHistoryPassAdapter.ItemClick {
                override fun onClick(view: View, authHistory: AuthHistory) {
                    googleAnalytics(GA.GA.strCode, GA.AUTHTAB_CLICK.strCode)
                    val fragment = MainAuthHistoryDetailDialogFragment.buildDialog(authHistory)
                    showDialogFragment(fragment, "", R.id.dialog_no_request)
                }
            }
            selectDialog = object : MainAuthHistoryPassAdapter.SelectDateDialog {
                override fun onClick(year: Int, month: Int) {
                    showDatePicker(year, month)
                }
            }
            selectAuthManagement = object : MainAuthHistoryPassAdapter.SelectAuthManagement {
                override fun onClick() {
                    // runCatching swallows any exception from analytics or from starting the
                    // manager, so a tap cannot crash the fragment.
                    runCatching {
                        googleAnalytics(GA.GA.strCode, GA.AUTH_ICON_METHOD_CLICK.strCode)
                        PassUICompat.startAuthenticatorManager(
                            this@MainAuthHistoryFragmentV2
                        )
                    }
                }
            }
            selectInquery = object : MainAuthHistoryPassAdapter.SelectInquiry {
                override fun onClick() {
                    runCatching {
                        googleAnalytics(GA.GA.strCode, GA.QUES_ICON_CLICK.strCode)
                        val message = getString(R.string.home_search_dialog_auth_inquiry_text1)
                        val positive = getString(R.string.home_search_dialog_auth_inquiry_btn_text)
                        val negative = getString(R.string.common_close)
                        val title = getString(R.string.home_search_dialog_auth_inquiry)
                        val fragment = PassAlertDialogFragment.buildDialog(
                                false, message, positive, negative,title)
                        // The request code R.id.dialog_auth_inquiry routes the dialog's positive
                        // button to onClickDialogPositive, which opens an email.
                        showDialogFragment(fragment, "", R.id.dialog_auth_inquiry)
                    }
                }
            }

            authTypeSelected = object : MainAuthHistoryPassAdapter.AuthTypeSelect {
                override fun onAuthTypeSelected(authType: AuthType) {
                    // The type must be stored before requestData runs, because filterByAuthType
                    // reads this field when the response arrives.
                    this@MainAuthHistoryFragmentV2.authType = authType
                    requestData(year, month)
                }
            }
        }
    }

    var authType: AuthType = AuthType.ALL

    /**
     * A single backing list that is cleared and refilled on each update; the adapter is given this
     * same instance.
     */
    private val authHistories = ArrayList<AuthHistory>()

    private val calendar = GregorianCalendar()
    private var year = calendar.get(Calendar.YEAR)
    /**
     * Calendar.MONTH is zero-based, so one is added to keep month in the 1 to 12 range the API and
     * picker use; January is 0 here and becomes 1.
     */
    private var month = calendar.get(Calendar.MONTH) + 1

    private fun updateList(items: List<AuthHistory>, date: String) {

        val ll = view?.findViewById<LinearLayout>(R.id.ll_noitem)
        // The empty-state layout shows only when the filtered list has zero items.
        if ( items.size != 0  ) {
            ll?.visibility= (View.GONE)
        }else{
            ll?.visibility= (View.VISIBLE)
        }
        authHistories.clear()
        authHistories.addAll(items)

        passAdapter.authHistories = authHistories
        passAdapter.date = date
        // The whole list is replaced, so every row is redrawn.
        passAdapter.notifyDataSetChanged()
    }

    /**
     * Runs in lifecycleScope, so the call is cancelled when the fragment's lifecycle ends.
     * runCatching drops any exception, and in that case the list keeps its previous contents.
     */
    private fun requestData(year: Int, month: Int) = lifecycleScope.launch {

        runCatching {
            // The fields are updated before the network call, so a later refresh or type change
            // reuses this month even if this call fails.
            this@MainAuthHistoryFragmentV2.year = year
            this@MainAuthHistoryFragmentV2.month = month
            val y = this@MainAuthHistoryFragmentV2.year.toString()
            // Zero-pads the month for the "year.month" header, so month 3 becomes "03" and the
            // header reads "<year>.03".
            val m = String.format(Locale.KOREA, "%02d", this@MainAuthHistoryFragmentV2.month)
            val date = "$y.$m"

            val result = ApiManager.getPartnerAuthHistory(
                context, GetPartnerAuthHistory.ReqGetPartnerAuthHistory(
                    dataManager.appUserId,
                    dataManager.appUserPartIdx,
                    DeviceUtil.getAwaitDeviceIdString(context),
                    this@MainAuthHistoryFragmentV2.year.toString(),
                    String.format(Locale.KOREA, "%02d", this@MainAuthHistoryFragmentV2.month),
                    DeviceUtil.getMDN(activity)
                )
            )
            // The swipe spinner is cleared once the call returns, whatever its result code.
            view?.findViewById<SwipeRefreshLayout>(R.id.sl_list)?.isRefreshing = false
            // A non-success code, a null response or an empty authList all end as a fresh empty
            // list; ifEmpty { null } sends the empty case into the same fallback.
            val items = if(ResultCode.SUCCESS == result.resultCode) {
                (result.apiResponse as GetPartnerAuthHistory.ResGetPartnerAuthHistory?)
                    ?.authList?.ifEmpty { null } ?: ArrayList()
            } else ArrayList()
            updateList(filterByAuthType(items), date)
        }
    }

    /**
     * PASS, OTP and ETC each copy only matching entries into a new list. Entries with any other
     * otpType appear only under ALL.
     */
    private fun filterByAuthType(list: List<AuthHistory>): ArrayList<AuthHistory> {
        val returnValue : ArrayList<AuthHistory> = when(authType) {
            AuthType.ETC -> {
                list.filterTo(ArrayList()) {
                    it.otpType == "ETC"
                }
            }
            AuthType.PASS -> {
                list.filterTo(ArrayList()) {
                    it.otpType == "PASS"
                }
            }
            AuthType.OTP -> {
                list.filterTo(ArrayList()) {
                    it.otpType == "OTP"
                }
            }
            AuthType.ALL -> {
                // ALL hands back the input list itself, without copying; updateList then copies
                // its entries into authHistories.
                list as ArrayList<AuthHistory>
            }
        }
        return returnValue
    }

    private fun showDatePicker(year: Int, month: Int) {

        // The month is shifted back to zero-based for GregorianCalendar and the day is set to 1.
        // The result is passed as the picker's preselected month.
        val calendar = GregorianCalendar(year, month - 1, 1)
        val fragment = DatePicker(null, Date(), object : DatePicker.OnDateSetListener {
            override fun onDateSet(year: Int, month: Int) {
                Log.d(TAG, "year : $year / month : $month")
                // The picked month becomes the new stored query through requestData, and the
                // current authType still applies.
                requestData(year, month)
            }
        }, calendar.time)

        showDialogFragment(fragment, "")
    }

    override fun onClickDialogPositive(requestCode: Int) {
        // Only the inquiry dialog is handled here; every other request code falls through to
        // BaseFragment.
        when (requestCode) {
            R.id.dialog_auth_inquiry -> {
                context?.let {
                    googleAnalytics(GA.GA.strCode, GA.AUTH_ICON_QUES_CLICK.strCode)
                    PassUICompat.sendEmail(it)
                }
            }
            else -> {
                super.onClickDialogPositive(requestCode)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_auth_history_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.bt_back).apply {
            setOnClickListener {
                // Back finishes the hosting activity rather than popping this fragment.
                baseActivity?.finish()
            }
        }

        activity?.let {
            // Observed with the fragment's view as lifecycle owner. Params missing either year or month
            // are ignored.
            authViewModel.getAuthHistoryParams().observe(viewLifecycleOwner, Observer<MainActivity.MainActivityTabParams.AuthHistoryParams> { params ->
                params?.let {
                    Log.d(TAG, "year : ${params.year} / month : ${params.month}")
                    val year = params.year
                    val month = params.month
                    year?.let {
                        month?.let {
                            requestData(year, month)
                        }
                    }
                }
            })
        }

        // A vertical linear list backed by the lazily built adapter.
        requireView().findViewById<RecyclerView>(R.id.rv)?.apply {
            layoutManager = LinearLayoutManager(this@MainAuthHistoryFragmentV2.context)
            itemAnimator = DefaultItemAnimator()
            adapter = passAdapter
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_list)?.apply {
            // A pull reloads the stored year and month.
            setOnRefreshListener {
                refresh()
            }
        }
        // The first load is posted to run after the view is attached. It is skipped while the
        // fragment is hidden, so a hidden fragment waits for another trigger such as the view
        // model params or a refresh.
        view.post(object : Runnable {
            override fun run() {
                if (isHidden) {
                    return
                }

                requestData(year, month)
            }
        })
    }

    /**
     * Reloads the stored year and month with the current authType. The swipe listener calls it,
     * and it is public, so code outside the fragment can call it too.
     */
    fun refresh() {
        requestData(year, month)
    }

    /**
     * Scoped to the activity, so the AuthHistoryParams it publishes are shared between the
     * activity and this fragment.
     */
    private val authViewModel: AuthViewModel by activityViewModels()
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
