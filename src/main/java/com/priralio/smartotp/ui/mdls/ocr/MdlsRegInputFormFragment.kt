/*
 * Presents a registration input form that is filled from the OCR library's last result and lets
 * the user pick an issue date and type a six-character security serial. The fragment-scoped view
 * model holds the form data; this class only wires views to it and reacts to its events. Data
 * flows from OCR.getInstance() and the activity-scoped model into the form model in onViewCreated.
 * Events from the model open alert dialogs, and the positive or negative answers come back keyed
 * by the dialog's request id. A main-looper handler pairs ScreenSafer resume and pause calls with
 * the fragment's resume, pause and view teardown.
 */
package com.priralio.smartotp.ui.mdls.ocr

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMdlsRegInputFormBinding
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.PassUICompat
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsOcrActivityViewModel
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsRegInputFormViewModel
import com.elbezo.lib.OCR
import com.elbezo.lib.ScreenSafer
import com.priralio.smartotp.ui.viewmodel.mdls.MdlsViewModelEvent
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Calendar

class MdlsRegInputFormFragment : BaseFragment() {

    companion object {
        /**
         * Used as the what value of handler messages, together with EVENT_DISABLE_SCREEN_SAFER;
         * both are dispatched only by the handler below.
         */
        val TAG = MdlsRegInputFormFragment::class.java.simpleName
        const val EVENT_ENABLE_SCREEN_SAFER = 1000
        const val EVENT_DISABLE_SCREEN_SAFER = 1001
    }

    /**
     * Scoped to the host activity, so the consent flags and isStartFromDrawer read here outlive
     * this fragment.
     */
    private val ocrViewModel: MdlsOcrActivityViewModel by activityViewModels()
    /**
     * Scoped to this fragment and bound to the layout as its model in onCreateView.
     */
    private val viewModel: MdlsRegInputFormViewModel by viewModels()
    private lateinit var dataBinding: FragmentMdlsRegInputFormBinding

    /**
     * Each pattern matches a single character, so each match range covers exactly one position.
     */
    val regEng : Regex = "[a-zA-Z]".toRegex()
    val regNum : Regex = "[0-9]".toRegex()

    /**
     * The picker's month is passed through unchanged, so it stays zero-based as DatePickerDialog
     * delivers it.
     */
    private val dateSetListener =
        DatePickerDialog.OnDateSetListener { _, year, month, day ->
            viewModel.setValueIssueDate(year, month, day)
        }

