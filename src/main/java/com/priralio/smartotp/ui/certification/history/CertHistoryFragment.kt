/*
 * Shows certification history one month at a time in a RecyclerView fed by CertNotiListViewModel,
 * and loads more pages as the user scrolls to the bottom. The selected year and zero-based month
 * are kept in fields and turned into a "yyyy.MM" string, which goes both to the view model request
 * and to the adapter's setData. Tapping an entry opens CertHistoryInfoDialog. Its click stores the
 * entry in signData and starts authentication, and onResultAuthenticate then opens the signing
 * screen, an external URL or a downloaded document. API errors clear the list and show an alert.
 */
package com.priralio.smartotp.ui.certification.history

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView

import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.priralio.smartotp.R
import com.priralio.smartotp.databinding.FragmentMainCertHistoryBinding
import com.priralio.smartotp.framework.api.Result
import com.priralio.smartotp.framework.constants.certification.SignTargetType
import com.priralio.smartotp.framework.vo.auth.AuthRequestInfo
import com.priralio.smartotp.framework.vo.certification.Certification
import com.priralio.smartotp.ui.MainActivity
import com.priralio.smartotp.ui.certification.signing.SignDocuActivity
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.DatePicker
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.common.dialog.PassAlertDialogFragment
import com.priralio.smartotp.ui.viewmodel.certification.CertNotiListViewModel

