/*
 * Shows a request screen built from the fragment arguments: a company logo and name, the receiver,
 * a title and a phone number. The serialized service type picks the message, the confirm-button
 * label and whether the end date is shown. Both buttons report through the top-level
 * dialogClickListener and then close the fragment. The confirm button also sets
 * splashViewModel.isCertSignOk first. Analytics events are sent when the view is created and when
 * the confirm button is pressed.
 */
package com.priralio.smartotp.ui.certification.signing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.priralio.smartotp.R
import com.priralio.smartotp.framework.constants.certification.SignServiceType
import com.priralio.smartotp.ui.common.BaseFragment
import com.priralio.smartotp.ui.common.GA
import com.priralio.smartotp.ui.viewmodel.intro.SplashViewModel
import com.priralio.smartotp.util.loadImageAsync

/**
 * Top-level mutable listener shared by every instance. It gets true from the confirm button and
 * false from the no-more button. While it is null, the buttons still close the fragment but report
 * nothing.
 */
var dialogClickListener: OnClickListener? = null

class SignBridgeFragment : BaseFragment() {

    val TAG: String = SignBridgeFragment::class.java.simpleName
    val IMAGEVIEW_WIDTH_LIMIT = 132
    /**
     * Scoped to the host activity, so the isCertSignOk flag set here can be read by other screens
     * of that activity.
     */
    private val splashViewModel : SplashViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_bridge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModelEvent(viewLifecycleOwner, splashViewModel)

        var cpName = ""
        var args: Bundle? = arguments
        args?.let {
            requireView().findViewById<ImageView>(R.id.iv_ci).loadImageAsync(it.getString("company_logo_url"))
            cpName = it.getString("cpname", "")
            requireView().findViewById<TextView>(R.id.tv_sender).text = it.getString("cpname", "")
            requireView().findViewById<TextView>(R.id.tv_receiver).text = it.getString("cert_user_nm", "")
            requireView().findViewById<TextView>(R.id.tv_title).text = it.getString("cert_title", "")
            requireView().findViewById<TextView>(R.id.tv_phone).text = it.getString("cs_phone_no", "")
            // The safe cast gives null when the key is missing or holds another type. That case
            // falls to the else branch below.
            val signServiceType = it.getSerializable("cert_service_cd") as? SignServiceType
            // SIMPLE_LOGIN and SIMPLE_CERT hide the end date. Every other value, null included,
            // shows cert_end_dttm instead.
            val dialogBtnTitle: String? = when (signServiceType) {
                SignServiceType.SIMPLE_LOGIN -> {
                    requireView().findViewById<ConstraintLayout>(R.id.layout_end_date).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_end_date).visibility = View.GONE

                    requireView().findViewById<TextView>(R.id.tv_dialog_msg).text = getString(R.string.sign_reg_arrived_login2)
                    getString(R.string.sign_btn_simple_login)
                }
                SignServiceType.SIMPLE_CERT -> {
                    requireView().findViewById<ConstraintLayout>(R.id.layout_end_date).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_end_date).visibility = View.GONE

                    requireView().findViewById<TextView>(R.id.tv_dialog_msg).text = getString(R.string.sign_reg_arrived_cert2)
                    getString(R.string.sign_btn_simple_cert)
                }
                else -> {
                    var dialogTitle = getString(R.string.sign_req_arrived2)
                    requireView().findViewById<ConstraintLayout>(R.id.layout_end_date).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_end_date).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_end_date).text = it.getString("cert_end_dttm", "")

                    requireView().findViewById<TextView>(R.id.tv_dialog_msg).text = dialogTitle
                    // Only SIMPLE_IMPRESS gets the signing label. For example, a null type gets
                    // the view-document label.
                    if (signServiceType == SignServiceType.SIMPLE_IMPRESS) getString(R.string.sign_btn_signing) else getString(R.string.sign_btn_view_docu)
                }
            }
            requireView().findViewById<Button>(R.id.bt_ok).apply {
                text = dialogBtnTitle
                setOnClickListener {
                    // The event code depends on the same type test used for the button label.
                    // cpName is formatted into the code.
                    if (SignServiceType.SIMPLE_IMPRESS == signServiceType) {
                        googleAnalytics(GA.GA.strCode, String.format(GA.PASSCERTI_REQUEST_BRIDGE_COMPANY_BTN_SIGN.strCode, cpName))
                    } else {
                        googleAnalytics(GA.GA.strCode, String.format(GA.PASSCERTI_REQUEST_BRIDGE_COMPANY_BTN_PAPER.strCode, cpName))
                    }
                    // The flag is set before the listener runs, so a listener that reads
                    // isCertSignOk already sees true.
                    splashViewModel.isCertSignOk = true
                    dialogClickListener?.onClick(true)
                    finishThisFragment()
                }
            }

            // Nothing is stored here. It only reports false and closes.
            requireView().findViewById<Button>(R.id.bt_no_more).setOnClickListener {
                dialogClickListener?.onClick(false)
                finishThisFragment()
                // 더보지않기 처리
            }
        }

        // These run whether or not arguments were present, after the buttons are wired.
        googleAnalytics(GA.GA.strCode, GA.PASSCERTI_REQUEST_BRIDGE.strCode)
        googleAnalytics(GA.GA.strCode, String.format(GA.PASSCERTI_REQUEST_BRIDGE_COMPANY.strCode, cpName))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
