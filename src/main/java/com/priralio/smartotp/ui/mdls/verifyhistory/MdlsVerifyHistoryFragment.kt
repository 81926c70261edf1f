/*
 * Shows a monthly list of verification history and lets the user change the month or send an
 * inquiry. On view creation it wires the list, back button and swipe-to-refresh, then asks the
 * view model for the current month. Results come back through onViewModelEvent as two events: one
 * carries the list and the other carries the count. The date picker and the month label share the
 * year and month fields, so the label always shows the last month that was requested.
 */
package com.priralio.smartotp.ui.mdls.verifyhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.network.protocol.mdls.GetVerifyHistory
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.DatePicker
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsVerifyHistoryViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsViewModelEvent
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class MdlsVerifyHistoryFragment : BaseFragment() {
    companion object {
        val TAG: String = MdlsVerifyHistoryFragment::class.java.simpleName
    }

    /**
     * Created lazily on first use, which also registers its click listeners; getString runs only
     * at click time.
     */
    private val adapter: MdlsVerifyHistoryAdapter by lazy { createAdapter() }
    val viewModel: MdlsVerifyHistoryViewModel by viewModels()

    private val calendar = GregorianCalendar()
    private var year = calendar.get(Calendar.YEAR)
    /**
     * Calendar.MONTH is zero-based, so March gives 2 and is stored as 3; showDatePicker subtracts
     * 1 again when it builds its calendar.
     */
    private var month = calendar.get(Calendar.MONTH) + 1

    private fun createAdapter(): MdlsVerifyHistoryAdapter = MdlsVerifyHistoryAdapter().apply {
        setOnDateClickListener { showDatePicker() }
        setOnInquiryClickListener {
            // Any exception from reading strings or showing the dialog is discarded, so the click
            // then does nothing.
            runCatching {
                val text1 = getString(R.string.home_search_dialog_auth_inquiry_text1)
                val btnText = getString(R.string.home_search_dialog_auth_inquiry_btn_text)
                val inquiry = getString(R.string.home_search_dialog_auth_inquiry)
                // The request code is R.id.dialog_auth_inquiry, which is how onClickDialogPositive
                // knows the positive button should send an email.
                showDialogFragment(PassAlertDialogFragment.buildDialog(false, text1, btnText, "", inquiry), "", R.id.dialog_auth_inquiry)
            }
        }
        setOnItemClickListener { _, _ -> }
    }

    private fun showDatePicker() {
        val date = GregorianCalendar(year, month - 1, 1)
        showDialogFragment(
            DatePicker(
                null,
                Date(),
                DatePicker.OnDateSetListener { year, month -> "year : $year / month : $month"
                    // The fragment qualifier is needed because the lambda parameters shadow the
                    // fields. The fields are set before the request so the label later formatted
                    // from them matches this selection.
                    this@MdlsVerifyHistoryFragment.year = year
                    this@MdlsVerifyHistoryFragment.month = month
                    viewModel.requestData(this@MdlsVerifyHistoryFragment.year, this@MdlsVerifyHistoryFragment.month)
                },
                date.time
            ),
            ""
        )
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when(requestCode) {
            // If the fragment has no context, no email is sent.
            R.id.dialog_auth_inquiry->context?.let { PassUICompat.sendEmail(it) }
            else-> super.onClickDialogPositive(requestCode)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mdls_verify_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModelEvent(viewLifecycleOwner, viewModel)
        view.findViewById<ImageButton>(R.id.img_btn_back)?.setOnClickListener { finishThisFragment() }
        view.findViewById<RecyclerView>(R.id.rv_mdls_verify_history)?.run {
            runCatching {
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                adapter = this@MdlsVerifyHistoryFragment.adapter
            }
        }
        view.findViewById<SwipeRefreshLayout>(R.id.sl_list)?.setOnRefreshListener {
            viewModel.refresh()
        }
        // The first request is queued on the main thread to run after view setup.
        view.post {
            viewModel.requestData(year, month)
        }
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        super.onViewModelEvent(eventId, param)
        when (eventId) {
            // history list loaded
            MdlsViewModelEvent.EVENT_ID_SEND_LIST_ITEM -> {
                adapter.run {
                    // For example, 2024 and 3 become "2024.03"; a year with fewer than four digits
                    // is padded with spaces.
                    setVerifyListDate("%4d.%02d".format(year, month))
                    // Because of type erasure, this cast only checks that the value is a List; any
                    // other value gives an empty list.
                    setVerifyList(param as? List<GetVerifyHistory.ResGetVerifyHistory.VerifyHistoryItem> ?: emptyList())
                    notifyDataSetChanged()
                }
                view?.findViewById<SwipeRefreshLayout>(R.id.sl_list)?.run {
                    // Stops the spinner started by a swipe refresh or left from a previous load.
                    isRefreshing = false
                }
            }
            // history count loaded
            MdlsViewModelEvent.EVENT_ID_SEND_LIST_SIZE->{
                // A value that is not an Int counts as zero, which shows the empty-state layout.
                val historyCount = param as? Int ?: 0
                adapter.setVerifyItemCount(historyCount)
                view?.findViewById<LinearLayout>(R.id.ll_noitem)?.run {
                    visibility = if (historyCount > 0) View.GONE else View.VISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
