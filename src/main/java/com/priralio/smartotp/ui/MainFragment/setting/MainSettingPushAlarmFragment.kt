/*
 * Shows one month of push alarm entries from SettingPushAlarmViewModel in a RecyclerView, and lets
 * the user switch months or open an entry. The year and month come from the fragment arguments, or
 * else from the current calendar month. Every load goes through viewModel.loadData(year, month).
 * That call happens after first layout, from the loading view's refresh button, and after a month
 * is picked in the DatePicker. Each non-null pushAlarmList emission wires the adapter's click
 * callbacks and then hands it the list. A tap starts a VAS screen through PassUICompat.startVAS or
 * opens an event page in WebBridgeActivity.
 */
package com.priralio.smartotp.ui.MainFragment.setting

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.priralio.smartotp.Constants
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMainSettingPushAlarmBinding
import com.priralio.smartotp.framework.constants.VasProcessType
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.ProcessType
import com.priralio.smartotp.ui.WebBridgeActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.DatePicker
import com.priralio.smartotp.ui.common.GAPATH
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.PassUIRequestCode
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.common.view.WebBridgeFragment
import com.priralio.smartotp.ui.viewmodel.setting.SettingPushAlarmViewModel
import kotlinx.android.synthetic.main.fragment_main_setting_push_alarm.*
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

class MainSettingPushAlarmFragment : BaseFragment() {
    companion object {
        val TAG: String = MainSettingPushAlarmFragment::class.java.simpleName
        /**
         * These are argument keys read in onCreate. A missing key yields 0, which later makes
         * onViewCreated fall back to the current month.
         */
        const val KEY_REQUEST_YEAR = "KEY_REQUEST_YEAR"
        const val KEY_REQUEST_MONTH = "KEY_REQUEST_MONTH"
    }

    private val viewModel: SettingPushAlarmViewModel by viewModels()
    /**
     * This holds the month being shown, reused by the refresh button. A value of 0 means not yet
     * set. It is overwritten whenever a date is picked.
     */
    private var year = 0
    private var month = 0
    private lateinit var dataBinding: FragmentMainSettingPushAlarmBinding

    /**
     * The picker's lower bound is day 1 of the given month and its upper bound is now. The month
     * is treated as 1-based here: a month of 3 becomes GregorianCalendar month index 2.
     */
    fun showDatePicker(year: Int, month: Int){
        // 콜백으로 전달받은 년,월 값을 변수에 사용해서 선조회 수행
        val minDate = GregorianCalendar(year, month-1, 1)
        val datePicker = DatePicker(minDate.time,
            java.util.Date(),
            object : DatePicker.OnDateSetListener{
                // The choice is stored in the fields before reloading, so a later refresh tap
                // requests the same month.
                override fun onDateSet(year: Int, month: Int) {
                    Log.d(TAG, "year : $year / month : $month")

                    // 선택된 날짜 갱신 후 재조회
                    this@MainSettingPushAlarmFragment.year = year
                    this@MainSettingPushAlarmFragment.month = month
                    viewModel.loadData(this@MainSettingPushAlarmFragment.year, this@MainSettingPushAlarmFragment.month)
                }
            },
            null)
        // Any exception thrown while showing the dialog is caught by runCatching and dropped, so
        // the picker just does not appear.
        runCatching { showDialogFragment(datePicker, "") }
    }