import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class CertHistoryFragment : BaseFragment() {

    companion object {
        val TAG = CertHistoryFragment::class.java.simpleName
    }

    // view model
    private val notiViewModel: CertNotiListViewModel by viewModels()

    private lateinit var dataBinding: FragmentMainCertHistoryBinding

    val calendar = GregorianCalendar()
    var year = 0
    /**
     * Zero-based like Calendar.MONTH; requestData adds one when it formats the month.
     */
    var month = 0

    /**
     * The period string last requested, passed to the adapter together with each new list.
     */
    var date = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_main_cert_history, container, false)
        return dataBinding.root
    }

    override fun onResultAuthenticate(isSuccess: Boolean, authRequestInfo: AuthRequestInfo?) {
        if (!isSuccess) {
        } else {
            // Only reached after authentication succeeds; the stored entry's notiStatus is set to
            // "01" before it is opened.
            signData?.notiStatus = "01"

            // Plain text goes to SignDocuActivity, URL and hash targets are opened, and any other
            // type does nothing.
            when (signData?.signTargetTycd) {
                // 평문서명
                SignTargetType.PLAIN_TEXT -> {
                    val context = context
                    val intent = Intent(context, SignDocuActivity::class.java)
                    intent.putExtra("KEY_SIGN_DATA", signData)
                    runCatching {
                        startActivity(intent)
                    }
                }
                // URL or hash Value
                SignTargetType.URL, SignTargetType.HASH -> {
                    val original = signData?.originalInfo
                    val uri: String? = original?.originalURL
                    uri?.let {
                        // these format codes refer to a document that is downloaded and opened locally
                        if (original.originalFormatCd == "3" || original.originalFormatCd == "4") {
                            val context = context
                            if (context != null) {
                                // MainScope runs openDocument on the main thread, whichever thread
                                // reports onSuccess.
                                val downloader = DownloadDocument(
                                    uri,
                                    context,
                                    object : DownloadDocument.DocuListener {
                                        override fun onSuccess(filePath: String) {
                                            // 파일 열기
                                            MainScope().launch {
                                                openDocument(filePath)
                                            }
                                        }
                                    }
                                )
                                downloader.processAsync()
                            }
                        } else if (uri.isNotEmpty()) {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse(uri)
                            }
                            runCatching {
                                startActivity(intent)
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }


    private fun openDocument(filePath: String) {
        val file = File(filePath)
        val type = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.name)) ?: "*/*"

        context?.let { context ->
            val intent = Intent(Intent.ACTION_VIEW).apply {
                // The content URI authority is the package name plus ".fileprovider", so it has to
                // match the provider the app declares. The read-grant flag lets the external
                // viewer open the file.
                setDataAndType(FileProvider.getUriForFile(context, context.applicationContext.packageName + ".fileprovider", file), type)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            }

            runCatching {
                baseActivity?.startActivity(intent)
            }.onFailure {
                val dialog = PassAlertDialogFragment.buildDialog(
                    isOnlyPositiveButton = true,
                    message = getString(R.string.cert_do_not_open_docu)
                )
                runCatching {
                    showDialogFragment(dialog, "")
                }
            }
        }
    }


    val certHistoryItemClick = object : CertHistoryInfoDialog.ItemClick {
        override fun onClick(certContent: Certification.CertContent) {
            // Must be set before startAuthenticate, because onResultAuthenticate reads signData
            // when the result arrives.
            signData = certContent
            startAuthenticate(null)
        }
    }

    /**
     * Not initialised until an entry is chosen in the info dialog.
     */
    lateinit var signData: Certification.CertContent
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Callers can pass KEY_HIDE_CLOSE_BTN=true to hide the close icon; if the argument is
        // missing, the icon stays visible.
        arguments?.getBoolean("KEY_HIDE_CLOSE_BTN", false)?.let {
            if(it) {
                requireView().findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
            }
        }

        dataBinding.model = notiViewModel
        dataBinding.lifecycleOwner = this

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finishThisFragment()
        }

        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // Returns to an existing MainActivity and clears the activities above it.
            val intent = Intent(context, MainActivity::class.java)
            intent.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            runCatching {
                startActivity(intent)
            }
        }

        // The first request covers the current month of the device clock.
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)

        requireView().findViewById<RecyclerView>(R.id.rv_list)?.apply {

            layoutManager = LinearLayoutManager(this@CertHistoryFragment.context)
            itemAnimator = DefaultItemAnimator()
        }


        observeViewModelEvent(viewLifecycleOwner, notiViewModel)

        // Each list update goes to whatever CertHistoryAdapter rv_list holds, together with the
        // current period string.
        notiViewModel.noticeList.observe(viewLifecycleOwner, Observer {
            it?.let {
                (requireView().findViewById<RecyclerView>(R.id.rv_list)?.adapter as? CertHistoryAdapter)?.setData(it,date)
            }
        })

        // Initial load without refresh, so it uses the view model's current pageNo.
        requestData(year, month)

        requireView().findViewById<RecyclerView>(R.id.rv_list).apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // totalCnt arrives as a string and is parsed here on every scroll event.
                    val totalCnt = Integer.parseInt(notiViewModel.adapter.totalCnt)
                    val nowCnt = notiViewModel.adapter.historyList.size
                    // Another page is requested only when the list cannot scroll further down and
                    // fewer items are loaded than the server total. For example, with totalCnt
                    // "25" and 20 loaded, pageNo goes up by one and the same month is requested
                    // again.
                    if (!recyclerView.canScrollVertically(1) && totalCnt > nowCnt) {
                        notiViewModel.pageNo++
                        requestData(year, month)
                    }
                }

            })
        }

        // Tapping the month header in the list opens the month picker with the adapter's year and
        // month.
        notiViewModel.adapter.dateClick = object : CertHistoryAdapter.DateClick {
            override fun onDateClick(year: Int, month: Int) {
                showSelectMonthDialog(year, month)
            }
        }

        notiViewModel.adapter.itemClick = object : CertHistoryAdapter.ItemClick {
            override fun onClick(view: View, authHistory: Certification.CertContent) {
                // The entry is passed to the dialog as a Serializable under "cert_content", and
                // the dialog's selection comes back through certHistoryItemClick.
                val dialog = CertHistoryInfoDialog()
                val args = Bundle()
                args.putSerializable("cert_content",authHistory)
                dialog.arguments = args
                dialog.itemClick = certHistoryItemClick
                showDialogFragment(dialog, "")
            }
        }

        googleAnalytics(GA.GA.strCode,GA.PASSCERTI_HISTORY.strCode)
    }

    override fun onViewModelEventApiError(errorId: Int, result: Result<*>) {
        (view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter as? CertHistoryAdapter)?.clearData()
        showDialogFragment(
            dialogFragment = PassAlertDialogFragment.buildDialog(isOnlyPositiveButton = true, result.description),
            requestCode = R.id.dialog_base_finish_activity
        )
    }

    fun requestData(year: Int, month: Int, isRefresh: Boolean = false) {
        // Zero-based month plus one, padded to two digits: month 2 gives the suffix ".03", and
        // month 11 gives ".12".
        date = "${year}.${String.format("%02d", month + 1)}"

        notiViewModel.requestData(date, isRefresh)
    }

    fun showSelectMonthDialog(year: Int, month: Int) {
        // The month argument is treated as one-based: 3 becomes calendar month 2, set to day 1,
        // and is used as the picker's initial value.
        val calendar = GregorianCalendar(year, month - 1, 1)

        showDialogFragment(DatePicker(null, Date(), object : DatePicker.OnDateSetListener {
            override fun onDateSet(year: Int, month: Int) {
                // The picker reports a one-based month, so it is turned back into the zero-based
                // form used by the fields before a refreshing request is made.
                this@CertHistoryFragment.year = year
                this@CertHistoryFragment.month = month - 1

                requestData(this@CertHistoryFragment.year, this@CertHistoryFragment.month, true)
            }
        }, calendar.time), "")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
