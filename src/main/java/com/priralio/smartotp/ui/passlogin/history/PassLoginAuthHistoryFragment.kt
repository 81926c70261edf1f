/*
 * Shows a month's pass-login authentication history as a paged list that loads more rows on
 * scroll. Swipe-to-refresh, scrolling to the bottom, the month picker and the first load all go
 * through requestData, which formats the month and calls fetchHistory. fetchHistory's coroutine
 * passes each result to appendHistory, which updates the shared adapter. The fields year, month,
 * pageNum and isLoading hold the shared state: the scroll listener advances pageNum, a refresh
 * resets it, and isLoading blocks overlapping page requests. A PASS_LOGIN_INVALID_USER status
 * triggers a join request, and a successful join reloads the month.
 */
package com.priralio.smartotp.ui.passlogin.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.api.ApiManager
import com.priralio.smartotp.framework.api.ResultCode
import com.priralio.smartotp.framework.api.requestGetLoginResult
import com.priralio.smartotp.framework.api.reqPassLoginAuth
import com.priralio.smartotp.framework.network.StatusCode
import com.priralio.smartotp.framework.network.protocol.passlogin.GetLoginResult
import com.priralio.smartotp.framework.network.protocol.passlogin.PassLoginAuth
import com.priralio.smartotp.framework.vo.passlogin.PassLogin
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.DatePicker
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class PassLoginAuthHistoryFragment : BaseFragment() {

    /**
     * Holds the month that was last requested; requestData updates both fields on every call.
     */
    var year = 0
    var month = 0
    val calendar = GregorianCalendar()
    lateinit var rv_list: RecyclerView
    lateinit var historyAdapter: PassLoginAuthHistoryAdapter
    /**
     * One-based page number sent to the server; fetchHistory asks for 30 rows per page.
     */
    var pageNum: Int = 1
    private var isLoading = false

    companion object {
        private val TAG = PassLoginAuthHistoryFragment::class.java.simpleName
        const val AUTH_SUCCESS = "01"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_pass_login_auth_history, container, false)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so January is 0; requestData adds 1 when it formats the
        // month.
        month = calendar.get(Calendar.MONTH)
        rv_list = view.findViewById(R.id.rv_list)
        historyAdapter = PassLoginAuthHistoryAdapter()

        requireView().findViewById<SwipeRefreshLayout>(R.id.sl_list).apply {
            setOnRefreshListener {
                setDim(true)
                requestData(year, month, true)
            }
        }
        rv_list.run {
            layoutManager = LinearLayoutManager(rv_list.context)
            itemAnimator = DefaultItemAnimator()
            adapter = historyAdapter
        }

        rv_list.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // An empty total count is treated as zero
                val totCnt = historyAdapter.totalCnt.toIntOrNull() ?: 0
                val listSize = historyAdapter.historyList.size

                // Load the next page once the bottom is reached and more items remain
                if(!recyclerView.canScrollVertically(1)) {
                    // For example, with totalCnt "45" and 30 rows loaded, 45 > 30, so page 2 is
                    // requested; once all 45 rows are loaded, paging stops. isLoading stops
                    // repeated scroll events at the bottom from sending duplicate requests.
                    if(totCnt > listSize && !isLoading) {
                        pageNum++
                        requestData(year, month, false)
                    }
                }
            }
        })
        // The first load is not a refresh, so the list is appended to from the initial page 1.
        requestData(year, month, false)
    }

    fun requestData(year: Int, month: Int, isRefresh: Boolean = false) {
        this.year = year
        this.month = month
        // A refresh restarts at page 1, but fetchHistory clears the old rows only after a
        // successful response.
        if(isRefresh) pageNum = 1
        // For example, month index 2 becomes "03", giving "<year>.03"; fetchHistory removes the
        // dot before sending the request.
        val date = "${year}." + String.format("%02d", (month + 1))
        fetchHistory(date, isRefresh)
    }

    fun showSelectMonthDialog(year: Int, month: Int) {
        // The month passed from the adapter is treated as one-based, so 1 is subtracted to build
        // the Calendar.
        val cal = GregorianCalendar(year, month - 1, 1)
        val datePickerDialog = DatePicker(
            null,
            Date(),
            DatePicker.OnDateSetListener { year, monthOfYear ->
                requestData(year, monthOfYear -1, true)
            },
            cal.time
        )
        showDialogFragment(datePickerDialog,  "")
    }

    /**
     * Adds rows to the existing list instead of replacing them, so each caller clears the list
     * first when a new set starts. The click listeners are set again on every call.
     */
    private fun appendHistory(historyList: ArrayList<PassLogin.PassLoginList>?, totalCnt: String, date: String) {
        with(historyAdapter) {
            currentDate = date
            this.totalCnt = totalCnt
            this.historyList.addAll(historyList!!)
            notifyDataSetChanged()
        }

        historyAdapter.itemClick = object : PassLoginAuthHistoryAdapter.ItemClick {
            override fun onClick(view: View, authHistory: PassLogin.PassLoginList) {
                val dialogFragment = PassLoginAuthHistoryDialogFragment()
                val bundle = Bundle()
                bundle.putSerializable("auth_history", authHistory)
                dialogFragment.arguments = bundle
                showDialogFragment(dialogFragment, "",)
            }
        }

        historyAdapter.dateClick = object : PassLoginAuthHistoryAdapter.DateClick{
            override fun onDateClick(year: Int, month: Int) {
                showSelectMonthDialog(year, month)
            }
        }
        // The view can be gone when a late response arrives, so the safe calls skip stopping the
        // spinner in that case.
        view?.findViewById<SwipeRefreshLayout>(R.id.sl_list)?.let { if(it.isRefreshing) it.isRefreshing = false }

    }

    /**
     * Sends a join request with notiType "J"; only a SUCCESS result reloads the current month as a
     * refresh.
     */
    private fun requestPassLoginJoin() {
        lifecycleScope.launch {
            val reqJoin = PassLoginAuth.ReqPassLoginAuth(
                dataManager.appUserId,
                dataManager.appUserPartIdx,
                notiType = "J")

                val response =
                    ApiManager.reqPassLoginAuth(context, reqJoin)

                if (ResultCode.SUCCESS == response.resultCode) {
                    requestData(year, month, true)
                }
        }
    }

    /**
     * Does not notify the adapter; in every case shown, appendHistory runs right after and calls
     * notifyDataSetChanged.
     */
    private fun clearHistory() {
        historyAdapter.historyList.clear()
        pageNum = 1
    }

    private fun fetchHistory(date: String, _isRefresh: Boolean) {
        setDim(true)
        // Set before the coroutine starts so the scroll listener cannot start a second page
        // request in the meantime.
        isLoading = true
        lifecycleScope.launch {
            val response =
                ApiManager.requestGetLoginResult(context, GetLoginResult.ReqGetLoginResultRequest(dataManager.appUserId, dataManager.appUserPartIdx, "A", pageNum.toString(), "30", date.replace(".","")))
            setDim(false)
            isLoading = false
            if (ResultCode.SUCCESS == response.resultCode) {
                // A success with no list empties the view and sets the total to "", which the
                // scroll listener reads as 0, so no further pages are requested.
                if(response.apiResponse?.passLoginList == null) {
                    clearHistory()
                    appendHistory(arrayListOf(), "", date)
                    return@launch
                }

                // On refresh the old rows stay on screen until new data arrives.
                if(_isRefresh)
                    clearHistory()

                val apiResponse =
                    response.apiResponse as GetLoginResult.ResGetLoginResultResponse
                val list = apiResponse.passLoginList
                // A missing total counts as "0", which stops further paging.
                val totalCnt = apiResponse.totalCnt ?: "0"
                appendHistory(list, totalCnt, date)
            } else if(StatusCode.PASS_LOGIN_INVALID_USER.equalString(response.networkStatusCode)) {
                requestPassLoginJoin()
            } else {
                // Any other failure empties the list and shows a total of 0.
                clearHistory()
                appendHistory(arrayListOf(), "0", date)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