    /**
     * This shows a single-button alert and is used when a tapped event's end time has passed.
     */
    fun showEventFinishedDialog(){
        val eventFinishedMessage = getString(R.string.push_alarm_event_finished)
        val alertDialog = PassAlertDialogFragment.buildDialog(isOnlyPositiveButton = true, message = eventFinishedMessage)
        runCatching { showDialogFragment(alertDialog, "") }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are only read when present. Without them both fields stay 0 and are defaulted
        // in onViewCreated.
        arguments?.let {
            year = it.getInt(KEY_REQUEST_YEAR, 0)
            month = it.getInt(KEY_REQUEST_MONTH, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false defers attaching to the container, which the fragment manager does with
        // the returned root.
        dataBinding = DataBindingUtil.inflate<FragmentMainSettingPushAlarmBinding>(inflater, R.layout.fragment_main_setting_push_alarm, container, false)
        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The model and lifecycle owner are set here so LiveData bindings in the layout can
        // update.
        dataBinding.model = viewModel
        dataBinding.lifecycleOwner = this

        observeViewModelEvent(viewLifecycleOwner, viewModel)

        viewModel.pushAlarmList.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // The list is only delivered if the RecyclerView already has a
                // MainSettingPushAlarmAdapter. Otherwise the emission is ignored.
                val adapter = rv_push_alarm?.adapter as? MainSettingPushAlarmAdapter
                if (adapter != null){
                    // Callbacks are set again on every emission, before setServicePushAlarmInfos,
                    // so the list is never handed over without them.
                    adapter.setOnDataPickerClickListener(listener = {year, month ->
                        // 선택된 날짜를 매개변수로 넘기고 클릭 이벤트 처리할 다이얼로그를 보여준다
                        showDatePicker(year = year, month = month)
                    })
                    // The GA path is the NOTI_VAS_CD template formatted with vasCd. DETAIL and
                    // LINK both open in MOVE mode, but only LINK passes appLinkUrl. JOIN uses
                    // ProcessType.JOIN with a PAID process type. NV-NONE and any unlisted code do
                    // nothing.
                    adapter.setOnVasItemClickListener(listener =
                    { vasCd, appLinkCode, appLinkUrl, vasName ->
                        val gPath = GAPATH.NOTI_VAS_CD.strGAPath
                        val who = String.format(gPath, vasCd)
                        when(appLinkCode){
                            // 상세보기
                            "NV-VAS-DETAIL" -> {
                                PassUICompat.startVAS(
                                    baseUICommon = this@MainSettingPushAlarmFragment,
                                    processType = ProcessType.MOVE,
                                    joinVasProcessType = null,
                                    vasCd = vasCd,
                                    url = "",
                                    isPush = true,
                                    gaPath = who,
                                    requestCode = PassUIRequestCode.NONE.ordinal,
                                    subSiteUrl = dataManager.appStartPath + "_detailCp"
                                )
                            }
                            "NV-VAS-LINK" -> {
                                PassUICompat.startVAS(
                                    baseUICommon = this@MainSettingPushAlarmFragment,
                                    processType = ProcessType.MOVE,
                                    joinVasProcessType = null,
                                    vasCd = vasCd,
                                    url = appLinkUrl,
                                    isPush = true,
                                    gaPath = who,
                                    requestCode = PassUIRequestCode.NONE.ordinal,
                                    subSiteUrl = dataManager.appStartPath + "_detailCp"
                                )
                            }
                            // 이용자 가입(구독)
                            "NV-VAS-JOIN" -> {
                                PassUICompat.startVAS(
                                    baseUICommon = this@MainSettingPushAlarmFragment,
                                    processType = ProcessType.JOIN,
                                    joinVasProcessType = VasProcessType.PAID,
                                    vasCd = vasCd,
                                    url = "",
                                    isPush = true,
                                    gaPath = who,
                                    requestCode = PassUIRequestCode.NONE.ordinal,
                                    subSiteUrl = dataManager.appStartPath + "_detailCp"
                                )
                            }
                            "NV-NONE" -> {

                            }
                        }

                    })
                    adapter.setOnEventItemClickListener(listener =
                    { eventSeq, endDate ->
                        // 끝난 이벤트인지 체크
                        if (System.currentTimeMillis() > (endDate ?: 0L)) {
                            showEventFinishedDialog()
                        } else {
                            val url = Constants.URL.VAS.getHost() + "/vas/web/event2.0/detail/view"
                            // This is a query-style string passed as postData to
                            // WebBridgeFragment, carrying the user identifiers, a siteUrl ending
                            // in "_noti", and the event sequence.
                            val data =
                                "appUserId=${dataManager.appUserId}&appUserPartIdx=${dataManager.appUserPartIdx}&siteUrl=${dataManager.appStartPath + "_noti"}&eventSeq=${eventSeq}"
                            // Failures while building the intent or starting the activity are
                            // discarded by runCatching.
                            runCatching {
                                val intent = Intent(context, WebBridgeActivity::class.java)
                                intent.putExtra(
                                    "KEY_CONFIG",
                                    WebBridgeFragment.ConfigFragment(
                                        isVisibleTitleContainer = true,
                                        isVisibleTitle = true,
                                        isVisibleBack = true,
                                        title = getString(R.string.home_setting_step1_event),
                                        rightView = WebBridgeFragment.RightView.HOME,
                                        url = url,
                                        postData = data,
                                        gaPath = GAPATH.NOTI_VAS_CD.strGAPath,
                                    )
                                )
                                startActivity(intent)
                            }
                        }
                    })
                    // The list is passed last, after all three callbacks are in place.
                    adapter.setServicePushAlarmInfos(it)
                }

            }
        })

        // 뒤로가기 클릭
        bt_back?.setOnClickListener {
            // The back button delegates to finishThisFragment.
            finishThisFragment()
        }

        // 홈 클릭
        bt_home?.setOnClickListener {
            // This opens the main screen on the AUTH fragment. In the willAppear callback, the
            // hosting activity is finished unless it is MainActivity itself.
            PassUICompat.startMain(
                baseUICommon = this,
                fragmentEnum = MainActivity.FragmentEnum.AUTH,
                willAppear = {
                    // 메인 뷰가 아니면 스택에 있는 뷰들 정리
                    if(activity !is MainActivity){
                        activity?.finish()
                    }
                })
        }

        // The safe call means that with no rv_push_alarm view, no layout manager is set.
        rv_push_alarm?.let {
            val linearLayoutManager = LinearLayoutManager(context)
            it.layoutManager = linearLayoutManager
        }

        // Loading View의 새로 고침 버튼 클릭 이벤트
        v_loading_error?.findViewById<ConstraintLayout>(R.id.refresh)?.setOnClickListener {
            // Refresh reloads whatever year and month are currently stored, including a month
            // picked earlier.
            viewModel.loadData(year, month)
        }

        // 초기 실행시 현재 시간으로 초기화
        if (year == 0 || month == 0) {
            val calendar = GregorianCalendar.getInstance(Locale.KOREA)
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH) + 1
        }
        // Posting queues the first load on the view's message queue, so it runs after this method
        // returns and after the defaults above.
        view.post {
            viewModel.loadData(year, month)
        }
    }
    /**
     * This override only calls super and adds no cleanup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