    // Letters in the security serial are highlighted, digits are shown in black
    private val onSecuritySerialTextWatcher = object : TextWatcher {
        // Colors each character by its own span of length one. For "AB12", spans cover 0..1 and
        // 1..2 for the letters and 2..3 and 3..4 for the digits. Characters that are neither
        // letter nor digit get no span.
        override fun afterTextChanged(s: Editable?) {
            // Formatting the editable into a String gives the regexes a plain snapshot to scan
            // while spans are added to s.
            val str = String.format("%s", s)
            for (match in regEng.findAll(str).map{ it.range }) {
                s?.setSpan(ForegroundColorSpan(Color.parseColor("#FF3782")), match.first, match.first + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            for (match in regNum.findAll(str).map{ it.range }) {
                s?.setSpan(ForegroundColorSpan(Color.BLACK), match.first, match.first + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps this instance across configuration changes, so the fragment-scoped view model and
        // handler state are not recreated.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = DataBindingUtil.inflate<FragmentMdlsRegInputFormBinding>(inflater, R.layout.fragment_mdls_reg_input_form, container, false).apply {
            // Ties the binding to the view's lifecycle, so LiveData bound in the layout updates
            // only while the view exists.
            lifecycleOwner = viewLifecycleOwner

            model = viewModel
        }

        return dataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Sent as well as in onPause; after one disable has run, resumedFlag is false and the
        // second message does nothing.
        handler.sendEmptyMessage(EVENT_DISABLE_SCREEN_SAFER)
    }

    override fun onPause() {
        super.onPause()
        handler.sendEmptyMessage(EVENT_DISABLE_SCREEN_SAFER)
    }

    /**
     * Messages are queued to the main looper and run later, not inside the lifecycle callback that
     * sent them.
     */
    private val handler = Handler(Looper.getMainLooper(), object : Handler.Callback{
        val screenSafer = ScreenSafer()
        // Records whether setEventAppResume ran, so setEventAppPause is called only after a
        // matching resume.
        private var resumedFlag: Boolean = false
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                EVENT_ENABLE_SCREEN_SAFER -> {
                    // If there is no activity, the block is skipped. If setEventAppResume throws,
                    // runCatching swallows it and resumedFlag stays false, so no pause call
                    // follows.
                    baseActivity?.runCatching {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            screenSafer.setEventAppResume(this)
                            resumedFlag = true
                        }
                    }

                }

                EVENT_DISABLE_SCREEN_SAFER -> {
                    // Below API level 23 both events are ignored entirely.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (resumedFlag == true) {
                            screenSafer.setEventAppPause()
                        }
                        // Reset even when no resume had happened, so repeated disables stay
                        // harmless.
                        resumedFlag = false
                    }
                }
            }

            return true
        }

    })

    override fun onResume() {
        super.onResume()
        // With no activity attached, neither the screen event is sent nor any fragments are
        // removed.
        baseActivity?.runCatching {
            handler.sendEmptyMessage(EVENT_ENABLE_SCREEN_SAFER)
            // Removes every other fragment from the activity, leaving this form as the only one.
            // commitAllowingStateLoss avoids an exception if state was already saved. Inside
            // runCatching, "this" is the activity, so the fragment is compared through
            // this@MdlsRegInputFormFragment.
            val transaction = supportFragmentManager.beginTransaction()
            for (fragment in supportFragmentManager.fragments) {
                if (fragment != this@MdlsRegInputFormFragment) {
                    transaction.remove(fragment)
                }
            }
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModelEvent(viewLifecycleOwner, viewModel)

        // The click does nothing unless the host activity is an MdlsOCRActivity.
        view.findViewById<LinearLayout>(R.id.ll_camera)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                baseActivity.let {
                    (it as? MdlsOCRActivity)?.startOCR()
                }
            }

        })
        view.findViewById<View>(R.id.btn_close)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        view.findViewById<View>(R.id.img_btn_calender)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                this@MdlsRegInputFormFragment.context?.let {
                    // A value of -1 for all three parts means no date is set yet; the picker then
                    // opens on today's date. Calendar.MONTH is zero-based like the picker, so
                    // March is 2.
                    var (year, month, day) = viewModel.getValueIssueDate()

                    if (year == -1 && month == -1 && day == -1) {
                        val c = Calendar.getInstance()

                        year = c.get(Calendar.YEAR)
                        month = c.get(Calendar.MONTH)
                        day = c.get(Calendar.DAY_OF_MONTH)
                    }

                    DatePickerDialog(it, R.style.datepicker_dialog, dateSetListener, year, month, day).show()
                }
            }
        })

        // Each hint icon shows the shared touch-blocking overlay together with its own help panel;
        // the matching close button below hides both.
        view.findViewById<ImageView>(R.id.iv_name_hint)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<FrameLayout>(R.id.fl_block_touch)?.apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<RelativeLayout>(R.id.rl_help_name)?.apply {
                    visibility = View.VISIBLE
                }
            }
        })

        view.findViewById<ImageView>(R.id.iv_info_license_number)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<FrameLayout>(R.id.fl_block_touch)?.apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<RelativeLayout>(R.id.rl_help_license_number)?.apply {
                    visibility = View.VISIBLE
                }
            }
        })

        view.findViewById<ImageView>(R.id.iv_security_serial_hint)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<FrameLayout>(R.id.fl_block_touch)?.apply {
                    visibility = View.VISIBLE
                }
                requireView().findViewById<RelativeLayout>(R.id.rl_help_security_number)?.apply {
                    visibility = View.VISIBLE
                }
            }
        })

        // onBackPressed reuses these close handlers through callOnClick.
        view.findViewById<ImageButton>(R.id.img_btn_close_help_name)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<FrameLayout>(R.id.fl_block_touch)?.apply {
                    visibility = View.GONE
                }
                requireView().findViewById<RelativeLayout>(R.id.rl_help_name)?.apply {
                    visibility = View.GONE
                }
            }
        })

        view.findViewById<ImageButton>(R.id.img_btn_close_help_license_number)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<FrameLayout>(R.id.fl_block_touch)?.apply {
                    visibility = View.GONE
                }
                requireView().findViewById<RelativeLayout>(R.id.rl_help_license_number)?.apply {
                    visibility = View.GONE
                }
            }
        })

        view.findViewById<ImageButton>(R.id.img_btn_close_help_security_number)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<FrameLayout>(R.id.fl_block_touch)?.apply {
                    visibility = View.GONE
                }
                requireView().findViewById<RelativeLayout>(R.id.rl_help_security_number)?.apply {
                    visibility = View.GONE
                }
            }
        })

        view.findViewById<EditText>(R.id.et_security_serial)?.apply {
            // Passed to the keyboard as a private option string; keyboards that do not read it
            // ignore it.
            privateImeOptions = "defaultInputmode=english;"
            // Input is capped at six characters, and AllCaps turns lowercase letters into
            // uppercase as they are entered.
            filters = arrayOf(InputFilter.LengthFilter(6), InputFilter.AllCaps())
        }

        view.findViewById<EditText>(R.id.et_security_serial).addTextChangedListener(onSecuritySerialTextWatcher)

        // The consent values are copied from the activity-scoped model into the form model each
        // time the view is created.
        viewModel.agreJobCnsgnAgreAt.value = ocrViewModel.agreJobCnsgnAgreAt
        viewModel.indvdlinfoColctUseAgreAt.value = ocrViewModel.indvdlinfoColctUseAgreAt

        lifecycleScope.launch {
            // A null result becomes an empty JSONObject, so setOCRResultData always receives an
            // object. The coroutine runs in the fragment's lifecycle scope, not the view's.
            viewModel.setOCRResultData(OCR.getInstance().getResult() ?: JSONObject())
        }

        // The analytics message depends on whether the flow was started from the drawer; the same
        // split recurs in the dialog handlers below.
        if (ocrViewModel.isStartFromDrawer) {
            googleAnalytics(
                title = GA.GA.strCode,
                message = GA.MDL_CHECK.strCode)
        } else {
            googleAnalytics(
                title = GA.GA.strCode,
                message = GA.MDL_ICON_CHECK.strCode)
        }
    }

    override fun onViewModelEvent(eventId: Int, param: Any) {
        super.onViewModelEvent(eventId, param)

        when(eventId) {
            MdlsViewModelEvent.EVENT_ID_ALREADY_ISSUED_OTHER_DEVICE -> {
                // Failures while building or showing the dialog are swallowed; with no context,
                // nothing is shown or logged.
                runCatching {
                    context?.let {
                        val message = it.getString(R.string.dialog_mdls_already_issued_other_device)
                        val positive = it.getString(R.string.do_registration)
                        val negative = it.getString(R.string.common_close)

                        // The request id set here is how onClickDialogPositive and
                        // onClickDialogNegative route this dialog's answers.
                        showDialogFragment(PassAlertDialogFragment.buildDialog(false, message, positive, negative), "", R.id.dialog_mdls_already_registered_other_device)

                        if (ocrViewModel.isStartFromDrawer) {
                            googleAnalytics(
                                title = GA.GA.strCode,
                                message = GA.MDL_OCR_PRE.strCode)
                        } else {
                            googleAnalytics(
                                title = GA.GA.strCode,
                                message = GA.MDL_ICON_OCR_PRE.strCode)
                        }
                    }
                }
            }

            MdlsViewModelEvent.EVENT_ID_REGISTRATION_COMPLETE -> {
                if (view != null) {
                    // Switching is posted to the view's queue so it runs after the current event
                    // has been handled. If the view is already gone, no switch happens.
                    view!!.post(object : Runnable{
                        override fun run () {
                            baseActivity?.switchFragment(MdlsRegCompleteFragment())
                        }
                    })
                }
            }
        }
    }

    /**
     * Always returns true, so the back press is consumed in both branches.
     */
    override fun onBackPressed(): Boolean {
        view?.findViewById<FrameLayout>(R.id.fl_block_touch)?.let {
            // The overlay's visibility is the only test for an open help panel. All three close
            // handlers are called because any one panel may be showing; each hides the overlay and
            // its own panel.
            if (it.visibility == View.VISIBLE) {
                view?.findViewById<View>(R.id.img_btn_close_help_name)?.callOnClick()
                view?.findViewById<View>(R.id.img_btn_close_help_license_number)?.callOnClick()
                view?.findViewById<View>(R.id.img_btn_close_help_security_number)?.callOnClick()
                return true
            }
        }
        val message = getString(R.string.dialog_mdls_stop_reg_process_confirm)
        // Confirming this dialog finishes the activity in onClickDialogPositive.
        showDialogFragment(PassAlertDialogFragment.buildDialog(false, message), "", R.id.dialog_mdls_stop_regist_process_confirm)
        return true
    }

    override fun onClickDialogNegative(requestCode: Int) {
        when (requestCode) {
            // Declining only records analytics; no license is issued.
            R.id.dialog_mdls_already_registered_other_device -> {
                if (ocrViewModel.isStartFromDrawer) {
                    googleAnalytics(
                        title = GA.GA.strCode,
                        message = GA.MDL_OCR_PRE_FAIL.strCode)
                } else {
                    googleAnalytics(
                        title = GA.GA.strCode,
                        message = GA.MDL_ICON_OCR_PRE_FAIL_CLICK.strCode)
                }
            }

            R.id.dialog_mdls_stop_regist_process_confirm -> {
                // no-op
            }

            R.id.dialog_mdls_reg_inquiry -> {
                // no-op
            }

            else -> super.onClickDialogNegative(requestCode)
        }
    }

    override fun onClickDialogPositive(requestCode: Int) {
        when (requestCode) {
            R.id.dialog_mdls_already_registered_other_device -> {
                if (ocrViewModel.isStartFromDrawer) {
                    googleAnalytics(
                        title = GA.GA.strCode,
                        message = GA.MDL_OCR_PRE_SUC.strCode)
                } else {
                    googleAnalytics(
                        title = GA.GA.strCode,
                        message = GA.MDL_ICON_OCR_PRE_SUC_CLICK.strCode)
                }
                // Proceeds with issuing even though the model reported an issue on another device.
                viewModel.issueLicense()
            }

            R.id.dialog_mdls_stop_regist_process_confirm -> {
                // Ends the whole activity, not just this fragment.
                baseActivity?.finish()
            }

            R.id.dialog_mdls_reg_inquiry -> {
                context?.let {
                    PassUICompat.sendEmail(it)
                }
            }

            else -> super.onClickDialogPositive(requestCode)
        }
    }
}
